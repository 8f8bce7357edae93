package com.daldalor.jobs;

import static com.daldalor.jobs.MineJobsTest.anyContains;
import static com.daldalor.jobs.MineJobsTest.clickText;
import static com.daldalor.jobs.MineJobsTest.mine;
import static com.daldalor.jobs.MineJobsTest.shown;
import static com.daldalor.jobs.MineJobsTest.tapMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.BookActivity;
import com.daldalor.activity.BookDetailDayActivity;
import com.daldalor.activity.BookDetailWeekActivity;
import com.daldalor.activity.BookGoodsMonthActivity;
import com.daldalor.activity.BookPayActivity;
import com.daldalor.activity.CartOrderNewActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.H5OrderDetailActivity;
import com.daldalor.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/** Jobs: the spending ledger ("台账"), its drill-downs and the paid/unpaid orders. */
public class MineBookJobsTest extends AppTest {

    /** Puts 5斤 球生菜 in the cart from its goods page and orders the cart's ticked goods (not paid). */
    static void orderLettuce(HomeActivity home) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailGoodsActivity.class).putExtra("id", "1002").putExtra("storeId", "11");
        DetailGoodsActivity goods = start(DetailGoodsActivity.class, intent);
        // 加入购物车 opens the quantity panel at the minimum order (5斤); confirm it.
        click(goods, R.id.tv_add_cart);
        click(goods, R.id.tv_sure_cart);
        // 购物车 -> 结算 -> 提交订单.
        home.onTabSelect(1);
        settle();
        Fragment cart = home.getSupportFragmentManager().findFragmentByTag("cartFragment");
        waitFor(() -> texts(cart.getView()).contains("编辑"));
        cart.getView().findViewById(R.id.tv_btn).performClick();
        settle();
        CartOrderNewActivity order = MineJobsTest.open(home, CartOrderNewActivity.class);
        click(order, R.id.tv_btn);
        home.onTabSelect(2);
        settle();
    }

    static double money(BookActivity book, int id) {
        return Double.parseDouble(((TextView) book.findViewById(id)).getText().toString());
    }

    static String month(int back) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -back);
        return String.format("%tY年%<tm月", cal);
    }

    @Test
    public void seeMySpendingLedger() {
        HomeActivity home = mine();
        BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
        double unpaid = money(book, R.id.tv_pay_no);
        double paid = money(book, R.id.tv_pay);
        orderLettuce(home);
        book = tapMine(home, R.id.tv_book, BookActivity.class);
        List<String> seen = shown(book);
        assertTrue(seen.contains("我的台账"));
        assertEquals(month(0), ((TextView) book.findViewById(R.id.tv_time)).getText().toString());
        // The new order is owed: 5斤 x 2.8 (+ freight) more unpaid, paid unchanged.
        assertTrue(money(book, R.id.tv_pay_no) >= unpaid + 14 - 0.001);
        assertEquals(paid, money(book, R.id.tv_pay), 0.001);
        assertTrue(seen.toString(), texts(book.findViewById(R.id.ll_button)).contains("蔬菜"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.rl_pay_info).getVisibility());
        // The donut of the categories and the six-month trend are drawn.
        android.view.ViewGroup donuts = (android.view.ViewGroup) book.findViewById(R.id.ll_donut);
        View donut = donuts.getChildAt(donuts.getChildCount() - 1);
        assertTrue(donut instanceof com.daldalor.api.widget.lines.DonutChart);
        View trend = book.findViewById(R.id.segment_line);
        assertEquals(View.VISIBLE, trend.getVisibility());
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        donut.draw(canvas);
        trend.draw(canvas);
        // The arrow goes back a month: nothing was spent then.
        click(book, R.id.iv_left);
        assertEquals(month(1), ((TextView) book.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(java.util.Collections.singletonList("没有消费"), texts(book.findViewById(R.id.ll_button)));
        assertEquals(View.GONE, book.findViewById(R.id.rl_pay_info).getVisibility());
        // ... and the other arrow back to this month.
        click(book, R.id.iv_right);
        assertEquals(month(0), ((TextView) book.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(texts(book.findViewById(R.id.ll_button)).contains("蔬菜"));
        // Still in month mode: a row is a day and opens that day's orders.
        clickText(book.findViewById(R.id.lv_deal_detail), String.format("%tF", Calendar.getInstance()));
        next(book, BookDetailDayActivity.class);
    }

    @Test
    public void pickAYearInTheLedger() {
        HomeActivity home = mine();
        orderLettuce(home);
        BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
        double monthTotal = money(book, R.id.tv_pay_no) + money(book, R.id.tv_pay);
        click(book, R.id.iv_time);
        String year = Calendar.getInstance().get(Calendar.YEAR) + "年";
        clickText(book.findViewById(R.id.lv_time), year);
        assertEquals(year, ((TextView) book.findViewById(R.id.tv_time)).getText().toString());
        // A year sums at least this month; its rows are months.
        assertTrue(money(book, R.id.tv_pay_no) + money(book, R.id.tv_pay) >= monthTotal - 0.001);
        List<String> rows = texts(book.findViewById(R.id.lv_deal_detail));
        assertTrue(rows.toString(), anyContains(rows, String.format("%tY-%<tm", Calendar.getInstance())));
        // From the year the left arrow steps into its newest month, in month mode again.
        click(book, R.id.iv_left);
        assertEquals(month(0), ((TextView) book.findViewById(R.id.tv_time)).getText().toString());
        rows = texts(book.findViewById(R.id.lv_deal_detail));
        assertTrue(rows.toString(), anyContains(rows, String.format("%tF", Calendar.getInstance())));
    }

    @Test
    public void drillIntoTheLedger() {
        HomeActivity home = mine();
        orderLettuce(home);
        BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
        // Today's row -> the day's orders -> an order's page.
        String today = String.format("%tF", Calendar.getInstance());
        clickText(book.findViewById(R.id.lv_deal_detail), today);
        BookDetailDayActivity day = next(book, BookDetailDayActivity.class);
        List<String> orders = shown(day);
        assertTrue(orders.toString(), anyContains(orders, "订单："));
        clickText(day.getWindow().getDecorView(), firstStarting(orders, "订单："));
        H5OrderDetailActivity detail = next(day, H5OrderDetailActivity.class);
        assertTrue(detail != null);
        // A category -> its orders of the month, with the goods bought.
        clickText(book.findViewById(R.id.ll_button), "蔬菜");
        BookGoodsMonthActivity cat = next(book, BookGoodsMonthActivity.class);
        List<String> goods = shown(cat);
        assertTrue(goods.toString(), goods.contains("蔬菜消费明细"));
        assertTrue(goods.toString(), anyContains(goods, "球生菜"));
        // 每周明细: this week's total.
        book.findViewById(R.id.rightbtn).performClick();
        BookDetailWeekActivity weeks = next(book, BookDetailWeekActivity.class);
        List<String> w = shown(weeks);
        assertTrue(w.toString(), anyContains(w, "年第" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "周"));
    }

    @Test
    public void categoryMonthWithNoOrders() {
        login();
        // As the ledger starts it for a category of last month, which had no spending.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookGoodsMonthActivity.class)
                .putExtra("nameTitle", "蔬菜").putExtra("timeValue", String.format("%tY-%<tm", cal)).putExtra("categoryIds", "1");
        BookGoodsMonthActivity cat = start(BookGoodsMonthActivity.class, intent);
        assertTrue(shown(cat).toString(), shown(cat).contains("暂无订单"));
    }

    @Test
    public void seePaidAndUnpaidOrders() {
        HomeActivity home = mine();
        orderLettuce(home);
        BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
        click(book, R.id.ll_pay_no);
        BookPayActivity unpaid = next(book, BookPayActivity.class);
        assertTrue(shown(unpaid).contains("已付未付"));
        waitFor(() -> !page(unpaid, 0).isEmpty());
        List<String> owed = page(unpaid, 0);
        assertTrue(owed.toString(), anyContains(owed, "球生菜"));
        String order = firstStarting(owed, "订单：");
        click(book, R.id.ll_pay);
        BookPayActivity paid = next(book, BookPayActivity.class);
        waitFor(() -> !page(paid, 1).isEmpty());
        List<String> done = page(paid, 1);
        assertFalse(done.toString(), done.contains(order));
    }

    @Test
    public void aYearsPaidOrdersAfterTheScreenTurns() {
        turnThePaidTab(true);
    }

    @Test
    public void aMonthsPaidOrdersAfterTheScreenTurns() {
        turnThePaidTab(false);
    }

    /**
     * Opens the paid orders of this year or month and turns the screen: the page still shows them.
     * Back on the unpaid tab offline, its reload fails and offers a retry instead of spinning.
     */
    static void turnThePaidTab(boolean year) {
        HomeActivity home = mine();
        orderLettuce(home);
        BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
        if (year) {
            click(book, R.id.iv_time);
            clickText(book.findViewById(R.id.lv_time), Calendar.getInstance().get(Calendar.YEAR) + "年");
        }
        click(book, R.id.ll_pay);
        Intent intent = shadowOf(book).getNextStartedActivity();
        ActivityController<BookPayActivity> before = Robolectric.buildActivity(BookPayActivity.class, intent).setup();
        waitFor(() -> !page(before.get(), 1).isEmpty());
        List<String> paid = page(before.get(), 1);
        // The system saves the screen, drops it and builds it again from what it saved.
        Bundle saved = new Bundle();
        before.pause().saveInstanceState(saved).stop().destroy();
        BookPayActivity screen = Robolectric.buildActivity(BookPayActivity.class, intent).setup(saved).get();
        waitFor(() -> !page(screen, 0).isEmpty() && !page(screen, 1).isEmpty());
        assertEquals(paid, page(screen, 1));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        clickText(screen.findViewById(R.id.id_tablayout), "未支付");
        assertEquals(java.util.Collections.singletonList("网络问题,请点击重试"), page(screen, 0));
    }

    /** The texts of the pager's page (0 未支付, 1 已支付). */
    static List<String> page(BookPayActivity screen, int position) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position);
        return texts(f.getView());
    }

    static String firstStarting(List<String> texts, String prefix) {
        for (String t : texts) {
            if (t.startsWith(prefix)) {
                return t;
            }
        }
        throw new AssertionError("no " + prefix + " in " + texts);
    }

    @Test
    public void theMonthDetailWaitsForTheLedgerToLoad() {
        HomeActivity home = mine();
        // Offline, the ledger never loads; the more-detail tap then opens nothing instead of crashing.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            BookActivity book = tapMine(home, R.id.tv_book, BookActivity.class);
            while (shadowOf(book).getNextStartedActivity() != null) {
                // passes over what the screen started while loading
            }
            click(book, R.id.tv_more_detail);
            assertNull(shadowOf(book).getNextStartedActivity());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
