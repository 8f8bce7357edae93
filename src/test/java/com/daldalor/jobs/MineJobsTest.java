/*
 * Drives the buyer's "mine" screens under Robolectric as end-to-end jobs against a seeded server.
 * Each test logs in, reaches a screen by tapping the 我的 tab of HomeActivity or by starting the
 * activity directly, then checks the visible texts. The static helpers (mine, tapMine, open,
 * rowOf, clickText, find) find views by id or by shown text and follow started intents to the next
 * activity. Because the tests share one seeded buyer, several checks accept either state, such as
 * a coupon used or not, or a store already followed or not. Every 我的问价 screen opened through
 * offers() is recorded so that its countdown is stopped after the test.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.MineAttentionActivity;
import com.daldalor.activity.MyCouponActivity;
import com.daldalor.activity.MyHistoryActivity;
import com.daldalor.activity.MyWalletActivity;
import com.daldalor.activity.OfferListActivity;
import com.daldalor.activity.OfferMyActivity;
import com.daldalor.activity.OftenListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs of the "mine" pages: coupons, wallet, follows, often list, offers, share. */
public class MineJobsTest extends AppTest {

    /**
     * Screens opened through offers() in the current test, walked by leaveOfferScreens afterwards;
     * JUnit makes a fresh instance for each test method, so the list only ever holds the current
     * test's screens.
     */
    private final List<OfferMyActivity> offerScreens = new java.util.ArrayList<>();

    /** 我的问价, started as its callers start it; its countdown is stopped after the test. */
    OfferMyActivity offers() {
        OfferMyActivity screen = start(OfferMyActivity.class);
        // Recorded before returning, so the @After method still stops the countdown when the test
        // fails right after this call.
        offerScreens.add(screen);
        return screen;
    }

    /** Leaving 我的问价: its countdown would otherwise tick on under the next tests. */
    @org.junit.After
    public void leaveOfferScreens() {
        for (OfferMyActivity screen : offerScreens) {
            // Called once per opened screen, so a test that calls offers() twice stops both
            // countdowns.
            screen.timerStop();
        }
    }

    /** Logs the seeded buyer in, opens the launcher and taps the 我的 tab. */
    static HomeActivity mine() {
        login();
        HomeActivity home = start(HomeActivity.class);
        // Index 2 selects the mine page; settle() lets the fragment transaction and its loading
        // finish so mineView can find the fragment's view.
        home.onTabSelect(2);
        settle();
        return home;
    }

    static View mineView(HomeActivity home) {
        // Found by its tag; if the mine tab was never selected the lookup gives null and getView()
        // throws, so callers go through mine() first.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("mineFragment");
        return f.getView();
    }

    static <T extends Activity> T tapMine(HomeActivity home, int id, Class<T> type) {
        // Clicks the view with this id on the mine page, then uses open() so that permission
        // requests the launcher queued are skipped before the started screen is taken.
        mineView(home).findViewById(id).performClick();
        settle();
        return open(home, type);
    }

