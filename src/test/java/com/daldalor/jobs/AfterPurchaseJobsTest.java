/*
 * Robolectric tests of what a buyer does with an order after buying: viewing details, cancelling,
 * confirming receipt, paying what is still owed, reordering, showing a pickup code, tracking
 * delivery, reviewing and checking refunds. Each test first puts orders into the state it needs by
 * calling the order API directly through send(), which posts a JSON command with the logged-in
 * buyer's access token; that is why login() comes before any placeOrder. Screens are then created
 * with open() or AppTest's start(). The order lists live in ViewPager fragments, so shownList
 * finds the current tab's fragment, and row and rowTexts build rows straight from the unwrapped
 * adapter. started() drains a screen's queue of started activities to pick out the intent for a
 * given screen.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CommentNewActivity;
import com.daldalor.activity.H5OrderDetailActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.MyOrderActivity;
import com.daldalor.activity.OrderLogisticsInfoActivity;
import com.daldalor.activity.OrderMinusDetailActivity;
import com.daldalor.activity.OrderMinusListActivity;
import com.daldalor.activity.OrderMinusMoneyInfoActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs: what a buyer does with an order after buying. */
public class AfterPurchaseJobsTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** Sends a cmd to the stand-in as the app does (JSON body, the buyer's token); returns "response". */
    static JsonElement send(String cmd, Map<String, Object> parameters) {
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("cmd", cmd);
            body.put("parameters", parameters);
            // The token is read from whichever buyer is currently logged in, so the command runs
            // as that buyer.
            String token = ApplicationHelper.getInstance().getUser().getAccess_token();
            // Posts to /purchase with the token in the query string and the command plus
            // parameters as the JSON body.
            HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/purchase?access_token=" + token).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            // The body is written and its stream closed before the response is read;
            // getInputStream sends the request.
            try (OutputStream out = http.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                // Copies the response 4096 bytes at a time until read reports end of stream.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            JsonObject answer = new Gson().fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8), JsonObject.class);
            // A non-null "error" field fails the test with the command name and the error; only
            // "response" is returned to the caller.
            if (!answer.get("error").isJsonNull()) {
                throw new AssertionError(cmd + ": " + answer.get("error"));
            }
            return answer.get("response");
        } catch (java.io.IOException e) {
            // Wraps I/O failures as unchecked, so tests and helpers need not declare IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads alternating key and value arguments; for example, params("orderId", "9", "type", "0")
     * gives {orderId=9, type=0}. No arguments give an empty map, and an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Places an order of 5 球生菜 as the settle screen sends it; returns its id. */
    static String placeOrder(String payType, String deliveryType) {
        // Spec 1002 with a count of 5; buyTheSameGoodsAgain relies on that 5 when it checks the
        // cart.
        return placeOrder("1002", "5", payType, deliveryType);
    }

    static String placeOrder(String specId, String count, String payType, String deliveryType) {
        List<Object> lines = new ArrayList<>();
        lines.add(params("specId", specId, "productCount", count));
        JsonObject made = send("wr-order/purchaser/order/create", params("list", lines, "payTypeStr", payType,
                "deliveryTypeStr", deliveryType, "addressId", "selfDelivery".equals(deliveryType) ? "" : "201")).getAsJsonObject();
        // Returns only the first id in orderIds.
        return made.getAsJsonArray("orderIds").get(0).getAsString();
    }

    /** The order as the order search answers it. */
    static JsonObject orderJson(String orderId) {
        // Searches page 0 with the order id as key, then keeps only the row whose orderId matches
        // exactly, since the search may return other rows; a miss fails the test.
        JsonArray rows = send("wr-order/purchaser/order/search", params("key", orderId, "pageNumber", "0"))
                .getAsJsonObject().getAsJsonArray("content");
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Opens the launcher (the buyer logged in), taps 我的 and then the given order entry. */
    static MyOrderActivity myOrders(int entry) {
        HomeActivity home = mineTab();
        // The entry id is clicked in the 我的 fragment's view, and the intent it starts is used to
        // create the orders screen.
        home.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(entry).performClick();
        return open(MyOrderActivity.class, started(home, MyOrderActivity.class));
    }

    /** The launcher on its 我的 tab (the buyer logged in). */
    static HomeActivity mineTab() {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.onTabSelect(2);
        // Selecting a tab does not create the fragment's view at once, so the test waits until the
        // fragment exists and has a view.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("mineFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("mineFragment").getView() != null);
        return home;
    }

    /** The orders screen opened on a tab as the 我的 entries open it ("type" 0 all ... 4 to evaluate); logged in. */
    static MyOrderActivity myOrdersTab(int type) {
        // The tab is chosen through the "type" extra; the tests here use 0 (all), 1 (unpaid), 3
        // (to receive) and 4 (to evaluate).
        return open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", type));
    }

    /**
     * Creates a screen as the system would, without settle(): the caller waits for what it needs
     * (on these list screens settle() idles the looper without its frames, which holds the
     * answers back until its time limit).
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The order list shown on the current tab. */
    static ListView shownList(MyOrderActivity orders) {
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.id_viewpager);
        // Uses the tag format android:switcher:<pager id>:<position> that the pager's adapter
        // gives each page fragment, with the position taken from the current item.
        String tag = "android:switcher:" + R.id.id_viewpager + ":" + pager.getCurrentItem();
        waitFor(() -> orders.getSupportFragmentManager().findFragmentByTag(tag) != null
                && orders.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return orders.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_content);
    }

    static Adapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps a HeaderViewListAdapter, so positions count data rows only and never headers or
        // footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row of the order (its view, built as the list builds it), or null. */
    static View row(ListView list, String orderId) {
        Adapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            // Builds a new view for each position with no recycled view, so every order is
            // checked, not just the ones on screen.
            View v = a.getView(i, null, list);
            String no = ((TextView) v.findViewById(R.id.tv_order_id)).getText().toString();
            // The order text must begin with the three characters 订单：; the id is compared from
            // index 11 on, skipping 8 more characters. For example, 订单： followed by eight
            // characters and 42 matches order 42.
            if (no.startsWith("订单：") && no.substring(3 + 8).equals(orderId)) {
                return v;
            }
        }
        return null;
    }

    static View tapRow(ListView list, String orderId, int button) {
        try {
            // A timeout is swallowed here so that the assertion below can report the row count and
            // texts instead of a bare timeout.
            waitFor(() -> row(list, orderId) != null);
        } catch (AssertionError e) {
            // reported below with the rows shown
        }
        View row = row(list, orderId);
        assertNotNull("order " + orderId + " not listed: " + rows(list).getCount() + " " + rowTexts(list), row);
        View b = row.findViewById(button);
        // The button must be visible in this order's row, which shows that the row offers that
        // action in its current status.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        // Runs 100 ms of main-looper work so that dialogs or requests posted by the click start
        // before the caller checks them.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return row;
    }

    /**
     * The intent that last started the given screen (started intents come newest first; the
     * others and older ones are passed over).
     */
    static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // Consumes every queued intent, so a later next() or started() does not see these. Intents
        // for other screens are dropped, and the one kept is the last matching intent the loop
        // meets.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull(type.getSimpleName() + " not started", found);
        return found;
    }

    /** Every text of every row of a list, built as the list builds its rows. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            // Builds every row from the adapter and collects all of its texts in row order.
            out.addAll(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Whether the goods screen's first item holds a photo the server has given an id. */
    static boolean uploaded(Activity goods) {
        try {
            // Reads the screen's private goodsList field by reflection; the first item is cast to
            // the comment item bean so its image list can be checked.
            java.lang.reflect.Field f = goods.getClass().getDeclaredField("goodsList");
            f.setAccessible(true);
            List<?> items = (List<?>) f.get(goods);
            List<com.daldalor.bean.Images> imgs = ((com.daldalor.bean.CommentLoad.StoreListBean.StoreItemListBean) items.get(0)).getImgList();
            // False while the first item has no image or its first image has no id yet, which is
            // how waitFor knows the upload has not answered.
            return imgs != null && !imgs.isEmpty() && imgs.get(0).getId() != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void seeAnOrdersDetail() {
        login();
        String orderId = placeOrder("onlinePayment", "selfDelivery");
        MyOrderActivity orders = myOrders(R.id.tv_all);
        tapRow(shownList(orders), orderId, R.id.ll_order);
        H5OrderDetailActivity detail = next(orders, H5OrderDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadedUrl();
        String token = ApplicationHelper.getInstance().getUser().getAccess_token();
        // The detail URL must start with the purchaser order page, carry the token followed by &,
        // and end with the order id and the device's cid.
        assertTrue(url, url.startsWith(com.daldalor.api.constant.Constant.URL_ORDER_PURCHASER));
        assertTrue(url, url.contains("access_token=" + token + "&"));
        assertTrue(url, url.endsWith("&orderId=" + orderId + "&cid=" + com.daldalor.api.utils.AppUtils.getUniquePsuedoID()));
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void theUnpaidTabAfterTheScreenTurns() {
        login();
        String unpaid = placeOrder("onlinePayment", "selfDelivery");
        // A cash-on-delivery order goes straight to waiting for receipt, so it must stay out of
        // the unpaid tab.
        String delivered = placeOrder("cashOnDelivery", "gatherDistribution");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", 1);
        org.robolectric.android.controller.ActivityController<MyOrderActivity> before =
                org.robolectric.Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
        ListView first = shownList(before.get());
        // The unpaid order must be listed before saving, so the restored screen is compared
        // against a loaded list.
        waitFor(() -> row(first, unpaid) != null);
        // The system saves the screen, drops it and builds it again from what it saved.
        android.os.Bundle saved = new android.os.Bundle();
        // Follows the system's order when it tears an activity down: pause, save state, stop,
        // destroy.
        before.pause().saveInstanceState(saved).stop().destroy();
        // setup(saved) passes the bundle to onCreate, so the pager and its fragments are rebuilt
        // from the saved state.
        MyOrderActivity orders = org.robolectric.Robolectric.buildActivity(MyOrderActivity.class, intent).setup(saved).get();
        ListView list = shownList(orders);
        waitFor(() -> row(list, unpaid) != null);
        assertNull(row(list, delivered));
        // A restored tab is refreshed when it is chosen again.
        String later = placeOrder("onlinePayment", "selfDelivery");
        ((android.support.v4.view.ViewPager) orders.findViewById(R.id.id_viewpager)).setCurrentItem(0);
        ListView all = shownList(orders);
        waitFor(() -> row(all, later) != null);
    }

    @Test
    public void cancelAnOrder() {
        login();
        String orderId = placeOrder("onlinePayment", "selfDelivery");
        MyOrderActivity orders = myOrders(R.id.tv_wait_pay);
        ListView list = shownList(orders);
        tapRow(list, orderId, R.id.tv_cancel);
        Dialog reasons = latestDialog();
        assertTrue(reasons.isShowing());
        List<String> seen = texts(reasons.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("不想要了") && seen.contains("点错了"));
        // Picking a reason sends the cancel; the toast and the row's removal are polled together
        // because both follow the server's answer.
        reasons.findViewById(R.id.tv_order_not_want).performClick();
        waitFor(() -> "已取消".equals(lastToast()) && row(list, orderId) == null);
        JsonObject o = orderJson(orderId);
        // The status is also checked on the server, not only on screen.
        assertEquals("已取消", o.get("purchaseStatusTitle").getAsString());
    }

    @Test
    public void confirmReceipt() {
        login();
        // Cash on delivery: the store delivers at once, so the order waits for receipt.
        String orderId = placeOrder("cashOnDelivery", "gatherDistribution");
        MyOrderActivity orders = myOrders(R.id.tv_wait_receive);
        ListView list = shownList(orders);
        tapRow(list, orderId, R.id.tv_sure);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // For an order already paid, the dialog only asks the buyer to confirm they received the
        // goods.
        assertEquals("本订单已支付，请收到货后再点击“确认收货”！", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list, orderId) == null);
        // Confirming moves the order to 待评价, so it leaves the to-receive tab.
        assertEquals("待评价", orderJson(orderId).get("purchaseStatusTitle").getAsString());
    }

    /** Check of confirming receipt: money still owed (a presale order with only its deposit paid) leads to payment. */
    @Test
    public void payMoneyStillOwed_fromConfirmReceipt() {
        login();
        // Spec 1007 with a count of 100 is the presale line; only the wallet payment for the
        // deposit is reported below.
        String orderId = placeOrder("1007", "100", "onlinePayment", "selfDelivery");
        send("wr-order/purchaser/order/walletsPaidSuccess", params("orderId", orderId));
        MyOrderActivity orders = myOrdersTab(3);
        tapRow(shownList(orders), orderId, R.id.tv_sure);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还有未支付钱款，去支付？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's click start the cashier before the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Intent pay = started(orders, WXPayEntryActivity.class);
        // The cashier is opened with type "2" and the order id; the order itself stays 待收货 until
        // the rest is paid.
        assertEquals("2", pay.getStringExtra("type"));
        assertEquals(orderId, pay.getStringExtra("orderId"));
        assertEquals("待收货", orderJson(orderId).get("purchaseStatusTitle").getAsString());
        WXPayEntryActivity cashier = start(WXPayEntryActivity.class, pay);
        waitFor(() -> texts(cashier.getWindow().getDecorView()).contains("需支付"));
    }

    @Test
    public void buyTheSameGoodsAgain() {
        login();
        String orderId = placeOrder("onlinePayment", "selfDelivery");
        // The order is cancelled through the API, so its row offers the 再次购买 button (tv_more).
        send("wr-order/purchaser/order/cancel", params("orderId", orderId, "reason", "点错了"));
        // The cart count before the reorder, so the check below does not depend on what earlier
        // tests left in the cart.
        double before = inCart("1002");
        MyOrderActivity orders = myOrdersTab(0);
        // Empties the started queue; the loop body is empty because getNextStartedActivity itself
        // removes each intent.
        while (shadowOf(orders).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        tapRow(shownList(orders), orderId, R.id.tv_more);
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent home = started(orders, HomeActivity.class);
        // The reorder opens home on tab index 1, the cart.
        assertEquals(1, home.getIntExtra("home_tab_index", -1));
        // The cart grows by the order's 5 units; the count is a double, hence the tolerance.
        assertEquals(before + 5, inCart("1002"), 0.001);
        HomeActivity cart = open(HomeActivity.class, home);
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("cartFragment") != null
                && cart.getSupportFragmentManager().findFragmentByTag("cartFragment").isVisible());
        Fragment shownCart = cart.getSupportFragmentManager().findFragmentByTag("cartFragment");
        waitFor(() -> texts(shownCart.getView()).contains("球生菜"));
    }

    /** The count of a spec in the buyer's cart. */
    static double inCart(String specId) {
        // Adds up "cnt" for every object carrying this specId in every array value of the
        // response, so a spec listed under several keys is counted in each; no match gives 0.
        JsonObject cnt = send("wr-order/purchaser/cart/cnt", params()).getAsJsonObject();
        double n = 0;
        for (Map.Entry<String, JsonElement> e : cnt.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    if (x.isJsonObject() && x.getAsJsonObject().has("specId")
                            && specId.equals(x.getAsJsonObject().get("specId").getAsString())) {
                        n += x.getAsJsonObject().get("cnt").getAsDouble();
                    }
                }
            }
        }
        return n;
    }

    @Test
    public void showMyPickupCode() {
        login();
        String orderId = placeOrder("cashOnDelivery", "gatherDistribution");
        String code = orderJson(orderId).get("inspectCode").getAsString();
        MyOrderActivity orders = myOrdersTab(3);
        tapRow(shownList(orders), orderId, R.id.tv_code);
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        // The sheet shows the code one character per view, six views in all.
        int[] ids = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6};
        StringBuilder shownCode = new StringBuilder();
        for (int id : ids) {
            shownCode.append(((TextView) sheet.findViewById(id)).getText());
        }
        // Only the first six characters of the server's inspectCode are compared.
        assertEquals(code.substring(0, 6), shownCode.toString());
    }

    @Test
    public void trackTheDelivery() {
        login();
        String orderId = placeOrder("cashOnDelivery", "gatherDistribution");
        MyOrderActivity orders = myOrdersTab(3);
        ListView list = shownList(orders);
        // The list's button opens the trace web page.
        tapRow(list, orderId, R.id.tv_logistics);
        WebActivity trace = next(orders, WebActivity.class);
        // The trace page URL is the trace base, then orderId=<id>&oc=android.
        assertEquals(com.daldalor.api.constant.Constant.URL_ORDER_TRACE + "orderId=" + orderId + "&oc=android",
                shadowOf((WebView) trace.findViewById(R.id.wv)).getLastLoadedUrl());
        // The order page's order link opens the native track.
        tapRow(list, orderId, R.id.ll_order);
        H5OrderDetailActivity page = next(orders, H5OrderDetailActivity.class);
        WebView wv = page.findViewById(R.id.wv);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "epfreshbuyerclick://order?id=" + orderId));
        OrderLogisticsInfoActivity track = next(page, OrderLogisticsInfoActivity.class);
        // Waits until the receiver line appears, which shows the track data has loaded.
        waitFor(() -> shown(track).contains("收货人：张三"));
        List<String> seen = shown(track);
        assertTrue(seen.toString(), seen.contains("收货人：张三"));
        assertTrue(seen.toString(), seen.contains("支付方式：货到付款"));
        List<String> timeline = rowTexts(track.findViewById(R.id.lv));
        assertTrue(timeline.toString(), timeline.contains("订单已提交，等待付款"));
        assertTrue(timeline.toString(), timeline.contains("商家已发货，配送中"));
        // On its way from the store (新发地) to 建国门外大街: its distance, and 催货 dials the store.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("配送公里数：约\\d+\\.\\d公里")));
        assertTrue(track.findViewById(R.id.tv_urge).isShown());
        click(track, R.id.tv_urge);
        Intent dial = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 催货 dials the store's number with ACTION_DIAL; it does not place the call.
        assertEquals("tel:13900000011", dial.getDataString());
    }

    /** Check of tracking the delivery: no order id. */
    @Test
    public void trackWithoutIdCloses() {
        // Opened with no extras at all.
        OrderLogisticsInfoActivity track = start(OrderLogisticsInfoActivity.class);
        assertEquals("数据有误，请重试", lastToast());
        assertTrue(track.isFinishing());
    }

    /** Receives a cash order and opens its review from the order page's assess link. */
    static CommentNewActivity review(String orderId) {
        // Receipt is confirmed through the API with type "0", so the order moves to the
        // to-evaluate tab.
        send("wr-order/purchaser/order/confirmReceiveGood", params("orderId", orderId, "type", "0"));
        MyOrderActivity orders = myOrdersTab(4);
        tapRow(shownList(orders), orderId, R.id.ll_order);
        H5OrderDetailActivity page = next(orders, H5OrderDetailActivity.class);
        WebView wv = page.findViewById(R.id.wv);
        // The order page's assess link must be claimed by the WebViewClient and open
        // CommentNewActivity.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "epfreshbuyerclick://assess?id=" + orderId));
        CommentNewActivity review = next(page, CommentNewActivity.class);
        ListView stores = review.findViewById(R.id.lv_comment_new);
        // Stores load asynchronously; the helper returns once at least one store row is present.
        waitFor(() -> stores.getAdapter().getCount() > 0);
        return review;
    }

    @Test
    public void reviewAnOrder() {
        login();
        String orderId = placeOrder("cashOnDelivery", "gatherDistribution");
        CommentNewActivity review = review(orderId);
        ListView stores = review.findViewById(R.id.lv_comment_new);
        // Builds the first store's row from the adapter, so the click below uses that row's own
        // listeners.
        View store = stores.getAdapter().getView(0, null, stores);
        List<String> seen = texts(store);
        assertTrue(seen.toString(), seen.contains("老王蔬菜批发"));
        // iv_comment_1 is the first rating icon; the server then records a productScore of 1.
        store.findViewById(R.id.iv_comment_1).performClick();
        click(review, R.id.rightbtn);
        waitFor(() -> "评价成功".equals(lastToast()));
        assertTrue(review.isFinishing());
        // The review finishes with RESULT_OK, and the order becomes 已完成.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals("已完成", orderJson(orderId).get("purchaseStatusTitle").getAsString());
        assertEquals(1, orderJson(orderId).getAsJsonArray("result").get(0).getAsJsonObject().get("productScore").getAsInt());
    }

    @Test
    public void commentOnGoodsWithPhotos() throws Exception {
        login();
        String orderId = placeOrder("cashOnDelivery", "gatherDistribution");
        CommentNewActivity review = review(orderId);
        ListView stores = review.findViewById(R.id.lv_comment_new);
        // tv_comment_go opens the goods screen for this store with an intent that carries the
        // store.
        stores.getAdapter().getView(0, null, stores).findViewById(R.id.tv_comment_go).performClick();
        Intent toGoods = started(review, com.daldalor.activity.CommentGoodsActivity.class);
        com.daldalor.activity.CommentGoodsActivity goods = start(com.daldalor.activity.CommentGoodsActivity.class, toGoods);
        ListView items = goods.findViewById(R.id.lv_comment_new);
        View item = items.getAdapter().getView(0, null, items);
        // The text includes the order id, so the comment can be told apart from comments left by
        // earlier runs.
        String text = "菜很新鲜 " + orderId;
        ((TextView) item.findViewById(R.id.et_comment_content)).setText(text);
        // A photo from the album.
        item.findViewById(R.id.pu_cover_1).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's second item is the album; the test checks that it starts an
        // ACTION_GET_CONTENT request for a result.
        shadowOf(choose).clickOnItem(1);
        Intent album = shadowOf(goods).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Writes a real 800x600 PNG with the JVM's image classes, so the screen has an actual file
        // to crop and upload.
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", photo);
        // Hands the album result back with the file's Uri, as the picker would.
        shadowOf(goods).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The cropped photo is uploaded; its id then stands in the item.
        waitFor(() -> uploaded(goods));
        click(goods, R.id.rightbtn);
        assertTrue(goods.isFinishing());
        // The goods screen's result goes back to the review under the toGoods request, so the
        // review submits with the item comments.
        shadowOf(review).receiveResult(toGoods, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        click(review, R.id.rightbtn);
        waitFor(() -> "评价成功".equals(lastToast()));
        JsonArray comments = send("wr-store/store/comment/list", params("productId", "1002", "pageNumber", "0"))
                .getAsJsonObject().getAsJsonArray("content");
        JsonObject mine = null;
        for (JsonElement e : comments) {
            // Keeps the last comment whose content equals the text exactly; null means the comment
            // was never saved.
            mine = text.equals(e.getAsJsonObject().get("content").getAsString()) ? e.getAsJsonObject() : mine;
        }
        assertNotNull(comments.toString(), mine);
        // The single album photo becomes one attachment URL.
        assertEquals(1, mine.getAsJsonArray("attachmentUrls").size());
    }

    /** Check of commenting on goods: a store with no items closes the goods screen. */
    @Test
    public void storeWithoutItemsCloses() {
        com.daldalor.bean.CommentLoad.StoreListBean empty = new com.daldalor.bean.CommentLoad.StoreListBean();
        // A store bean whose item list is empty is passed as the "storeBean" extra.
        empty.setStoreItemList(new ArrayList<>());
        com.daldalor.activity.CommentGoodsActivity goods = start(com.daldalor.activity.CommentGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.daldalor.activity.CommentGoodsActivity.class).putExtra("storeBean", empty));
        assertEquals("信息有误稍后重试", lastToast());
        assertTrue(goods.isFinishing());
    }

    /** Check of reviewing an order: no order id closes the screen without asking the server. */
    @Test
    public void reviewWithoutIdCloses() {
        CommentNewActivity review = start(CommentNewActivity.class);
        assertEquals("没收到id", lastToast());
        assertTrue(review.isFinishing());
        // With no id the screen stops before its layout is set, so the review list is absent.
        assertNull("the screen went on without an id", review.findViewById(R.id.lv_comment_new));
    }

    // ------------------------------------------------------------------ refunds

    /** A paid order cancelled before delivery: its money goes back as a refund ("减免退"). */
    static String refundedOrder() {
        String orderId = placeOrder("onlinePayment", "selfDelivery");
        // The old value of stub.deliverAfterSeconds is kept so the finally block can put it back.
        String before = System.getProperty("stub.deliverAfterSeconds");
        // Set to 3600 while the order is paid and cancelled, so the cancel falls before delivery.
        System.setProperty("stub.deliverAfterSeconds", "3600");
        try {
            send("wr-order/purchaser/order/walletsPaidSuccess", params("orderId", orderId));
            send("wr-order/purchaser/order/cancel", params("orderId", orderId, "reason", "不想要了"));
        } finally {
            // An unset property is cleared again instead of being set to a value, so later tests
            // see what was there before.
            if (before == null) {
                System.clearProperty("stub.deliverAfterSeconds");
            } else {
                System.setProperty("stub.deliverAfterSeconds", before);
            }
        }
        return orderId;
    }

    @Test
    public void seeMyReductionsAndRefunds() {
        login();
        String orderId = refundedOrder();
        String orderNo = orderJson(orderId).get("orderNo").getAsString();
        HomeActivity home = mineTab();
        home.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(R.id.tv_minus).performClick();
        OrderMinusListActivity minus = open(OrderMinusListActivity.class, started(home, OrderMinusListActivity.class));
        ListView list = minus.findViewById(R.id.listview);
        // Waits until the list's texts contain the order number, not the order id.
        waitFor(() -> rowTexts(list).toString().contains(orderNo));
        Adapter a = rows(list);
        View mine = null;
        // Stops at the first row whose texts contain the order number; rows that do not match
        // leave mine null, so the loop goes on.
        for (int i = 0; i < a.getCount() && mine == null; i++) {
            View v = a.getView(i, null, list);
            mine = texts(v).toString().contains(orderNo) ? v : null;
        }
        assertNotNull("no refund row of " + orderNo, mine);
        List<String> seen = texts(mine);
        assertTrue(seen.toString(), seen.toString().contains("球生菜"));
        mine.findViewById(R.id.ll_order_child).performClick();
        OrderMinusDetailActivity detail = next(minus, OrderMinusDetailActivity.class);
        // The detail screen receives the order id under the "id" extra.
        assertEquals(orderId, detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void seeOneReductionOrRefund() {
        login();
        String orderId = refundedOrder();
        OrderMinusDetailActivity detail = start(OrderMinusDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMinusDetailActivity.class).putExtra("id", orderId));
        // 张三 appearing is taken as the sign that the detail has loaded.
        waitFor(() -> shown(detail).toString().contains("张三"));
        String seen = shown(detail).toString();
        assertTrue(seen, seen.contains("退款"));
        assertTrue(seen, seen.contains("已退款") && seen.contains("退款渠道：钱包"));
        assertTrue(seen, seen.contains("张三"));
        // tv_reason must be shown; tapping it passes the cancel reason to FailReasonActivity.
        assertTrue(detail.findViewById(R.id.tv_reason).isShown());
        click(detail, R.id.tv_reason);
        Intent reason = started(detail, com.daldalor.activity.FailReasonActivity.class);
        assertEquals("不想要了", reason.getStringExtra("reason"));
        click(detail, R.id.ll_see);
        // ll_see opens the records list for this order, passing its id.
        Intent records = started(detail, OrderMinusListActivity.class);
        assertEquals(orderId, records.getStringExtra("id"));
    }

    /** Check of seeing one reduction or refund: no id. */
    @Test
    public void detailWithoutIdCloses() {
        OrderMinusDetailActivity detail = start(OrderMinusDetailActivity.class);
        assertEquals("没收到订单号", lastToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seeWhereTheRefundMoneyWent() {
        login();
        String orderId = refundedOrder();
        OrderMinusDetailActivity detail = start(OrderMinusDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMinusDetailActivity.class).putExtra("id", orderId));
        waitFor(() -> shown(detail).toString().contains("张三"));
        assertTrue(detail.findViewById(R.id.tv_money_way).isShown());
        click(detail, R.id.tv_money_way);
        OrderMinusMoneyInfoActivity money = next(detail, OrderMinusMoneyInfoActivity.class);
        waitFor(() -> shown(money).toString().contains("退款已到账"));
        String seen = shown(money).toString();
        // orderSumPrice is compared as text with the shown amount followed by 元.
        String paid = orderJson(orderId).get("orderSumPrice").getAsString();
        assertTrue(seen, seen.contains("钱包"));
        assertTrue(seen, seen.contains("退款已到账"));
        // Accepts the price as given, or with an all-zero fraction removed: 12.00 also matches
        // 12元, while 12.50 must appear unchanged.
        assertTrue(seen + " / " + paid, seen.contains(paid + "元") || seen.contains(paid.replaceAll("\\.0+$", "") + "元"));
    }

    /** Check of seeing where the refund money went: no id. */
    @Test
    public void moneyWithoutIdCloses() {
        // Opened with no extras.
        OrderMinusMoneyInfoActivity money = start(OrderMinusMoneyInfoActivity.class);
        assertEquals("数据有误，请重试", lastToast());
        assertTrue(money.isFinishing());
    }
}
