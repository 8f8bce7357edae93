/*
 * Robolectric tests that drive the app's web screens the way a page would. Each test opens a
 * screen on a test URL, then either feeds a link to the screen's WebViewClient or calls its
 * JSBridge object by reflection. It then checks the results: which screens were started and with
 * what extras, what the WebView loaded or evaluated, and which dialog or toast appeared. The
 * helpers page, link, started and bridge carry that path, and tests that need a user call login
 * first. Because started drains the queue of started intents, each check has to follow its own
 * link before the next link is sent.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.CartActivity;
import com.daldalor.activity.CommentNewActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.H5OrderDetailActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.OrderLogisticsInfoActivity;
import com.daldalor.activity.OrderMinusRecordActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.activity.WebCommonActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.basedialog.NewShareDialog;
import com.daldalor.basedialog.ShareDialog;
import com.daldalor.constant.Constant;
import com.daldalor.jsbridge.BridgeWebView;
import com.daldalor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Jobs: web pages, their links and their bridge calls. */
public class WebPageJobsTest extends AppTest {

    /**
     * Base URL for every page in these tests; queries are appended to it. The bridge test relies
     * on its host differing from the one it navigates to later.
     */
    static final String PAGE = "http://m.shop.example/help/page.html";

    /**
     * Puts the URL and title extras that the web screens read into the launch intent, then passes
     * the intent to start.
     */
    static <T extends Activity> T page(Class<T> type, String url, String title) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(Constant.KEY_WEB_URL, url).putExtra(Constant.KEY_WEB_TITLE, title));
    }

    /**
     * Every web screen tested here is assumed to hold its WebView under the id wv; findViewById
     * gives null otherwise, and the helpers would then fail.
     */
    static WebView web(Activity a) {
        return a.findViewById(R.id.wv);
    }

    /** The page navigates to a link: the WebViewClient is asked, as the WebView asks it. */
    static boolean link(Activity a, String url) {
        WebView wv = web(a);
        // True means the client handled the URL itself; false means the WebView goes on to load it
        // as a page, which the final check of the links test expects for an ordinary http link.
        boolean taken = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        // Runs work the client posted to the main looper, such as starting a screen or showing a
        // toast, so it is done before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return taken;
    }

    /**
     * The intent that last started the given screen (started intents come newest first; the
     * others and older ones are passed over).
     */
    static Intent started(Activity from, Class<?> type) {
        // The loop empties the whole queue, so a later call only sees intents started after this
        // one.
        Intent found = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // The queue gives the newest intent first, so keeping the first match returns the most
            // recent start; intents for other classes or without a component are dropped.
            if (found == null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull(type.getSimpleName() + " not started", found);
        return found;
    }

    /**
     * The page extra of 3 is what comes back in the result intent when the screen closes after a
     * notify link, as actOnAnOrderFromAPage checks.
     */
    static H5OrderDetailActivity orderPage(String orderId) {
        return start(H5OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), H5OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra(Constant.KEY_WEB_URL, PAGE).putExtra(Constant.KEY_WEB_TITLE, "订单详情")
                .putExtra("page", 3));
    }

    @Test
    public void shareAWebPage() {
        WebActivity lesson = page(WebActivity.class, PAGE + "?id=1", "e批课堂");
        assertEquals(View.VISIBLE, lesson.righticon.getVisibility());
        click(lesson, R.id.righticon);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With storeId and cityId extras the same screen's share icon opens NewShareDialog instead
        // of ShareDialog.
        WebActivity spell = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(Constant.KEY_WEB_URL, PAGE).putExtra(Constant.KEY_WEB_TITLE, "产地拼货")
                .putExtra("storeId", "12").putExtra("cityId", "110100"));
        click(spell, R.id.righticon);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A plain page offers no share; "_share_" in the url does.
        WebCommonActivity plain = page(WebCommonActivity.class, PAGE, "帮助");
        assertEquals(View.GONE, plain.righticon.getVisibility());
        WebCommonActivity shared = page(WebCommonActivity.class, PAGE + "?a=_share_", "活动");
        assertEquals(View.VISIBLE, shared.righticon.getVisibility());
        click(shared, R.id.righticon);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Loading the page with the share marker also appends &oc=android to the URL that reaches
        // the WebView.
        assertEquals(PAGE + "?a=_share_&oc=android", shadowOf(web(shared)).getLastLoadedUrl());
    }

    @Test
    public void openGoodsStoresAndTheCartFromPageLinks() {
        login();
        WebActivity web = page(WebActivity.class, PAGE, "活动");
        assertTrue(link(web, "epfreshbuyerclick://product?id=1001&serviceStoreId=11"));
        Intent goods = started(web, DetailGoodsActivity.class);
        assertEquals("1001", goods.getStringExtra("id"));
        // The store id reaches the goods screen as an int extra (11), while the product id stays a
        // String.
        assertEquals(11, goods.getIntExtra("serviceStoreId", 0));

        assertTrue(link(web, "epfreshbuyerclick://store?id=11&salestype=1"));
        assertEquals("11", started(web, CommonStoreActivity.class).getStringExtra("storeId"));
        // A delivery centre's store link asks the server for the centre first.
        assertTrue(link(web, "epfreshbuyerclick://store?id=13&salestype=2"));
        // This store link waits on a server reply, so its start can come after the 100 ms idle in
        // link; waitFor keeps waiting until some intent is queued.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertTrue(started(web, DcStoreActivity.class).getStringExtra("data").contains("新发地配送中心"));

        assertTrue(link(web, "tel:13900000011"));
        // The dial intent is read straight from the queue because started matches by component
        // class, and this intent is checked only by action and data.
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());

        assertTrue(link(web, "epfreshbuyerclick://servicephone?phone=4000000000"));
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The service-phone link copies the number to the clipboard instead of dialling it.
        assertEquals("4000000000", clip.getText().toString());

        assertTrue(link(web, "epfreshpurchaseclick://goToShopCar"));
        started(web, CartActivity.class);
        assertTrue(link(web, "epfreshpurchaseclick://goToGoodDetail?storeId=11&id=1002&promotionId=undefined"));
        Intent second = started(web, DetailGoodsActivity.class);
        assertEquals("1002", second.getStringExtra("id"));
        // A promotionId of "undefined" is treated as absent, so no promotionItemId extra is sent.
        assertFalse(second.hasExtra("promotionItemId"));
        assertTrue(link(web, "epfreshpurchaseclick://goToBack"));
        // goToBack finishes this screen, so the rest of the test uses a fresh order page.
        assertTrue(web.isFinishing());

        // The order page's links use the screen as their context.
        H5OrderDetailActivity order = orderPage("1");
        // On the order page the promotion link passes promotionid on as promotionItemId and
        // storeId as the int serviceStoreId.
        assertTrue(link(order, "epfreshbuyerclick://promotionproduct?id=1001&promotionid=501&storeId=11"));
        Intent promo = started(order, DetailGoodsActivity.class);
        assertEquals("501", promo.getStringExtra("promotionItemId"));
        assertEquals(11, promo.getIntExtra("serviceStoreId", 0));
        // Ordinary pages load as pages.
        assertFalse(link(order, "http://m.shop.example/other.html"));
    }

    @Test
    public void actOnAnOrderFromAPage() {
        login();
        H5OrderDetailActivity order = orderPage("42");
        assertTrue(link(order, "epfreshbuyerclick://minus?id=42"));
        assertEquals("42", started(order, OrderMinusRecordActivity.class).getStringExtra("id"));
        assertTrue(link(order, "epfreshbuyerclick://order?id=42"));
        assertEquals("42", started(order, OrderLogisticsInfoActivity.class).getStringExtra("logisticsNo"));
        assertTrue(link(order, "epfreshbuyerclick://assess?id=42"));
        assertEquals("42", started(order, CommentNewActivity.class).getStringExtra("orderId"));
        assertTrue(link(order, "epfreshbuyerclick://pay?id=42"));
        Intent pay = started(order, WXPayEntryActivity.class);
        // The pay link starts the payment screen with payWay 1; the surepay link below starts it
        // with the String type "2" instead.
        assertEquals(1, pay.getIntExtra("payWay", 0));
        assertEquals("42", pay.getStringExtra("orderId"));
        assertTrue(link(order, "epfreshbuyerclick://surepay?id=42"));
        assertEquals("2", started(order, WXPayEntryActivity.class).getStringExtra("type"));
        assertTrue(link(order, "epfreshbuyerclick://again?id=42"));
        // The default of -1 makes a missing tab extra fail rather than read as tab 0.
        assertEquals(1, started(order, HomeActivity.class).getIntExtra("home_tab_index", -1));
        // A relogin loads the page again with the new token.
        assertTrue(link(order, "epfreshbuyerclick://loginexc"));
        Intent login = started(order, LoginActivity.class);
        assertTrue(login.getBooleanExtra("relogin", false));
        // A user must exist again before the login result arrives, because the reload reads that
        // user's token.
        login();
        // Delivering RESULT_OK for the login intent makes the order page reload with access_token=
        // set to the current token, followed by &.
        shadowOf(order).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(web(order)).getLastLoadedUrl().contains("access_token="
                + ApplicationHelper.getInstance().getUser().getAccess_token() + "&"));
        // notify marks the caller for a refresh, which it gets when the page closes.
        H5OrderDetailActivity other = orderPage("43");
        assertTrue(link(other, "epfreshbuyerclick://notify"));
        // After a notify link, finishing the screen sets RESULT_OK and a result intent carrying
        // the page extra (3) given in orderPage.
        other.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals(3, shadowOf(other).getResultIntent().getIntExtra("page", 0));

        // The general pages: again opens the cart tab; assess loads the comment page in place.
        WebActivity web = page(WebActivity.class, PAGE, "订单");
        assertTrue(link(web, "epfreshbuyerclick://again?id=42"));
        assertEquals(1, started(web, HomeActivity.class).getIntExtra("home_tab_index", -1));
        assertTrue(link(web, "epfreshbuyerclick://assess?id=42"));
        // On the general web screen, assess does not start CommentNewActivity; it loads the
        // comment URL with orderId and accountId into the same WebView.
        assertEquals(com.daldalor.api.constant.Constant.URL_ORDER_COMMENT + "orderId=42&accountId="
                + ApplicationHelper.getInstance().getUser().getAccountId(), shadowOf(web(web)).getLastLoadedUrl());
        WebCommonActivity common = page(WebCommonActivity.class, PAGE + "?from=app", "订单");
        assertTrue(link(common, "epfreshbuyerclick://again?id=42"));
        assertEquals(1, started(common, HomeActivity.class).getIntExtra("home_tab_index", -1));
        assertTrue(link(common, "epfreshbuyerclick://loginexc"));
        Intent relogin = started(common, LoginActivity.class);
        // The relogin reload keeps the page's own query and adds the phone and token parameters;
        // the user from earlier in the test is still logged in.
        shadowOf(common).receiveResult(relogin, Activity.RESULT_OK, new Intent());
        String again = shadowOf(web(common)).getLastLoadedUrl();
        assertTrue(again, again.startsWith(PAGE + "?from=app&phone=13800000000&token="
                + ApplicationHelper.getInstance().getUser().getAccess_token()));
    }

    @Test
    public void uploadAPhotoOrPostACommentFromAPage() throws Exception {
        login();
        WebActivity web = page(WebActivity.class, com.daldalor.api.constant.Constant.URL_ORDER_COMMENT + "orderId=1", "评价");
        // A submit text that is not the success text only shows as a toast and leaves the screen
        // open.
        assertTrue(link(web, "epfreshpurchaseclick://comentSubmit?text=" + Uri.encode("请填写评价")));
        assertEquals("请填写评价", lastToast());
        assertFalse(web.isFinishing());

        assertTrue(link(web, "epfreshpurchaseclick://clickUpload"));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second choice in the upload dialog; it starts an ACTION_GET_CONTENT picker
        // for a result.
        shadowOf(choose).clickOnItem(1);
        Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        // A real 300x300 PNG is written to a temp file so the screen has an image it can read when
        // the picker's result names that file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String js = shadowOf(web(web)).getLastLoadedUrl();
        // The upload reaches the page as a javascript:getOtherUpload(' call whose argument makes
        // it longer than 100 characters; the failure message shows at most its first 80
        // characters.
        assertTrue(js.substring(0, Math.min(80, js.length())), js.startsWith("javascript:getOtherUpload('") && js.length() > 100);

        assertTrue(link(web, "epfreshpurchaseclick://comentSubmit?text=" + Uri.encode("评论成功")));
        assertEquals("评论成功", lastToast());
        // The success text both shows a toast and finishes the screen with RESULT_OK.
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        H5OrderDetailActivity order = orderPage("44");
        // The order page treats the same success submit the same way and closes with RESULT_OK.
        assertTrue(link(order, "epfreshpurchaseclick://comentSubmit?text=" + Uri.encode("评论成功")));
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    /** Calls the page's JSBridge.callHandler as the page would, and returns the script run back. */
    static String bridge(Activity a, String function, String data, String callbackId) throws Exception {
        // Reflection is used because only the name under which the object was added to the WebView
        // is known here, not its class.
        Object js = shadowOf(web(a)).getJavascriptInterface("JSBridge");
        Method call = js.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.invoke(js, function, data, callbackId);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // This is the last script evaluated on the WebView, so a call that evaluates nothing
        // returns the previous call's script.
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    @Test
    public void answerAPagesBridgeCalls() throws Exception {
        login();
        WebCommonActivity page = page(WebCommonActivity.class, PAGE, "店铺");
        String token = ApplicationHelper.getInstance().getUser().getAccess_token();
        String login = bridge(page, "loginData", "", "cb1");
        // loginData answers JSBridgeCallback('cb1','json') with a JSON object that holds the
        // current token and a clientIdentifierCode.
        assertTrue(login, login.startsWith("JSBridgeCallback('cb1','") && login.contains("\"token\":\"" + token + "\"")
                && login.contains("clientIdentifierCode"));
        String device = bridge(page, "deviceInfo", "", "cb2");
        assertTrue(device, device.startsWith("JSBridgeCallback('cb2','") && device.contains("\"os\":\"android\""));
        // getStoreInfo answers with an empty JSON object, which is compared as the exact string.
        assertEquals("JSBridgeCallback('cb3','{}')", bridge(page, "getStoreInfo", "", "cb3"));
        bridge(page, "commodityDetail", "{\"productId\":\"1001\",\"promotionItemId\":\"501\"}", "cb4");
        Intent goods = started(page, DetailGoodsActivity.class);
        assertEquals("1001", goods.getStringExtra("id"));
        assertEquals("501", goods.getStringExtra("promotionItemId"));
        bridge(page, "openLink", "{\"link\":\"" + PAGE + "?n=2\",\"title\":\"详情\"}", "cb5");
        Intent next = started(page, WebCommonActivity.class);
        assertEquals(PAGE + "?n=2", next.getStringExtra(Constant.KEY_WEB_URL));
        assertEquals("详情", next.getStringExtra(Constant.KEY_WEB_TITLE));
        // With back history reported, appCallBack goes back one step in the WebView instead of
        // closing the screen.
        shadowOf(web(page)).setCanGoBack(true);
        bridge(page, "appCallBack", "", "cb6");
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        // A page that has gone to another host gets no login data.
        web(page).loadUrl("http://other.example/p.html");
        assertFalse(bridge(page, "loginData", "", "cb7").contains(token));

        // The order page's bridge: a handler call from the page is answered under its callbackId.
        H5OrderDetailActivity order = orderPage("45");
        BridgeWebView bw = (BridgeWebView) web(order);
        // A message batch arrives as a JSON array of handler calls; each call names its handler,
        // data and the callbackId the reply must use.
        bw.receiveMessages("[{\"handlerName\":\"submitFromWeb\",\"data\":\"你好\",\"callbackId\":\"cb_9\"}]");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("你好", lastToast());
        String answer = shadowOf(bw).getLastEvaluatedJavascript();
        // The reply script names callbackId cb_9 and carries the handler's answer text.
        assertTrue(answer, answer.contains("cb_9") && answer.contains("submitFromWeb exe"));
    }
}