    /** As next(), passing over what the launcher asks the system for by itself (permissions). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Intents with no component are implicit, such as the system permission request; they are
        // popped off until an explicit intent or nothing is left, then next() takes over.
        while (intent != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            intent = shadowOf(from).peekNextStartedActivity();
        }
        return next(from, type);
    }

    static List<String> shown(Activity a) {
        // Collected with texts() from the decor view; tests use contains() for exact matches and
        // anyContains() for substrings.
        return texts(a.getWindow().getDecorView());
    }

    static boolean anyContains(List<String> texts, String part) {
        // Stops at the first entry that contains part; an empty list gives false.
        for (String t : texts) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void seeMyCouponsValidAndPast() {
        HomeActivity home = mine();
        MyCouponActivity coupons = tapMine(home, R.id.tv_coupons, MyCouponActivity.class);
        // Snapshot of the valid tab taken before leaving for history; the checks near the end
        // compare against this list.
        List<String> valid = shown(coupons);
        assertTrue(valid.toString(), valid.contains("优惠券"));
        coupons.findViewById(R.id.tv_history).performClick();
        MyHistoryActivity history = next(coupons, MyHistoryActivity.class);
        List<String> past = shown(history);
        assertTrue(past.contains("历史优惠券"));
        // 603 ran out in 2019: it is past, never valid.
        assertTrue(past.toString(), past.contains("新客满30减3"));
        assertTrue(past.contains("已失效"));
        assertTrue(past.toString(), anyContains(past, "满30") && anyContains(past, "元可用"));
        assertFalse(valid.contains("新客满30减3"));
        // The buyer's other two coupons are valid until used, then past as "已使用".
        for (String title : new String[]{"全场满100减10", "老王蔬菜满50减5"}) {
            // != acts as exclusive or: each title must be in exactly one list, so a coupon shown
            // both valid and past, or in neither, fails.
            assertTrue(title, valid.contains(title) != past.contains(title));
        }
        // Only the store coupon names a store.
        int storeOnly = 0;
        // Counting over both lists means the store-scoped coupon is counted once whether it is
        // still valid or already used; two "仅限" lines, or none, fail.
        for (String t : valid) {
            storeOnly += t.startsWith("仅限") ? 1 : 0;
        }
        for (String t : past) {
            storeOnly += t.startsWith("仅限") ? 1 : 0;
        }
        assertEquals(1, storeOnly);
        // Which branch runs depends on whether an earlier test already spent the store coupon.
        if (valid.contains("老王蔬菜满50减5")) {
            assertTrue(valid.contains("仅限老王蔬菜批发店铺可用"));
            assertTrue(valid.toString(), anyContains(valid, "满50"));
        } else {
            assertTrue(past.contains("已使用"));
        }
    }

    @Test
    public void seeMyWallet() {
        HomeActivity home = mine();
        MyWalletActivity wallet = tapMine(home, R.id.tv_wallet, MyWalletActivity.class);
        List<String> seen = shown(wallet);
        assertTrue(seen.contains("我的钱包"));
        String balance = ((TextView) wallet.findViewById(R.id.tv_sum)).getText().toString();
        // The balance must be a plain decimal such as "12" or "12.50"; a currency sign or a
        // thousands separator fails the match.
        assertTrue(balance, balance.matches("\\d+(\\.\\d+)?"));
        // Records or, with none, the no-data view.
        View content = wallet.findViewById(R.id.lv_content);
        View none = wallet.findViewById(R.id.rl_nodate);
        // Either view is accepted because the records depend on what other tests did with the
        // shared wallet.
        assertTrue(content.getVisibility() == View.VISIBLE || none.getVisibility() == View.VISIBLE);
        // The period picker: open it, pick 近1年, which reloads the records for 365 days.
        click(wallet, R.id.tv_time);
        View picker = wallet.findViewById(R.id.lv_time);
        assertEquals(View.VISIBLE, picker.getVisibility());
        List<String> periods = texts(picker);
        assertTrue(periods.toString(), periods.containsAll(java.util.Arrays.asList("近1个月", "近3个月", "近1年")));
        // Picking a period writes its text into tv_time and hides the picker, which the next two
        // assertions check.
        clickText(picker, "近1年");
        assertEquals("近1年", ((TextView) wallet.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, picker.getVisibility());
    }

    @Test
    public void seeTheStoresIFollow() {
        HomeActivity home = mine();
        MineAttentionActivity follows = tapMine(home, R.id.tv_concern, MineAttentionActivity.class);
        assertTrue(shown(follows).contains("我的关注"));
        // Whether the shared buyer already follows 鲜果汇, so the test works from either state.
        boolean before = shown(follows).contains("鲜果汇");
        // Follow (or unfollow) 鲜果汇 on its store page, then the list shows the change.
        Intent intent = new Intent(follows, CommonStoreActivity.class).putExtra("storeId", "12");
        // Started directly with storeId "12", the same id the row tap below must carry.
        CommonStoreActivity store = start(CommonStoreActivity.class, intent);
        click(store, R.id.tv_like);
        // Reopened from the mine page so the list reloads and reflects the tap.
        follows = tapMine(home, R.id.tv_concern, MineAttentionActivity.class);
        assertEquals(!before, shown(follows).contains("鲜果汇"));
        // If it was followed before, the first tap unfollowed it; a second tap follows it again,
        // so the row exists for the click below and the buyer is left as found.
        if (before) {
            click(store, R.id.tv_like);
            follows = tapMine(home, R.id.tv_concern, MineAttentionActivity.class);
        }
        // A row opens the store's page.
        clickText(follows.findViewById(R.id.rv_store_list), "鲜果汇");
        // The row tap starts the store page itself, so the intent is popped from follows rather
        // than the launcher.
        Intent opened = shadowOf(follows).getNextStartedActivity();
        assertEquals(CommonStoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("storeId"));
    }

    @Test
    public void shareTheApp() {
        HomeActivity home = mine();
        mineView(home).findViewById(R.id.tv_friend).performClick();
        settle();
        // tv_friend opens a dialog instead of an activity, so the latest dialog is read from
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_dialog_send).performClick();
        settle();
        // Sending starts a chooser, not the share target itself; the real send intent rides in its
        // EXTRA_INTENT, and the dialog must close afterwards.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(com.daldalor.api.constant.Constant.URL_SHARE_DOWNLOAD));
        assertFalse(dialog.isShowing());
    }


    @Test
    public void useMyOftenBoughtList() throws Exception {
        HomeActivity home = mine();
        // Ordering 球生菜 puts it on the often-bought list, and starring a centre's 新鲜胡萝卜.
        MineBookJobsTest.orderLettuce(home);
        // Starring the first goods of store 13 adds it to the often-bought list beside the lettuce
        // the order added.
        com.daldalor.activity.DcStoreActivity dc = StorePagesJobsTest.open(com.daldalor.activity.DcStoreActivity.class, "storeId", "13");
        StorePagesJobsTest.firstGoods(dc);
        ((android.widget.ListView) dc.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_collect).performClick();
        settle();
        // Tab 0 is the home page, which holds the often-list entry.
        home.onTabSelect(0);
        settle();
        home.findViewById(R.id.txt_often_list).performClick();
        OftenListActivity often = open(home, OftenListActivity.class);
        List<String> seen = shown(often);
        assertTrue(seen.contains("常购清单"));
        List<String> tabs = texts(often.findViewById(R.id.often_tab_layout));
        assertTrue(tabs.toString(), tabs.contains("蔬菜"));
        // In the cart, the centre's goods take a note for the seller; the market stall's do not.
        View pager = often.findViewById(R.id.vp_often);
        // The pager's pages fill after loading, so the check is repeated until the carrot row
        // appears.
        waitFor(() -> texts(pager).contains("新鲜胡萝卜"));
        rowOf(pager, "新鲜胡萝卜").findViewById(R.id.iv_add_count).performClick();
        settle();
        rowOf(pager, "球生菜").findViewById(R.id.iv_add_count).performClick();
        settle();
        // Only the centre's row shows the seller-note area after being added to the cart.
        assertEquals(View.VISIBLE, rowOf(pager, "新鲜胡萝卜").findViewById(R.id.rl_msg).getVisibility());
        assertEquals(View.GONE, rowOf(pager, "球生菜").findViewById(R.id.rl_msg).getVisibility());
        View row = rowOf(pager, "球生菜");
        // Delete takes the row off, and the server's list with it.
        row.findViewById(R.id.iv_often_delete).performClick();
        settle();
        // The pager must lose the row at once, and a freshly started list must lack it too, which
        // shows the server dropped it.
        assertFalse(texts(often.findViewById(R.id.vp_often)).contains("球生菜"));
        often = start(OftenListActivity.class);
        assertFalse(shown(often).contains("球生菜"));
        // The cart icon opens the cart.
        click(often, R.id.righticon);
        Intent cart = shadowOf(often).getNextStartedActivity();
        assertEquals(com.daldalor.activity.CartActivity.class.getName(), cart.getComponent().getClassName());
    }

    @Test
    public void askWholesalersForAPrice() {
        HomeActivity home = mine();
        home.onTabSelect(1);
        settle();
        Fragment cart = home.getSupportFragmentManager().findFragmentByTag("cartFragment");
        // The cart page's rightbtn2 starts the ask list from the launcher, so open() is called on
        // home.
        cart.getView().findViewById(R.id.rightbtn2).performClick();
        settle();
        OfferListActivity ask = open(home, OfferListActivity.class);
        assertTrue(shown(ask).contains("问价列表"));
        // Nothing ticked: refused. (The rows hold views with the id tv_btn too: tap the bar's.)
        View send = ask.findViewById(R.id.ly_bottom).findViewById(R.id.tv_btn);
        send.performClick();
        settle();
        assertEquals("至少选择1个商品", lastToast());
        // The refusal is only a toast; the screen stays open.
        assertFalse(ask.isFinishing());
        // Tick 球生菜 and send: the screen closes and the ask shows under 我的问价.
        View row = rowOf(ask.findViewById(R.id.lv), "球生菜");
        row.findViewById(R.id.iv_child_box).performClick();
        settle();
        send.performClick();
        settle();
        // Finishing the screen is the sign that the ask was accepted.
        assertTrue(ask.isFinishing());
        OfferMyActivity mine = offers();
        List<String> offers = shown(mine);
        assertTrue(offers.toString(), offers.contains("球生菜"));
    }

    @Test
    public void askBelowTheMinimumIsRaisedToIt() {
        login();
        // Started directly after login, without the launcher.
        OfferListActivity ask = start(OfferListActivity.class);
        View row = rowOf(ask.findViewById(R.id.lv), "球生菜");
        // Type 2 on the keypad for a goods sold from 5斤: refused and set back to 5, not ticked.
        row.findViewById(R.id.ed_price).performClick();
        settle();
        type(ask, R.id.et_input, "2");
        clickText(ask.getWindow().getDecorView(), "确定");
        // Example: minimum 5.0, typed 2, so a toast, the quantity reset to 5, and the box left
        // unticked, which is why the send below is refused.
        assertEquals("问价数量不能小于起订量5.0", lastToast());
        assertTrue(texts(rowOf(ask.findViewById(R.id.lv), "球生菜")).contains("已选5斤"));
        ask.findViewById(R.id.ly_bottom).findViewById(R.id.tv_btn).performClick();
        settle();
        assertEquals("至少选择1个商品", lastToast());
        // 8 is accepted and ticks the goods.
        rowOf(ask.findViewById(R.id.lv), "球生菜").findViewById(R.id.ed_price).performClick();
        settle();
        // 8 is at least the minimum of 5, so it is kept and ticks the row; the sent ask then shows
        // 要货8斤.
        type(ask, R.id.et_input, "8");
        clickText(ask.getWindow().getDecorView(), "确定");
        assertTrue(texts(rowOf(ask.findViewById(R.id.lv), "球生菜")).contains("已选8斤"));
        ask.findViewById(R.id.ly_bottom).findViewById(R.id.tv_btn).performClick();
        settle();
        assertTrue(ask.isFinishing());
        OfferMyActivity mine = offers();
        List<String> asked = texts(rowOf(mine.findViewById(R.id.rv_goods), "球生菜"));
        assertTrue(asked.toString(), asked.contains("要货8斤"));
    }

    @Test
    public void seeMyPriceInquiries() {
        HomeActivity home = mine();
        // Not reached from a menu: started as CategoryGoodsFragment starts it.
        OfferMyActivity mine = offers();
        List<String> offers = shown(mine);
        assertTrue(offers.contains("我的问价"));
        // Ask for 球生菜 (as asking for a price does), then the ask is listed, waiting for a quote.
        OfferListActivity ask = start(OfferListActivity.class);
        // Ticking without touching the quantity asks for the minimum, 5斤, which the row later
        // shows as 要货5斤.
        rowOf(ask.findViewById(R.id.lv), "球生菜").findViewById(R.id.iv_child_box).performClick();
        ask.findViewById(R.id.ly_bottom).findViewById(R.id.tv_btn).performClick();
        settle();
        // A new screen is opened because the first one loaded before the ask existed.
        mine = offers();
        View row = rowOf(mine.findViewById(R.id.rv_goods), "球生菜");
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("努力报价中") && shown.contains("要货5斤"));
        assertTrue(shown.toString(), anyContains(shown, ":"));
        // The goods go to the cart from the row.
        row.findViewById(R.id.iv_add_count).performClick();
        settle();
        // Adding from the row shows the minimum as chosen, and the cart tab must then list the
        // goods.
        assertTrue(texts(rowOf(mine.findViewById(R.id.rv_goods), "球生菜")).contains("已选5斤"));
        home.onTabSelect(1);
        settle();
        Fragment cart = home.getSupportFragmentManager().findFragmentByTag("cartFragment");
        waitFor(() -> texts(cart.getView()).contains("球生菜"));
    }

    @Test
    public void newBuyerSeesTheEmptyStates() {
        // A fresh number each run: microseconds from nanoTime modulo 10^8, zero-padded to eight
        // digits, so always 11 digits; e.g. 123456 gives "13700123456", and the account starts
        // with no data.
        String phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        com.daldalor.activity.RegisterActivity reg = start(com.daldalor.activity.RegisterActivity.class);
        type(reg, R.id.phone_number, phone);
        click(reg, R.id.get_code);
        // The verification code is read from the test server for this phone.
        type(reg, R.id.code_number, server.verificationCode(phone));
        type(reg, R.id.password_number, "abc123");
        click(reg, R.id.sure);
        login(phone, "abc123");
        // No coupons: the no-coupon page, and none in the past either.
        MyCouponActivity coupons = start(MyCouponActivity.class);
        assertTrue(shown(coupons).toString(), shown(coupons).contains("暂无可用优惠券"));
        coupons.findViewById(R.id.tv_history).performClick();
        assertTrue(shown(next(coupons, MyHistoryActivity.class)).contains("还没有优惠券"));
        // An empty wallet.
        MyWalletActivity wallet = start(MyWalletActivity.class);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.rl_nodate).getVisibility());
        // Parsed as a double so "0", "0.0" and "0.00" all pass.
        assertEquals(0, Double.parseDouble(((TextView) wallet.findViewById(R.id.tv_sum)).getText().toString()), 0.001);
        // Nothing bought, asked or followed.
        assertTrue(shown(start(OftenListActivity.class)).contains("常购清单还没有商品"));
        assertTrue(shown(offers()).contains("还没有问价商品"));
        assertTrue(texts(start(com.daldalor.activity.BookActivity.class).findViewById(R.id.ll_button)).contains("没有消费"));
        assertFalse(shown(start(MineAttentionActivity.class)).contains("鲜果汇"));
    }

    /** The row (direct child of a list) that shows the text. */
    static View rowOf(View list, String text) {
        // The text must lie inside an AdapterView or RecyclerView; the walk climbs from the
        // matching text view until its parent is such a list, returning the list's direct child.
        View hit = find(list, text);
        assertNotNull("no " + text + " in " + texts(list), hit);
        while (!(hit.getParent() instanceof android.widget.AdapterView) && !(hit.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            hit = (View) hit.getParent();
        }
        return hit;
    }

    /** Taps the view (or its nearest clickable parent) that shows the text. */
    static void clickText(View root, String text) {
        View hit = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), hit);
        // Climbs to the nearest ancestor with a click listener; when none has one, the topmost
        // View is clicked.
        while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        settle();
    }

    static View find(View view, String text) {
        // Depth-first, first match wins, exact whole-text match; INVISIBLE and GONE subtrees are
        // skipped entirely, so hidden duplicates are never hit.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
