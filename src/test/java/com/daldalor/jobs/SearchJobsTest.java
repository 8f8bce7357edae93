/*
 * Robolectric tests that drive the app's search screens end to end: the home search, a store's own
 * search, a delivery centre's search, voice search and order search. Each test starts or follows
 * screens with the AppTest helpers, types into fields and taps views, then checks the texts shown
 * and the intents the screens started. Voice search takes its result from the system property
 * "stub.speech.text", which the @After method clears after each test. drain empties the queue of
 * started screens, so a later getNextStartedActivity returns only what the following step started.
 * Several tests log in first, and searchMyOrders also places an order through
 * AfterPurchaseJobsTest so that there is one to find.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CartOrderNewActivity;
import com.daldalor.activity.CenterSearchActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.MyOrderActivity;
import com.daldalor.activity.OrderSearchActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.SearchActivity;
import com.daldalor.activity.SearchByStoreActivity;
import com.daldalor.activity.SearchGoodsActivity;
import com.daldalor.activity.SearchResultActivity;
import com.daldalor.api.helper.ApplicationHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Searching goods, stores, goods of one store, by voice, the history and my orders. */
public class SearchJobsTest extends AppTest {

    @After
    public void clearSpeech() {
        // Cleared after every test because searchByVoice and silenceIsReportedAndSearchesNothing
        // both set it, and a leftover value would be read by the next voice search.
        System.clearProperty("stub.speech.text");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void searchGoodsByKeyword() {
        // A buyer in 上海市: the search names no city, and finds the Shanghai prawns.
        AddressJobsTest.chooseCity("310100", "上海市");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_search);
        SearchActivity search = next(home, SearchActivity.class);
        settle();
        // Before any search has run, the hot words come from the seed data, and 菠菜 is one of them.
        assertTrue(texts(search.findViewById(R.id.ll_hot_content)).contains("菠菜"));
        type(search, R.id.et_content, "虾");
        click(search, R.id.tv_search);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        AddressJobsTest.layout(result);
        // The view pager holds the result tabs. Its texts are also the assertion message, so a
        // failure prints what was found instead.
        assertTrue(texts(result.findViewById(R.id.view_pager)).toString(), texts(result.findViewById(R.id.view_pager)).contains("基围虾"));

        // The hot words are now those searched, not the seed's.
        SearchActivity again = start(SearchActivity.class);
        settle();
        assertEquals(java.util.Arrays.asList("虾"), texts(again.findViewById(R.id.ll_hot_content)));
    }

