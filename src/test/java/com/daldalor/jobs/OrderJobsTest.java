/*
 * Runs checkout and payment as end-to-end jobs for the seeded buyer. checkout() adds goods from a
 * detail page, leaves only that title ticked in the cart and opens 确认订单; each test then picks
 * delivery, payment, address, coupon or note and follows the result to the cashier or success
 * screen. Screens are compared as one "|"-joined string of every visible text, so a label and its
 * value match as a pair like "运费|5.0元", and amount() reads a number out of that string. Lookups
 * skip views that are not VISIBLE because lists keep hidden views with the same ids.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CartCouponActivity;
import com.daldalor.activity.CartOrderNewActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.OrderSuccessActivity;
import com.daldalor.activity.ReceiverAddressActivity;
import com.daldalor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the order and its payment, by the seeded buyer (who has an address). */
public class OrderJobsTest extends AppTest {

    static String screen(Activity a) {
        // Visible texts in traversal order joined with '|', so a label is followed directly by its
        // value.
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The first shown view with this id (lists hold hidden ones with the same id). */
    static View shown(View root, int id) {
        // A hidden subtree, INVISIBLE or GONE, is pruned as a whole; otherwise depth-first, first
        // match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Puts goods in the cart and settles its store group: 确认订单. */
    static CartOrderNewActivity checkout(String specId, String storeId, String count, String title) {
        // Spec id, store id and count go to the detail page; the title is then used to find the
        // cart row.
        CartJobsTest.addFromDetail(specId, storeId, count);
        HomeActivity home = CartJobsTest.openCart();
        // Other tests share this buyer: leave only these goods ticked.
        android.widget.ExpandableListView lv = CartJobsTest.cart(home).getView().findViewById(R.id.lv);
        // getChildCount on a list counts only laid-out rows, so goods scrolled out of view are
        // left as they are.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View other = lv.getChildAt(i);
            TextView name = other.findViewById(R.id.tv_title);
            android.widget.ImageView box = other.findViewById(R.id.iv_child_box);
            // A row is unticked only if it is shown, has both a title and a box, shows another
            // title, and its box currently shows select_round.
            if (other.isShown() && name != null && box != null && !title.equals(name.getText().toString())
                    && box.getDrawable() != null && shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.select_round) {
                CartJobsTest.tap(other, R.id.iv_child_box);
            }
        }
        View row = CartJobsTest.row(home, title);
        // No row for the title: the error carries the last toast and the cart's text to show why
        // adding failed.
        if (row == null) {
            throw new AssertionError(lastToast() + " / " + CartJobsTest.screen(CartJobsTest.cart(home).getView()));
        }
        // The row's tv_btn settles that store group and starts 确认订单 from the launcher.
        CartJobsTest.tap(row, R.id.tv_btn);
        return next(home, CartOrderNewActivity.class);
    }

    /** Taps a radio or any view by its text. */
    static void tapText(Activity a, String text) {
        // The text must be visible somewhere on the screen; otherwise shownText gives null and the
        // click throws.
        shownText(a.getWindow().getDecorView(), text).performClick();
        settle();
    }

    static View shownText(View root, String text) {
        // Same walk as shown(View, int), matching exact text instead of an id.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shownText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void chooseTheDeliveryModeAndCentre() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "集单配送");
        // The freight comes from calcFreight: store 11 charges 5 below 100 yuan.
        assertTrue(lastToast() == null || !lastToast().startsWith("获取运费失败"));
        String shown = screen(order);
        // Example: 10 × 1.6 = 16 for the goods plus 5 freight gives ¥21.0.
        assertTrue(shown, shown.contains("新发地配送中心") && shown.contains("运费|5.0元") && shown.contains("¥21.0"));
        assertTrue(shown(order.getWindow().getDecorView(), R.id.rl_time) != null);
        tapText(order, "到店自提");
        // The time row exists only for delivery; self pickup hides it.
        assertTrue(shown(order.getWindow().getDecorView(), R.id.rl_time) == null);
    }

    @Test
    public void chooseTheDeliveryDateAndTime() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "集单配送");
        shown(order.getWindow().getDecorView(), R.id.rl_time).performClick();
        settle();
        Dialog dates = ShadowDialog.getLatestDialog();
        String offered = String.join("|", texts(dates.getWindow().getDecorView()));
        assertTrue(offered, offered.contains("后天") && offered.contains("12:00-18:00 (运费5.0元)"));
        ListView days = dates.findViewById(R.id.lv_date);
        // Position 1 in the day list, then position 1 in the slot list; choosing a slot closes the
        // dialog and writes day plus "(slot)" into the label.
        days.performItemClick(days.getChildAt(1), 1, 1);
        settle();
        ListView slots = dates.findViewById(R.id.lv_detail);
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        settle();
        assertTrue(!dates.isShowing());
        TextView label = (TextView) shown(order.getWindow().getDecorView(), R.id.tv_time_detail);
        assertTrue(label.getText().toString(), label.getText().toString().startsWith("后天")
                && label.getText().toString().endsWith("(12:00-18:00)"));
    }

    @Test
    public void chooseHowToPay_cashOnDeliveryPlacesTheOrderWithNothingToPay() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "货到付款");
        click(order, R.id.tv_btn);
        // Cash on delivery goes straight to the success page, with no cashier.
        OrderSuccessActivity done = next(order, OrderSuccessActivity.class);
        assertTrue(screen(done), screen(done).contains("下单成功"));
    }

    @Test
    public void placeTheOrder() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "预先支付");
        click(order, R.id.tv_btn);
        WXPayEntryActivity cashier = next(order, WXPayEntryActivity.class);
        // the remaining time comes from the countdown's own thread
        waitFor(() -> screen(cashier).contains("剩余支付时间"));
        String shown = screen(cashier);
        assertTrue(shown, shown.contains("收银台") && shown.contains("黄心土豆") && shown.contains("21.00元"));
        // The cart no longer holds the ordered goods.
        assertNull(CartJobsTest.row(CartJobsTest.openCart(), "黄心土豆"));
    }

    @Test
    public void payForAnOrderFromTheWalletAndSeeThatItIsPaid() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "预先支付");
        click(order, R.id.tv_btn);
        WXPayEntryActivity cashier = next(order, WXPayEntryActivity.class);
        assertTrue(screen(cashier).contains("钱包余额"));
        click(cashier, R.id.pay_money);
        // The wallet payment succeeds at once and leads to the success page with the order's
        // 21.00元.
        assertEquals("下单成功", lastToast());
        OrderSuccessActivity done = next(cashier, OrderSuccessActivity.class);
        String shown = screen(done);
        assertTrue(shown, shown.contains("21.00元"));
        // Paid: the cashier closes.
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void buyAPreSaleGoodsNow() {
        login();
        DetailGoodsActivity d = CartJobsTest.addFromDetail("1007", "12", "100");
        CartOrderNewActivity order = next(d, CartOrderNewActivity.class);
        String shown = screen(order);
        // Buying now from the detail page opens the order page directly.
        assertTrue(shown, shown.contains("海南西瓜（预售）") && shown.contains("预计送达时间"));
        // 30% of 100 x 1.8 down (with the 8.0 freight), the rest of the goods on arrival.
        assertTrue(shown, shown.contains("定金|¥62.0|尾款|¥126.0"));
        tapText(order, "预先支付");
        click(order, R.id.tv_btn);
        WXPayEntryActivity cashier = next(order, WXPayEntryActivity.class);
        assertTrue(screen(cashier), screen(cashier).contains("收银台") && screen(cashier).contains("订金|62.00元"));
        // Only the deposit is paid: the page names the balance still to pay.
        click(cashier, R.id.pay_money);
        OrderSuccessActivity done = next(cashier, OrderSuccessActivity.class);
        assertTrue(screen(done), screen(done).contains("待付尾款：116.00元"));
    }

    @Test
    public void aSellerNoteAtCheckoutRefusesEmoji() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        tapText(order, "给商家留言");
        Dialog note = ShadowDialog.getLatestDialog();
        EditText text = note.findViewById(R.id.et_mer_msg);
        // An escaped surrogate pair is refused with a toast and the dialog stays open; plain text
        // is accepted and shown on the order.
        text.setText("快点\uD83D\uDE00");
        note.findViewById(R.id.tv_mer_msg_sure).performClick();
        assertEquals("不能输入特殊字符及表情符号", lastToast());
        assertTrue(note.isShowing());
        text.setText("放门口");
        note.findViewById(R.id.tv_mer_msg_sure).performClick();
        settle();
        assertTrue(screen(order), screen(order).contains("放门口"));
    }

    @Test
    public void cashierWithTooLittleInTheWalletPaysOnline_alipayAnswersUnpaid() {
        login();
        // 400 jin at 1.6 is more than the seeded wallet holds, so the cashier offers online ways.
        CartOrderNewActivity order = checkout("1003", "11", "400", "黄心土豆");
        tapText(order, "预先支付");
        click(order, R.id.tv_btn);
        WXPayEntryActivity cashier = next(order, WXPayEntryActivity.class);
        assertTrue(screen(cashier), screen(cashier).contains("需支付"));
        click(cashier, R.id.item_weChat);
        // The first online way answers with a toast because its app is not installed on the test
        // device.
        assertEquals("没有安装微信", lastToast());
        click(cashier, R.id.item_alipay);
        click(cashier, R.id.pay_money);
        settle();
        // The billing stand-in answers "left the payment": no success, the cashier stays.
        assertTrue(!"支付成功".equals(lastToast()));
        Intent next = shadowOf(cashier).getNextStartedActivity();
        // No explicit activity may start: either nothing or an implicit intent.
        assertTrue(String.valueOf(next), next == null || next.getComponent() == null);
        assertTrue(!cashier.isFinishing());
        // Going back asks first; the positive button, 离开, closes the cashier.
        click(cashier, R.id.baseback);
        android.app.AlertDialog leave = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        assertEquals("离开", leave.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        leave.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void chooseTheOrdersAddress() {
        login();
        CartOrderNewActivity order = checkout("1003", "11", "10", "黄心土豆");
        shown(order.getWindow().getDecorView(), R.id.rl_address).performClick();
        settle();
        // The request is peeked before next() pops it, so the picker's result can be delivered
        // under the same request.
        Intent asked = shadowOf(order).peekNextStartedActivityForResult().intent;
        ReceiverAddressActivity picker = next(order, ReceiverAddressActivity.class);
        ListView list = picker.findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so it is handed
        // to the order screen here.
        shadowOf(order).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        String shown = screen(order);
        assertTrue(shown, shown.contains("张三    13800000000") && shown.contains("建国门外大街1号") && shown.contains("黄心土豆"));
        // With an address chosen, 提交订单 must be enabled.
        assertTrue(shownText(order.getWindow().getDecorView(), "提交订单").isEnabled());
    }

    @Test
    public void chooseCoupons() {
        login();
        // 70 jin at 1.6 reaches the coupons' thresholds (100 for all stores, 50 for store 11).
        CartOrderNewActivity order = checkout("1003", "11", "70", "黄心土豆");
        // Reviewing the order: 合计 on first display already takes off the waived freight (and the coupon shown).
        String first = screen(order);
        assertTrue(first, first.contains("运费减免|-5.0元"));
        // The 5 freight and its −5 waiver cancel, so 合计 is 112 minus the coupon if one shows; e.g.
        // a 10 coupon gives 102.
        assertEquals(first, 112 - (first.contains("优惠券|¥-") ? amount(first, "优惠券|¥-") : 0), amount(first, "合计：|¥"), 0.001);
        tapText(order, "集单配送");
        tapText(order, "预先支付");
        String before = screen(order);
        // When the shared buyer's coupons are used up, the coupon row is hidden and the rest of
        // the test is skipped.
        if (!before.contains("优惠券|¥-")) {
            // Other tests' online orders used the seeded buyer's coupons: the row stays hidden.
            assertNull(shown(order.getWindow().getDecorView(), R.id.tv_discount));
            return;
        }
        // The server preselects the best coupon: total = 112 + 5 freight - 5 waived - coupon.
        double coupon = amount(before, "优惠券|¥-");
        assertTrue(before, before.contains("运费减免|-5.0元"));
        assertEquals(before, 112 - coupon, amount(before, "合计：|¥"), 0.001);
        shown(order.getWindow().getDecorView(), R.id.tv_discount).performClick();
        settle();
        Intent asked = shadowOf(order).peekNextStartedActivityForResult().intent;
        CartCouponActivity coupons = next(order, CartCouponActivity.class);
        String shown = screen(coupons);
        assertTrue(shown, shown.contains("不使用优惠券") && shown.contains("满") && shown.contains("元可用"));
        // 不使用优惠券, then back to the order.
        click(coupons, R.id.iv_selector);
        coupons.finish();
        shadowOf(order).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle();
        String after = screen(order);
        assertTrue(after, after.contains("不使用优惠券") && after.contains("合计：|¥112.0"));
    }

    /** The number shown after a label in screen(). */
    static double amount(String screen, String label) {
        // Reads from just after the first occurrence of the label up to the next '|' and strips 元;
        // e.g. label "合计：|¥" in "合计：|¥102.0|…" gives 102.0. A '|' must follow the number, or
        // substring throws.
        int at = screen.indexOf(label);
        assertTrue(screen, at >= 0);
        String rest = screen.substring(at + label.length());
        return Double.parseDouble(rest.substring(0, rest.indexOf('|')).replace("元", ""));
    }
}
