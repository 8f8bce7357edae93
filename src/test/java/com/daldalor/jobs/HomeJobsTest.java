/*
 * Drives the home screen and the screens it opens under Robolectric, and checks each screen by the
 * texts its view tree shows. Static helpers walk view trees depth-first. find matches a view by
 * class, withText a visible TextView by exact text, homeItem an attached row of the home
 * RecyclerView, and blankArea an area cell with no name. clickText and clickRow turn a found text
 * into a click on the view or list row that handles it. Most tests start from home(), click an
 * item, take the started screen with next and assert on its texts. restored and pages check what
 * remains after a screen is saved, destroyed and rebuilt.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.ColumnDetailActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.GoodsAndMerchantActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.activity.MoreDeliveryCenterActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.fragment.SecondListFragment;
import com.daldalor.utils.banner.view.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Jobs: the home page and what it leads to. */
public class HomeJobsTest extends AppTest {

    /** The first view of the given type under root, or null. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type) {
        // Checks root before its children, so the search is preorder in child order and returns
        // the first match. Unlike withText, it does not skip invisible views.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the clickable view holding it). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            // The message lists every text under root so a failed lookup shows what was on screen.
            throw new AssertionError("no view shows " + text + ": " + texts(root));
        }
        // Climbs from the text to the nearest clickable ancestor, since rows often put the
        // listener on a container rather than the TextView. The loop stops at the first view whose
        // parent is not a View, and that view is clicked as it is.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the list row that shows the text, as a tap on a ListView row does. */
    static void clickRow(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text + ": " + texts(root));
        }
        // The text must lie inside an AdapterView row. Each step casts the parent to View, so the
        // climb needs an AdapterView ancestor to stop.
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        // getPositionForView gives the adapter position of the row, which can differ from its
        // child index once the list has scrolled. performItemClick then fires the list's item
        // listener, as a real tap does; performClick on the row would not.
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    static View withText(View root, String text) {
        // Hidden or gone subtrees are skipped entirely, so a text held only in an invisible view
        // counts as not shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text only, so "赣南" would not find a view showing "赣南脐橙".
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The home list's item that shows the text. */
    static View homeItem(HomeActivity home, String text) {
        // Only rows the RecyclerView has laid out are children, so an item scrolled out of range
        // is not found here.
        RecyclerView rv = home.findViewById(R.id.rv_home_frag);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matches when one of the row's texts equals the given text exactly, because
            // List.contains compares whole strings.
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no home item shows " + text + ": " + texts(rv));
    }

    static HomeActivity home() {
        HomeActivity home = start(HomeActivity.class);
        // home() returns only once more than three rows are attached, so callers can look up feed
        // items without racing the load.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_home_frag)).getChildCount() > 3);
        return home;
    }

    @Test
    public void pullToRefreshTheHomeFeed() {
        HomeActivity home = home();
        PtrFrameLayout ptr = home.findViewById(R.id.ptr_fragment_home);
        // Builds a pull gesture. Down is at y=300, then 20 moves each 30px lower and 16ms later
        // (i=20 gives y=900 at t+320), and up comes at y=900 at t+400, a 600px pull.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int i = 1; i <= 20; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 200, 300 + i * 30, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 200, 900, 0));
        // Checked right after release and before settle, while the refresh is still running; after
        // settle it must have ended and the feed be back.
        assertTrue(ptr.isRefreshing());
        settle();
        assertTrue(!ptr.isRefreshing() && texts(home.findViewById(R.id.rv_home_frag)).contains("新发地"));
    }

    @Test
    public void openABanner() {
        HomeActivity home = home();
        Banner banner = find(home.findViewById(R.id.rv_home_frag), Banner.class);
        // The banner's first child is taken as its ViewPager, and pages are then picked by child
        // index.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // banner 1 is of type 2: a store
        pages.getChildAt(0).performClick();
        CommonStoreActivity store = next(home, CommonStoreActivity.class);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("老王蔬菜批发"));
        // banner 2 is of type 3: a goods
        pages.setCurrentItem(1, false);
        settle();
        pages.getChildAt(1).performClick();
        DetailGoodsActivity goods = next(home, DetailGoodsActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("赣南脐橙"));
    }

    @Test
    public void playTheLuckyWheel() {
        login();
        home(); // the first start keeps the city the home page answers with
        HomeActivity home = home();
        View button = home.findViewById(R.id.iv_act_home);
        // the stand-in's wheel runs without opening by itself: its floating button shows
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The URL is checked by prefix and suffix only, so the access token between them can be
        // any value.
        String url = shadowOf((android.webkit.WebView) dialog.findViewById(R.id.wv_act)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(com.daldalor.api.constant.Constant.URL_ACTIVITY_TURNTABLE + "?access_token="));
        // The suffix pins the account and city ids that follow the token.
        assertTrue(url, url.endsWith("&accountId=1&cityId=110100"));
    }

    @Test
    public void luckyWheelWithoutNetworkSaysSo() {
        HomeActivity home = home();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the ConnectivityManager reports no connection, so the tap should
        // give only the toast read back by lastToast.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.iv_act_home).performClick();
        assertEquals("当前未连接网络", lastToast());
    }

    @Test
    public void browseAHomeColumn() {
        HomeActivity home = home();
        // The row is picked by a text it shows, and its txt_more is clicked, not the row itself.
        homeItem(home, "水果").findViewById(R.id.txt_more).performClick();
        ColumnDetailActivity column = next(home, ColumnDetailActivity.class);
        waitFor(() -> texts(column.getWindow().getDecorView()).contains("赣南脐橙"));
        List<String> shown = texts(column.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("赣南脐橙") && shown.contains("麒麟西瓜"));
        // the presale watermelon and the vegetables are not in this column
        assertTrue(shown.toString(), !shown.contains("海南西瓜（预售）") && !shown.contains("精品菠菜"));
        // The text view itself need not be clickable; clickText climbs to the row holding it.
        clickText(column.getWindow().getDecorView(), "赣南脐橙");
        DetailGoodsActivity goods = next(column, DetailGoodsActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("赣南脐橙"));
    }

    @Test
    public void browseFlashSale() {
        HomeActivity home = home();
        homeItem(home, "距结束").findViewById(R.id.txt_more).performClick();
        HomeSecondAreaActivity sale = next(home, HomeSecondAreaActivity.class);
        waitFor(() -> texts(sale.getWindow().getDecorView()).contains("精品菠菜"));
        // settle after waitFor lets remaining queued work run before the texts are snapshotted.
        settle();
        List<String> shown = texts(sale.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("限时特价") && shown.contains("进行中")
                && shown.contains("先下单先得哦") && shown.contains("精品菠菜") && shown.contains("2.00元/斤"));
        // only the home city's seckill store: not the Shanghai prawns
        assertTrue(shown.toString(), !shown.contains("基围虾"));
    }

    @Test
    public void dcStoreSeckillTabShowsOnlyThatStore() {
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), DcStoreActivity.class);
        // storeId is put as a String, and Intent extras keep the type they are put with.
        intent.putExtra("storeId", "16");
        DcStoreActivity dc = start(DcStoreActivity.class, intent);
        waitFor(() -> texts(dc.getWindow().getDecorView()).contains("基围虾"));
        settle();
        List<String> shown = texts(dc.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("秒杀") && shown.contains("基围虾") && shown.contains("45.00元/斤"));
        assertTrue(shown.toString(), !shown.contains("精品菠菜"));
    }

    /** The screen as the system makes it again from its saved state, after ending it. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T restored(ActivityController<T> screen) {
        // The order pause, save, stop, destroy follows the real lifecycle, so the bundle holds
        // what the screen saved before it went away.
        android.os.Bundle saved = new android.os.Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        // A new instance of the same class is built with the same intent, and setup(saved) hands
        // it the saved bundle. The cast is needed because getClass gives only a Class of some
        // Activity subtype.
        return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.getIntent()).setup(saved).get();
    }

    @Test
    public void flashSaleMadeAgainKeepsItsRunningSlot() {
        HomeActivity home = home();
        homeItem(home, "距结束").findViewById(R.id.txt_more).performClick();
        // Built from the started intent rather than through next, so the controller is kept and
        // can be passed to restored.
        ActivityController<HomeSecondAreaActivity> first = Robolectric.buildActivity(HomeSecondAreaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> texts(first.get().getWindow().getDecorView()).contains("精品菠菜"));
        settle();
        HomeSecondAreaActivity sale = restored(first);
        waitFor(() -> texts(sale.getWindow().getDecorView()).contains("精品菠菜"));
        settle();
        List<String> shown = texts(sale.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("先下单先得哦") && !shown.contains("已结束 下场请早"));
    }

    @Test
    public void aReloadedFlashSaleShowsItsSlotEnded() throws Exception {
        HomeActivity home = home();
        homeItem(home, "距结束").findViewById(R.id.txt_more).performClick();
        HomeSecondAreaActivity sale = next(home, HomeSecondAreaActivity.class);
        waitFor(() -> texts(sale.getWindow().getDecorView()).contains("先下单先得哦"));
        // The slot ends on the server; the time list reloads (as its count-down end does).
        java.lang.reflect.Field promotions = server.getState().getClass().getDeclaredField("promotions");
        promotions.setAccessible(true);
        for (Object p : ((java.util.Map<?, ?>) promotions.get(server.getState())).values()) {
            java.lang.reflect.Field end = p.getClass().getDeclaredField("endTime");
            end.setAccessible(true);
            end.set(p, "00:00:01");
        }
        ((com.daldalor.fragment.SecondKillFragment) sale.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_second_kill)).requestTimeList();
        waitFor(() -> texts(sale.getWindow().getDecorView()).contains("已结束 下场请早"));
    }

    @Test
    public void dcStoreMadeAgainKeepsNoOldSeckillPage() {
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), DcStoreActivity.class);
        intent.putExtra("storeId", "16");
        // Keeps the controller so restored can save and rebuild this screen.
        ActivityController<DcStoreActivity> first = Robolectric.buildActivity(DcStoreActivity.class, intent).setup();
        waitFor(() -> texts(first.get().getWindow().getDecorView()).contains("基围虾"));
        settle();
        DcStoreActivity dc = restored(first);
        waitFor(() -> texts(dc.getWindow().getDecorView()).contains("基围虾"));
        settle();
        // the old seckill tab goes with all its pages: only the new tab's one page is left
        assertEquals(1, pages(dc.getSupportFragmentManager()));
    }

    /** The seckill pages under the fragment manager, and under its fragments' own managers. */
    static int pages(android.support.v4.app.FragmentManager fm) {
        int n = 0;
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            // Counts SecondListFragment at every depth and recurses into a matching fragment's own
            // children too. One tab fragment holding one list page gives 0 + (1 + 0) = 1.
            n += (f instanceof SecondListFragment ? 1 : 0) + pages(f.getChildFragmentManager());
        }
        return n;
    }

    @Test
    public void joinOriginGroupBuying() {
        HomeActivity home = home();
        homeItem(home, "产地拼货").findViewById(R.id.txt_more).performClick();
        // peekNextStartedActivity reads the intent without taking it off the queue, so next can
        // still take it afterwards.
        android.content.Intent intent = shadowOf(home).peekNextStartedActivity();
        String url = intent.getStringExtra(com.daldalor.constant.Constant.KEY_WEB_URL);
        // Compared as a whole string, so the query parameters must come in this exact order.
        assertEquals(com.daldalor.api.constant.Constant.URL_BASE_SPELL_LIST + "storeId=12&cityId=110100&isShare=false", url);
        WebActivity web = next(home, WebActivity.class);
        waitFor(() -> texts(web.getWindow().getDecorView()).contains("产地拼货"));
    }

    @Test
    public void browseMarketGoodsByCategory() {
        HomeActivity home = home();
        homeItem(home, "新发地").findViewById(R.id.ll_market).performClick();
        GoodsAndMerchantActivity market = next(home, GoodsAndMerchantActivity.class);
        settle();
        waitFor(() -> texts(market.getWindow().getDecorView()).contains("精品菠菜"));
        View root = market.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("蔬菜") && shown.contains("水果") && shown.contains("精品菠菜"));
        // Past the last row the list offers the next category (its rows came without a notification).
        assertTrue(shown.toString(), shown.contains("点击查看下一分类"));
        clickText(root, "水果");
        settle();
        shown = texts(root);
        assertTrue(shown.toString(), shown.contains("赣南脐橙") && !shown.contains("精品菠菜"));
    }

    @Test
    public void browseMarketMerchants() {
        HomeActivity home = home();
        homeItem(home, "新发地").findViewById(R.id.ll_market).performClick();
        GoodsAndMerchantActivity market = next(home, GoodsAndMerchantActivity.class);
        View root = market.getWindow().getDecorView();
        clickText(root, "商家");
        waitFor(() -> texts(root).contains("鲜果汇"));
        settle();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("老王蔬菜批发") && shown.contains("鲜果汇"));
        clickText(root, "鲜果汇");
        CommonStoreActivity store = next(market, CommonStoreActivity.class);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("鲜果汇"));
    }

    @Test
    public void browseDeliveryCentres() {
        HomeActivity home = home();
        View card = homeItem(home, "新发地配送中心");
        // The card shows its centre count as "共2家".
        assertTrue(texts(card).toString(), texts(card).contains("共2家"));
        card.findViewById(R.id.ll_more).performClick();
        MoreDeliveryCenterActivity more = next(home, MoreDeliveryCenterActivity.class);
        waitFor(() -> texts(more.getWindow().getDecorView()).contains("北郊会员配送中心"));
        List<String> shown = texts(more.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("配送中心") && shown.contains("新发地农产品批发市场")
                && shown.contains("新发地配送中心") && shown.contains("北郊会员配送中心") && shown.contains("订单量5200"));
        clickText(more.getWindow().getDecorView(), "新发地配送中心");
        DcStoreActivity dc = next(more, DcStoreActivity.class);
        waitFor(() -> texts(dc.getWindow().getDecorView()).contains("新发地配送中心"));
    }

    @Test
    public void centreListOffersBindingAndDials() {
        com.daldalor.activity.CenterListActivity list = start(com.daldalor.activity.CenterListActivity.class);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("北郊会员配送中心"));
        View root = list.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("配送中心列表") && shown.contains("新发地农产品批发市场")
                && shown.contains("新发地配送中心") && shown.contains("北郊会员配送中心"));
        android.widget.ListView lv = list.findViewById(R.id.listview);
        // Uses the first attached row of the ListView; getNextStartedActivity then takes the dial
        // intent off the queue.
        lv.getChildAt(0).findViewById(R.id.iv_phone).performClick();
        android.content.Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000013", dial.getDataString());
    }

    @Test
    public void browsePresaleGoodsByDate() {
        com.daldalor.activity.HomePreActivity pre = start(com.daldalor.activity.HomePreActivity.class);
        settle();
        waitFor(() -> texts(pre.getWindow().getDecorView()).contains("【预售】海南西瓜（预售）"));
        List<String> shown = texts(pre.getWindow().getDecorView());
        // the one date is the day the watermelon, sold "下单后7天", can first come
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 7);
        // %1$ applies both fields to the same Calendar, giving the two-digit month and day joined
        // by 月 and 日, as the date tab shows them.
        String first = String.format(java.util.Locale.CHINA, "%1$tm月%1$td日", day);
        assertTrue(shown.toString(), shown.contains("预售商品") && shown.contains(first)
                && shown.contains("【预售】海南西瓜（预售）") && shown.contains("预计下单后7天送达"));
    }

    @Test
    public void newGoodsList() {
        // as the old home's "新品推荐" starts it
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), com.daldalor.activity.GoodsListActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("title", "新品推荐");
        // type is put as the String "1" while type_view is an int and sortDirection a boolean, and
        // each keeps that extra type.
        intent.putExtra("type_view", 1);
        intent.putExtra("sortDirection", false);
        com.daldalor.activity.GoodsListActivity list = start(com.daldalor.activity.GoodsListActivity.class, intent);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("赣南脐橙"));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("精品菠菜") && shown.contains("赣南脐橙"));
        // type 1: goods in stock only
        assertTrue(shown.toString(), !shown.contains("【预售】海南西瓜（预售）"));
        // A ListView row responds through its item listener, so clickRow is used instead of
        // clickText.
        clickRow(list.getWindow().getDecorView(), "赣南脐橙");
        DetailGoodsActivity goods = next(list, DetailGoodsActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("赣南脐橙"));
    }

    /** The view of the first date's page. */
    static View firstPage(com.daldalor.activity.HomePreActivity pre) {
        // Returns the first MarketFragment's view once its GoodsListView holds at least one item.
        for (android.support.v4.app.Fragment f : pre.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.daldalor.fragment.MarketFragment) {
                View page = f.getView();
                com.daldalor.views.GoodsListView list = find(page, com.daldalor.views.GoodsListView.class);
                // Waits on the adapter's data rather than on the views, since rows may be drawn
                // later.
                waitFor(() -> list.getList().size() > 0);
                return page;
            }
        }
        throw new AssertionError("no date page");
    }

    @Test
    public void sortAndFilterAGoodsList() {
        com.daldalor.activity.HomePreActivity pre = start(com.daldalor.activity.HomePreActivity.class);
        View page = firstPage(pre);
        View root = pre.getWindow().getDecorView();
        // Opens the sort choices; the grid is then looked up from the window's decor view, not the
        // page.
        page.findViewById(R.id.ll_time).performClick();
        settle();
        clickText(root.findViewById(R.id.gv_more), "成交量最高");
        settle();
        // texts gives strings in tree order, so indexOf gives display order. Only the first name
        // needs >= 0: a missing later name gives -1 and fails its < check.
        List<String> shown = texts(page);
        // best sellers first: 会员大白菜 1200, 黄心土豆 890, 精品菠菜 320
        assertTrue(shown.toString(), shown.indexOf("会员大白菜") >= 0
                && shown.indexOf("会员大白菜") < shown.indexOf("黄心土豆")
                && shown.indexOf("黄心土豆") < shown.indexOf("精品菠菜"));
        // (the dialog leaves at the end of an animation, which does not run here: a new page)
        pre = start(com.daldalor.activity.HomePreActivity.class);
        page = firstPage(pre);
        root = pre.getWindow().getDecorView();
        page.findViewById(R.id.ll_volume).performClick();
        settle();
        // The volume tab's grid here offers the 预售 filter, which should leave only presale goods
        // on the page.
        clickText(root.findViewById(R.id.gv_more), "预售");
        settle();
        shown = texts(page);
        assertTrue(shown.toString(), shown.contains("【预售】海南西瓜（预售）") && !shown.contains("精品菠菜"));
    }

    @Test
    public void browseNewStores() {
        com.daldalor.activity.ListStoreActivity list = start(com.daldalor.activity.ListStoreActivity.class);
        settle();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("鲜果汇"));
        View root = list.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("新店推荐") && shown.contains("老王蔬菜批发") && shown.contains("鲜果汇"));
        // stores of other cities are not listed
        assertTrue(shown.toString(), !shown.contains("浦东海鲜行"));
        clickText(root, "鲜果汇");
        CommonStoreActivity store = next(list, CommonStoreActivity.class);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("鲜果汇"));
    }

    @Test
    public void homeTabShowsWhenTheAppFirstOpenedOnAnotherTab() {
        login();
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Opens on tab 2, so the home list is never inflated and the lookup below is null.
        intent.putExtra("home_tab_index", 2);
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        HomeActivity home = controller.get();
        assertEquals(null, home.findViewById(R.id.rv_home_frag));
        // back to the first tab through a new intent (as pages returning home do)
        android.content.Intent back = new android.content.Intent(home, HomeActivity.class);
        back.putExtra("home_tab_index", 0);
        // newIntent delivers the intent to the same instance, so home still refers to the live
        // screen.
        controller.newIntent(back);
        // The null check comes first so the cast and getChildCount never run on a missing view.
        waitFor(() -> home.findViewById(R.id.rv_home_frag) != null
                && ((RecyclerView) home.findViewById(R.id.rv_home_frag)).getChildCount() > 3);
        assertTrue(texts(home.findViewById(R.id.rv_home_frag)).contains("新发地"));
    }

    @Test
    public void blankAreaCellOfTheMerchantGridDoesNothing() {
        HomeActivity home = home();
        homeItem(home, "新发地").findViewById(R.id.ll_market).performClick();
        GoodsAndMerchantActivity market = next(home, GoodsAndMerchantActivity.class);
        View root = market.getWindow().getDecorView();
        clickText(root, "商家");
        waitFor(() -> texts(root).contains("鲜果汇"));
        settle();
        // the area grid is padded to full rows with blank cells, which hold no stores
        View blank = blankArea(root);
        assertTrue(texts(root).toString(), blank != null);
        blank.performClick();
        settle();
        // The merchant list still shows its store after the tap, meaning the blank cell changed
        // nothing.
        assertTrue(texts(root).contains("鲜果汇"));
    }

    static View blankArea(View view) {
        // An rl_bg view is the whole answer for its subtree. It is returned only when its txt_area
        // exists and shows no text; otherwise the search goes on with its siblings.
        if (view.getId() == R.id.rl_bg) {
            android.widget.TextView name = view.findViewById(R.id.txt_area);
            // A named cell returns null here, so the area cells inside it are not searched.
            return name != null && name.getText().length() == 0 ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = blankArea(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