    @Test
    public void searchStoresByName() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_search);
        SearchActivity search = next(home, SearchActivity.class);
        type(search, R.id.et_content, "老王");
        settle();
        // settle runs the work left pending by typing before tv_automatic is tapped. That tap
        // leads to store results, which must list the store named 老王 and not the other store 鲜果汇.
        click(search, R.id.tv_automatic);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        AddressJobsTest.layout(result);

        List<String> shown = texts(result.findViewById(R.id.view_pager));
        assertTrue(shown.toString(), shown.contains("老王蔬菜批发"));
        assertFalse(shown.contains("鲜果汇"));
    }

    @Test
    public void searchGoodsInsideOneStore() {
        // 首页 → a store (CommonStoreActivity, as its rows start it) → iv_search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonStoreActivity.class);
        intent.putExtra("storeId", "11");
        // The store id goes in as a String extra under "storeId", the same way
        // StorePagesJobsTest.open passes it.
        CommonStoreActivity store = start(CommonStoreActivity.class, intent);
        click(store, R.id.iv_search);
        SearchByStoreActivity search = next(store, SearchByStoreActivity.class);
        type(search, R.id.et_content, "菠菜");
        // This search is sent by the keyboard's search action on the field, not by a button.
        imeSearch(search);
        SearchGoodsActivity goods = next(search, SearchGoodsActivity.class);
        AddressJobsTest.layout(goods);

        List<String> shown = texts(goods.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("精品菠菜"));
        // Only goods of store 11 that match 菠菜 are listed, so another vegetable of the seed must
        // not appear.
        assertFalse(shown.contains("球生菜"));
    }

    @Test
    public void searchGoodsInsideADeliveryCentre() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterSearchActivity.class);
        intent.putExtra("storeId", "13");
        CenterSearchActivity search = start(CenterSearchActivity.class, intent);
        type(search, R.id.et_content, "胡萝卜");
        click(search, R.id.tv_search);
        AddressJobsTest.layout(search);
        List<String> shown = texts(search.findViewById(R.id.lv_content));
        assertTrue(shown.toString(), shown.contains("新鲜胡萝卜"));

        // The cart button of the page opens the cart.
        drain(search);
        click(search, R.id.iv_cart);
        assertEquals("com.daldalor.activity.CartActivity",
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByVoice() {
        // The speech stub returns this text as if it had been spoken.
        System.setProperty("stub.speech.text", "菠菜");
        // RECORD_AUDIO is granted beforehand so the voice button can record without asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login();
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.ll_search);
        SearchActivity search = next(home, SearchActivity.class);
        drain(search);
        search.findViewById(R.id.txt_voice_search).performClick();
        // Idling the main looper runs the work posted by the click, so the tip text is already set
        // when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("你可以试试这样说", ((TextView) search.findViewById(R.id.txt_tip1)).getText().toString());

        // Polls until recognition has started a screen. peek leaves that screen in the queue so
        // that next can still take it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals("菠菜", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        SearchResultActivity result = next(search, SearchResultActivity.class);
        AddressJobsTest.layout(result);
        assertTrue(texts(result.findViewById(R.id.view_pager)).contains("精品菠菜"));
    }

    @Test
    public void reuseOrClearMySearchHistory() {
        // Built with a controller instead of start, so the same instance can be paused and
        // resumed; the history tags are checked only after such a resume.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        settle();
        type(search, R.id.et_content, "鲜果");
        click(search, R.id.tv_automatic);
        drain(search);
        controller.pause().resume();
        type(search, R.id.et_content, "");
        AddressJobsTest.layout(search);
        // A search sent through tv_automatic is kept as a store search, so its tag reads as the
        // quoted keyword followed by 店铺.
        TextView tag = AddressJobsTest.findText(search.findViewById(R.id.fl_tags), "\"鲜果\"店铺");
        assertTrue(texts(search.findViewById(R.id.fl_tags)).toString(), tag != null);

        // A tap on the tag searches the store again.
        ((View) tag.getParent()).performClick();
        settle();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), again.getComponent().getClassName());
        // Repeating the search from history passes the stored keyword as the "title" extra.
        assertEquals("鲜果", again.getStringExtra("title"));

        click(search, R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要删除搜索历史吗？"));
        confirm.findViewById(R.id.positiveButton).performClick();
        // After the confirm button of the dialog, a second resume redraws the tags, and none may
        // be left.
        controller.pause().resume();
        AddressJobsTest.layout(search);
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.fl_tags)).getChildCount());
    }

    @Test
    public void deliveryCentreSearchKeepsItsHistory() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterSearchActivity.class);
        intent.putExtra("storeId", "13");
        CenterSearchActivity search = start(CenterSearchActivity.class, intent);
        type(search, R.id.et_content, "萝卜");
        click(search, R.id.tv_search);
        // Finishing the first screen makes the next start a new instance, which can only show 萝卜
        // if the history was kept.
        search.finish();

        CenterSearchActivity later = start(CenterSearchActivity.class, intent);
        AddressJobsTest.layout(later);
        assertTrue(texts(later.findViewById(R.id.lv_history)).contains("萝卜"));
        click(later, R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要删除历史搜索吗？"));
        confirm.findViewById(R.id.positiveButton).performClick();
        AddressJobsTest.layout(later);
        assertEquals(0, ((ViewGroup) later.findViewById(R.id.lv_history)).getChildCount());
    }

    @Test
    public void searchMyOrders() {
        login();
        // Leaves one order for the new login so that the order search has something to match.
        AfterPurchaseJobsTest.placeOrder("1003", "10", "onlinePayment", "selfDelivery");

        HomeActivity home = start(HomeActivity.class);
        // Selects tab index 2 of the home screen, whose page holds tv_all.
        home.onTabSelect(2);
        settle();
        drain(home);
        click(home, R.id.tv_all);
        MyOrderActivity orders = next(home, MyOrderActivity.class);
        click(orders, R.id.righticon);
        OrderSearchActivity search = next(orders, OrderSearchActivity.class);

        // An empty field sends nothing.
        click(search, R.id.tv_search);
        // With an empty field the tap sends nothing, so the result area rl_content stays GONE.
        assertEquals(View.GONE, search.findViewById(R.id.rl_content).getVisibility());

        type(search, R.id.et_content, "土豆");
        click(search, R.id.tv_search);
        AddressJobsTest.layout(search);
        List<String> shown = texts(search.findViewById(R.id.lv_content));
        // The order was placed with onlinePayment and never paid in this test, so its row shows
        // the goods name and 待付款.
        assertTrue(shown.toString(), shown.contains("黄心土豆") && shown.contains("待付款"));

        type(search, R.id.et_content, "海鲜");
        click(search, R.id.tv_search);
        AddressJobsTest.layout(search);
        // No order matches 海鲜, so the empty view rl_nodate is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_nodate).getVisibility());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void searchesRefuseSpecialCharacters() {
        login();
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_content, "菠菜<>");
        drain(search);
        click(search, R.id.tv_search);
        // The angle brackets make the search fail with a toast, and no result screen is started.
        assertEquals("请删除特殊字符", lastToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterSearchActivity.class);
        intent.putExtra("storeId", "13");
        CenterSearchActivity centre = start(CenterSearchActivity.class, intent);
        // The centre search refuses % in the same way and leaves its result area hidden.
        type(centre, R.id.et_content, "萝卜%");
        click(centre, R.id.tv_search);
        assertEquals("请删除特殊字符", lastToast());
        assertEquals(View.GONE, centre.findViewById(R.id.rl_content).getVisibility());
    }

    @Test
    public void silenceIsReportedAndSearchesNothing() {
        // The speech stub returns no text, as when nothing is said.
        System.setProperty("stub.speech.text", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity search = start(SearchActivity.class);
        drain(search);
        search.findViewById(R.id.txt_voice_search).performClick();
        // Polls until the tip changes to 未检测到语音, the app's message for silence.
        waitFor(() -> "未检测到语音".equals(((TextView) search.findViewById(R.id.txt_tip1)).getText().toString()));
        settle();
        // With nothing heard, no result screen is started.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ steps

    private static void imeSearch(Activity a) {
        ((EditText) a.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the search action finish, so the caller can take the screen it started.
        settle();
    }

    /** Forgets the screens started so far, so the next check sees only what follows. */
    private static void drain(Activity a) {
        // Each call to getNextStartedActivity takes the head of the queue, so calling it until
        // null empties the queue.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop
        }
    }
}
