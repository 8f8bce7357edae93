/*
 * Robolectric tests of goods pages, store and delivery centre pages, reviews, follows, memberships
 * and starred goods, checked against the test server the app talks to. open starts a page with one
 * extra and waits until the name of that store, looked up in STORES, is shown. newBuyer registers
 * a random phone number through the register screen, reading the code from the server, and logs
 * in, which gives the tests that change follows or memberships a buyer who has none. Pages are
 * mostly checked through texts of the decor view, by way of shown and text. tab and firstGoods
 * wait until lists have loaded before their contents are read.
 */
package com.daldalor.jobs;

import static com.daldalor.jobs.HomeJobsTest.clickText;
import static com.daldalor.jobs.HomeJobsTest.homeItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.MoreDeliveryCenterActivity;
import com.daldalor.activity.MoreEvaluateActivity;
import com.daldalor.activity.RegisterActivity;
import com.daldalor.activity.StoreDetailActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.bean.ListGoods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Random;

/** Jobs: goods and store pages. */
public class StorePagesJobsTest extends AppTest {

    /** A store page opened by id, once its store has loaded. */
    static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(key, value);
        T page = start(type, intent);
        // Waits until the page shows the store's name for this id, so value must be one of the ids
        // in STORES.
        waitFor(() -> shown(page).contains(STORES.get(value)));
        return page;
    }

    /**
     * Maps the seeded store ids to their shown names. It is read only by open, to know which text
     * marks a loaded page.
     */
    private static final java.util.Map<String, String> STORES = new java.util.HashMap<>();

    static {
        STORES.put("11", "老王蔬菜批发");
        STORES.put("12", "鲜果汇");
        STORES.put("13", "新发地配送中心");
        STORES.put("14", "北郊会员配送中心");
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** A new buyer, registered through the app and logged in (no follows, no memberships). */
    static void newBuyer() {
        // "136" followed by a random number padded to eight digits. For example, nextInt giving 42
        // yields 13600000042, an 11-digit number, so each run registers a new phone.
        String phone = "136" + String.format("%08d", new Random().nextInt(100000000));
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.phone_number, phone);
        click(screen, R.id.get_code);
        // Waits until the server has issued a code for this phone, then types the same code into
        // the form.
        waitFor(() -> server.verificationCode(phone) != null);
        type(screen, R.id.code_number, server.verificationCode(phone));
        type(screen, R.id.password_number, "abc123");
        click(screen, R.id.sure);
        // The register screen finishing marks a completed registration; the login that follows
        // uses the new phone and password.
        waitFor(screen::isFinishing);
        login(phone, "abc123");
    }

    /** The text a goods page shows in one of its views. */
    static String text(Activity a, int id) {
        // Casts the view to TextView, so id must name a TextView of the page.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewAGoodsDetail() {
        // the oranges, while their limited-time price (5.50) runs
        DetailGoodsActivity goods = CartJobsTest.detail("1005", "12");
        waitFor(() -> shown(goods).contains("赣南脐橙"));
        assertEquals("5.50元/斤", text(goods, R.id.uint_price));
        assertEquals("原价：6.50元/斤", text(goods, R.id.tv_original_price));
        // While the promotion runs, the full-payment line shows the promotion price, not the
        // original one.
        assertEquals("全款：5.50元/斤", text(goods, R.id.tv_handsel));
        // The dates depend on the day the test runs, so only their shape is checked.
        assertTrue(text(goods, R.id.tv_date), text(goods, R.id.tv_date).matches("预计送达时间\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(goods, R.id.tv_type_tip),
                text(goods, R.id.tv_type_tip).matches("预售 \\d{4}-\\d\\d-\\d\\d 20:00前下单，可选择\\d{4}-\\d\\d-\\d\\d送达"));
        // the origin proof
        assertTrue(shown(goods).contains("江西赣州"));
        click(goods, R.id.tv_evidence);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_evidence).getVisibility());
        // The evidence panel becomes visible on tap and holds two entries for these oranges.
        assertEquals(2, ((android.view.ViewGroup) goods.findViewById(R.id.ll_evidences)).getChildCount());
        // a presale goods shows its deposit and dates
        DetailGoodsActivity presale = CartJobsTest.detail("1007", "12");
        waitFor(() -> !text(presale, R.id.tv_handsel).isEmpty());
        // A presale goods shows its deposit under 定金 instead of 全款 on the same view.
        assertEquals("定金：0.54元/斤", text(presale, R.id.tv_handsel));
        assertTrue(text(presale, R.id.tv_type_tip), text(presale, R.id.tv_type_tip).matches("预售 最晚下单时间2099-12-31，下单后预计\\d{4}-\\d\\d-\\d\\d送达"));
    }

    @Test
    public void readReviewsOfAGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailGoodsActivity.class);
        intent.putExtra("id", "1001");
        intent.putExtra("storeId", "11");
        DetailGoodsActivity goods = start(DetailGoodsActivity.class, intent);
        // Polls until the summary shows the count of all four reviews.
        waitFor(() -> shown(goods).contains("全部评价(4)"));
        // the seed's reviews of the spinach: 点赞 ×2, 满意, 吐槽 (the app scores 3, 2, 1)
        List<String> summary = shown(goods);
        // The page shows a satisfaction figure of 50% and, next to it, a line naming the goods.
        assertTrue(summary.toString(), summary.contains("满意度50%") && summary.contains("精品菠菜8斤"));
        goods.findViewById(R.id.evaluate_more).performClick();
        MoreEvaluateActivity reviews = next(goods, MoreEvaluateActivity.class);
        waitFor(() -> shown(reviews).contains("全部(4)"));
        List<String> shown = shown(reviews);
        assertTrue(shown.toString(), shown.contains("点赞(2)") && shown.contains("满意(1)") && shown.contains("吐槽(1)"));
        click(reviews, R.id.evaluate_more_good_comment_checkbox);
        // Tab 1 is 点赞, so it lists the two liked reviews and neither of the other levels.
        List<String> liked = texts(tab(reviews, 1));
        assertTrue(liked.toString(), liked.contains("菠菜很新鲜") && liked.contains("叶子嫩，回购")
                && !liked.contains("还行，略有黄叶") && !liked.contains("满意"));
        click(reviews, R.id.evaluate_more_middle_comment_checkbox);
        // Tab 2 is 满意 and lists the middle-level reviews, without the liked ones.
        List<String> fair = texts(tab(reviews, 2));
        assertTrue(fair.toString(), fair.contains("还行，略有黄叶") && fair.contains("满意") && !fair.contains("菠菜很新鲜"));
        // The system saves the screen, drops it and builds it again: the tab still holds its level.
        android.os.Bundle saved = new android.os.Bundle();
        // A separate controller lets the test save state and destroy the screen on its own
        // schedule.
        org.robolectric.android.controller.ActivityController<MoreEvaluateActivity> before =
                org.robolectric.Robolectric.buildActivity(MoreEvaluateActivity.class, reviews.getIntent()).setup();
        // Waits for tab 0 to load before the 点赞 checkbox is tapped, then waits again for tab 1.
        tab(before.get(), 0);
        click(before.get(), R.id.evaluate_more_good_comment_checkbox);
        tab(before.get(), 1);
        // Pausing, saving, stopping and destroying in this order is how the system drops a screen;
        // saved ends up holding the state.
        before.pause().saveInstanceState(saved).stop().destroy();
        // Rebuilt from the same intent and the saved bundle, as the system would restore it.
        MoreEvaluateActivity again = org.robolectric.Robolectric.buildActivity(MoreEvaluateActivity.class, reviews.getIntent()).setup(saved).get();
        waitFor(() -> texts(tab(again, 1)).contains("菠菜很新鲜"));
        // The restored tab 1 still filters by 点赞, so a 满意 review must not appear in it.
        assertFalse(texts(tab(again, 1)).contains("还行，略有黄叶"));
    }

    /** The reviews page's list of a tab (0 全部, 1 点赞, 2 满意, 3 吐槽), once it has answered. */
    static View tab(MoreEvaluateActivity reviews, int position) {
        // Polls until the tab's fragment exists, has a view, and its list has at least one row.
        waitFor(() -> {
            // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
            // id>:<position>", so the tag finds the fragment shown at that position.
            android.support.v4.app.Fragment f = reviews.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.evaluate_more_viewpager + ":" + position);
            return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.listview)).getChildCount() > 0;
        });
        // The lookup is repeated because the fragment found inside the lambda is not reachable
        // here.
        return reviews.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.evaluate_more_viewpager + ":" + position).getView();
    }

    @Test
    public void storeReviewsOpenTheCommentPage() {
        CommonStoreActivity store = open(CommonStoreActivity.class, "storeId", "11");
        // The store information tab holds iv_rate, ll_phone and the store details.
        clickText(store.getWindow().getDecorView(), "店铺信息");
        settle();
        click(store, R.id.iv_rate);
        Intent web = shadowOf(store).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The comment page URL is the comment base constant with "storeId=11" appended.
        assertEquals(com.daldalor.api.constant.Constant.URL_GOODS_DETAIL_COMMENT + "storeId=11",
                web.getStringExtra(com.daldalor.constant.Constant.KEY_WEB_URL));
    }

    @Test
    public void viewAStore() {
        CommonStoreActivity store = open(CommonStoreActivity.class, "storeId", "12");
        waitFor(() -> shown(store).contains("赣南脐橙"));
        List<String> shown = shown(store);
        assertTrue(shown.toString(), shown.contains("鲜果汇") && shown.contains("新发地") && shown.contains("商品")
                && shown.contains("供货商") && shown.contains("店铺信息"));
        // its goods, and only its goods
        assertTrue(shown.toString(), shown.contains("赣南脐橙") && shown.contains("麒麟西瓜") && !shown.contains("精品菠菜"));
        // the oranges' row shows their running promotion's price, as their goods page does
        assertTrue(shown.toString(), shown.contains("5.50元/斤"));
        // Tapping a goods row opens its goods page.
        clickText(store.getWindow().getDecorView(), "麒麟西瓜");
        DetailGoodsActivity goods = next(store, DetailGoodsActivity.class);
        waitFor(() -> shown(goods).contains("麒麟西瓜"));
    }

    @Test
    public void followAndUnfollowAStore() {
        newBuyer();
        CommonStoreActivity store = open(CommonStoreActivity.class, "storeId", "12");
        // The follower count before the follow, so the test does not depend on how many followers
        // the seed gives.
        int before = Integer.parseInt(((android.widget.TextView) store.findViewById(R.id.tv_like_count)).getText().toString());
        click(store, R.id.tv_like);
        assertEquals("已关注", lastToast());
        // the server keeps the follow: a fresh page shows it and one more follower
        CommonStoreActivity again = open(CommonStoreActivity.class, "storeId", "12");
        // A fresh page of the same store shows the follow that the server kept.
        assertEquals("已关注", ((android.widget.TextView) again.findViewById(R.id.tv_like)).getText().toString());
        assertEquals(String.valueOf(before + 1), ((android.widget.TextView) again.findViewById(R.id.tv_like_count)).getText().toString());
        click(again, R.id.tv_like);
        assertEquals("已取消", lastToast());
        CommonStoreActivity third = open(CommonStoreActivity.class, "storeId", "12");
        // After unfollowing, a third page shows the count from before.
        assertEquals(String.valueOf(before), ((android.widget.TextView) third.findViewById(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void viewADcStore() {
        HomeActivity home = HomeJobsTest.home();
        // center1 is the view of the home card's row that opens the centre's store page.
        homeItem(home, "新发地配送中心").findViewById(R.id.center1).performClick();
        DcStoreActivity dc = next(home, DcStoreActivity.class);
        waitFor(() -> shown(dc).contains("新鲜胡萝卜"));
        List<String> shown = shown(dc);
        assertTrue(shown.toString(), shown.contains("新发地配送中心") && shown.contains("商品") && shown.contains("店铺信息")
                && shown.contains("蔬菜") && shown.contains("新鲜胡萝卜"));
        // goods of other stores are not on this page
        assertFalse(shown.toString(), shown.contains("精品菠菜"));
        click(dc, R.id.iv_cart);
        // logged out: the cart asks for a login first
        assertEquals(com.daldalor.activity.LoginActivity.class.getName(),
                shadowOf(dc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyForDcMembershipFromTheHomeCard() {
        newBuyer();
        // a non-member's page of a members-only centre offers its own 申请会员
        DcStoreActivity page = open(DcStoreActivity.class, "storeId", "14");
        // A non-member sees a status view that offers membership and can be tapped.
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_status).getVisibility());
        assertEquals("申请会员", text(page, R.id.txt_status));
        assertTrue(page.findViewById(R.id.txt_status).isClickable());
        HomeActivity home = HomeJobsTest.home();
        // On a members-only card, center2 asks to apply through a dialog and does not open the
        // store.
        homeItem(home, "北郊会员配送中心").findViewById(R.id.center2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> asked = texts(dialog.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("您正在向“北郊会员配送中心”申请会员") && asked.contains("申请通过后可享受商户服务"));
        clickText(dialog.getWindow().getDecorView(), "确认");
        settle();
        // applied, not yet approved: the reloaded card says so
        HomeActivity again = HomeJobsTest.home();
        homeItem(again, "北郊会员配送中心").findViewById(R.id.center2).performClick();
        // Once applied, the same tap only shows a toast that the application is pending.
        assertEquals("会员申请中，请等待", lastToast());
        DcStoreActivity applied = open(DcStoreActivity.class, "storeId", "14");
        assertEquals("申请中", text(applied, R.id.txt_status));
        // The pending status can no longer be tapped.
        assertFalse(applied.findViewById(R.id.txt_status).isClickable());
    }

    @Test
    public void membersOnlyCentresAskToApply() {
        newBuyer();
        MoreDeliveryCenterActivity more = start(MoreDeliveryCenterActivity.class);
        View root = more.getWindow().getDecorView();
        List<String> shown = texts(root);
        // The list offers 申请会员 on members-only centres.
        assertTrue(shown.toString(), shown.contains("申请会员"));
        // a members-only centre's row does not open the store
        while (shadowOf(more).getNextStartedActivity() != null) {
            // drops what the login started
        }
        // Tapping the members-only row starts nothing, as the null below shows.
        clickText(root, "北郊会员配送中心");
        assertEquals(null, shadowOf(more).getNextStartedActivity());
        clickText(root, "申请会员");
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("您正在向“北郊会员配送中心”申请会员"));
        clickText(dialog.getWindow().getDecorView(), "确认");
        settle();
        // After confirming, the same list shows 申请中 in place of 申请会员.
        assertFalse(texts(root).toString(), texts(root).contains("申请会员"));
        assertTrue(texts(root).toString(), texts(root).contains("申请中"));
        CenterListActivity list = start(CenterListActivity.class);
        List<String> rows = shown(list);
        // The centre list marks the pending centre as 绑定中.
        assertTrue(rows.toString(), rows.contains("新发地农产品批发市场") && rows.contains("北郊会员配送中心") && rows.contains("绑定中"));
    }

    @Test
    public void readStoreInformation() {
        DcStoreActivity dc = open(DcStoreActivity.class, "storeId", "13");
        // Both the logo and the title row lead to the store's detail screen.
        click(dc, R.id.iv_logo);
        StoreDetailActivity info = next(dc, StoreDetailActivity.class);
        List<String> shown = shown(info);
        assertTrue(shown.toString(), shown.contains("新发地农产品批发市场") && shown.contains("新发地物流园")
                && shown.contains("5200单") && shown.contains("00:00-24:00") && shown.contains("预先支付 / 货到付款"));
        click(dc, R.id.rl_tilte);
        next(dc, StoreDetailActivity.class);
        CommonStoreActivity store = open(CommonStoreActivity.class, "storeId", "11");
        clickText(store.getWindow().getDecorView(), "店铺信息");
        settle();
        // A common store shows its details inside its own information tab, not on a separate
        // screen.
        shown = shown(store);
        assertTrue(shown.toString(), shown.contains("新发地A区12号") && shown.contains("04:00-18:00")
                && shown.contains("1260单") && shown.contains("满100元免运费，运费5元"));
    }

    @Test
    public void phoneAStore() {
        CommonStoreActivity store = open(CommonStoreActivity.class, "storeId", "11");
        clickText(store.getWindow().getDecorView(), "店铺信息");
        settle();
        click(store, R.id.ll_phone);
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the store's number and does not place the call.
        assertEquals("tel:13900000011", dial.getDataString());
        DcStoreActivity dc = open(DcStoreActivity.class, "storeId", "13");
        click(dc, R.id.iv_more);
        // For a centre, the contact entry sits in the menu that iv_more opens.
        click(dc, R.id.txt_contact);
        dial = shadowOf(dc).getNextStartedActivity();
        assertEquals("tel:13900000013", dial.getDataString());
    }

    /** The goods behind the DC goods list's first row. */
    @SuppressWarnings("unchecked")
    static ListGoods firstGoods(DcStoreActivity dc) throws Exception {
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so it is
        // unwrapped first.
        android.widget.Adapter a = ((ListView) dc.findViewById(R.id.lv)).getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Reads the adapter's private field "list" by reflection. f.get returns the list object
        // the adapter itself holds.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("list");
        f.setAccessible(true);
        List<ListGoods> goods = (List<ListGoods>) f.get(a);
        // Polls until the list has data and drawn rows, since the first row is about to be read
        // and tapped.
        waitFor(() -> !goods.isEmpty() && ((ListView) dc.findViewById(R.id.lv)).getChildCount() > 0);
        return goods.get(0);
    }

    @Test
    public void starGoodsForTheOftenList() throws Exception {
        newBuyer();
        DcStoreActivity dc = open(DcStoreActivity.class, "storeId", "13");
        ListGoods carrot = firstGoods(dc);
        assertEquals("新鲜胡萝卜", carrot.getTitle());
        // A new buyer has starred nothing, so the first goods starts unstarred.
        assertFalse(carrot.isShow());
        // the star is hidden in this list (the adapter hides it); its tap still works
        ((ListView) dc.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_collect).performClick();
        settle();
        // The tap updates the same ListGoods object the adapter holds, so carrot shows the change.
        assertTrue(carrot.isShow());
        // the server keeps the star: a fresh page shows it
        DcStoreActivity again = open(DcStoreActivity.class, "storeId", "13");
        ListGoods kept = firstGoods(again);
        assertTrue(kept.isShow());
        ((ListView) again.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_collect).performClick();
        settle();
        // The second tap takes the star off again, which the next fresh page confirms from the
        // server.
        assertFalse(kept.isShow());
        // the server keeps it off again
        assertFalse(firstGoods(open(DcStoreActivity.class, "storeId", "13")).isShow());
    }

    @Test
    public void theCentreListOpenedOfflineOffersARetry() {
        login();
        // The current network info is kept so it can be put back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app find no connection while the list starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        CenterListActivity list;
        try {
            list = start(CenterListActivity.class);
        } finally {
            // Put back in finally, so the network returns even if start throws and the retry can
            // reach the server.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // Offline, the list stays open and shows a retry message instead of closing.
        assertFalse(list.isFinishing());
        assertTrue(shown(list).contains("网络问题,请点击重试"));
        // With the network back, the retry tap loads the centres.
        click(list, R.id.tv_exception);
        waitFor(() -> shown(list).contains("新发地农产品批发市场"));
    }
}
