/*
 * Robolectric tests that drive the delivery-city and address screens the way a buyer would. Each
 * test starts a screen with helpers inherited from AppTest (start, next, click, settle, waitFor,
 * texts, login, lastToast). It then follows the intent that screen starts or returns, and hands
 * results back to the caller with answer(), because Robolectric does not route them on its own.
 * Two pieces of state outlive a single test: the stub.location.city system property, which
 * clearLocation removes after every test, and the app-wide city held by ApplicationHelper, which
 * switchToTheCityIAmIn puts back. Tests that need an empty address book call registerAndLogIn to
 * get a brand-new buyer.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.AddAddressActivity;
import com.daldalor.activity.CityAddressSelectedActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.MyInfoActivity;
import com.daldalor.activity.ReceiverAddressActivity;
import com.daldalor.activity.RegisterActivity;
import com.daldalor.adapter.PopupAddressAdapter;
import com.daldalor.api.entity.City;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.bean.PopupAddressEntity;
import com.daldalor.location.PoiAddressActivity;
import com.daldalor.views.CommonInputItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Random;

/** The city I am in and my delivery addresses. */
public class AddressJobsTest extends AppTest {

    /**
     * Runs after every test, pass or fail, so a location set by switchToShanghai cannot reach
     * tests that run later in the same JVM.
     */
    @After
    public void clearLocation() {
        System.clearProperty("stub.location.city");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void switchToTheCityIAmIn() {
        // Choosing the delivery area caches the open areas; the buyer is in Shanghai while Beijing is chosen.
        City city = ApplicationHelper.getInstance().getCity();
        // The city is shared app state, so its id and name are kept here for the finally block to
        // put back; without that, later tests would start in Shanghai.
        String oldId = city.getCityId();
        String oldName = city.getCityName();
        // Pairs the id 110100 with 北京市 so the chosen city differs from the located one (上海市),
        // which is the case this test expects a prompt for.
        chooseCity("110100", "北京市");
        try {
            switchToShanghai();
        } finally {
            // Restores the city even when an assertion inside switchToShanghai throws.
            chooseCity(oldId, oldName);
        }
    }

    private void switchToShanghai() {
        // Opened and finished once before the home screen is built and before the location is set.
        start(CityAddressSelectedActivity.class).finish();
        // The value under stub.location.city is the city name the location lookup hands the app
        // during this test; clearLocation removes it again.
        System.setProperty("stub.location.city", "上海市");
        // Granted before HomeActivity.setup() runs, because the prompt being waited for depends on
        // the location being read.
        grantLocation();

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // getLatestDialog is null until a dialog opens, so both the null check and the text check
        // are polled; a dialog with other text keeps the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您目前所在的城市为上海市"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("自动定位"));
        // Accepting the prompt switches the city and restarts the home screen.
        dialog.findViewById(R.id.positiveButton).performClick();

        // The restart intent must carry Shanghai's id 310100, and the stored city name must
        // already have changed before the new screen runs.
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("310100", again.getStringExtra("cityId"));
        assertEquals("上海市", ApplicationHelper.getInstance().getCity().getCityName());
        // Home shows the new city's feed: Shanghai's market instead of Beijing's.
        controller.newIntent(again);
        // Delivering the intent to the same controller calls the existing activity's onNewIntent,
        // so the feed in rv_home_frag is reloaded rather than built from scratch.
        waitFor(() -> texts(home.findViewById(R.id.rv_home_frag)).contains("江桥"));
        assertFalse(texts(home.findViewById(R.id.rv_home_frag)).contains("新发地"));
    }

    @Test
    public void seeMyDeliveryAddresses() {
        // The default buyer from login() already has an address at 建国门外大街1号 for 张三; the checks
        // below depend on that data.
        login();
        HomeActivity home = start(HomeActivity.class);
        // Index 2 selects the 我的 tab, which holds the my_info entry clicked next.
        home.onTabSelect(2);
        settle();
        click(home, R.id.my_info);
        MyInfoActivity info = next(home, MyInfoActivity.class);
        click(info, R.id.rl_address);
        ReceiverAddressActivity list = next(info, ReceiverAddressActivity.class);
        // The ListView creates its row views only after measure and layout; without this, texts()
        // would find no rows.
        layout(list);

        assertEquals("收货地址", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(contains(texts(list.findViewById(R.id.lv)), "建国门外大街1号"));
        assertTrue(texts(list.findViewById(R.id.lv)).contains("张三"));
    }

    @Test
    public void addAnAddress() {
        // A new buyer has no addresses, so the list must show its empty-state block with the
        // nodate_start button.
        registerAndLogIn();
        ReceiverAddressActivity list = start(ReceiverAddressActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_add_address).getVisibility());
        click(list, R.id.nodate_start);
        AddAddressActivity add = next(list, AddAddressActivity.class);

        fill(add, "李四", "13912345678", "望京西路2号");
        pickRegion(add, "北京市", "北京市", "朝阳区", "三里屯街道");
        // The area field joins the four picked levels with single spaces, while the list below
        // shows them joined with no separator.
        assertEquals("北京市 北京市 朝阳区 三里屯街道", input(add, R.id.ci_area).getContentText());
        click(add, R.id.txt_save);

        // returned() waits for the editor to finish and requires RESULT_OK; the "address" extra
        // holds the saved address as text.
        Intent back = returned(add);
        assertTrue(back.getStringExtra("address").contains("望京西路2号"));
        // The result is delivered by hand, as the system would, so that the list reloads.
        answer(list, AddAddressActivity.class, back);
        settle();
        layout(list);
        assertTrue(contains(texts(list.findViewById(R.id.lv)), "北京市北京市朝阳区三里屯街道"));
        assertTrue(contains(texts(list.findViewById(R.id.lv)), "望京西路2号"));
    }

    @Test
    public void editAnAddressKeepsItsRegion() {
        registerAndLogIn();
        // addOne picked 海淀区, and the saved JSON below must still carry that district's id even
        // though the region is not picked again here.
        ReceiverAddressActivity list = addOne("王五", "海淀区", "中关村街道", "科学院南路3号");
        // img_address_edit of the row opens the editor filled with the address.
        tapRowView(list, R.id.img_address_edit);
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("编辑地址", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("王五", input(edit, R.id.ci_name).getContentText());

        // Only the detail line changes; the region is not picked again.
        input(edit, R.id.ci_detail_address).setContentText("科学院南路5号");
        click(edit, R.id.txt_save);
        Intent back = returned(edit);
        // Checks for the exact quoted JSON pair, so both key and value must match.
        assertTrue(back.getStringExtra("address").contains("\"districtId\":\"110108\""));
        answer(list, AddAddressActivity.class, back);
        settle();
        layout(list);
        List<String> shown = texts(list.findViewById(R.id.lv));
        assertTrue(contains(shown, "北京市北京市海淀区中关村街道科学院南路5号"));
        assertFalse(contains(shown, "科学院南路3号"));
    }

    @Test
    public void deleteAnAddress() {
        registerAndLogIn();
        ReceiverAddressActivity list = addOne("赵六", "朝阳区", "建外街道", "光华路8号");
        tapRowView(list, R.id.img_address_edit);
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        // On an existing address, rightbtn asks for deletion.
        click(edit, R.id.rightbtn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The failure message includes the dialog's texts and whether it is showing, which helps
        // when the confirmation did not appear.
        assertTrue(texts(confirm.getWindow().getDecorView()) + " " + confirm.isShowing(),
                texts(confirm.getWindow().getDecorView()).contains("确定删除地址吗？"));
        confirm.findViewById(R.id.positiveButton).performClick();
        settle();

        Intent back = returned(edit);
        // The delete result is signalled by an "isDelete" extra whose value is the same word.
        assertEquals("isDelete", back.getStringExtra("isDelete"));
        answer(list, AddAddressActivity.class, back);
        settle();
        // After deleting the only address, the empty-state block comes back and the list itself is
        // hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_add_address).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lv).getVisibility());
    }

    @Test
    public void makeAnAddressTheDefault() {
        registerAndLogIn();
        // Two addresses are added in order, so the first one (东三环中路1号) starts as the default.
        addOne("钱七", "朝阳区", "建外街道", "东三环中路1号");
        addOne("钱七", "丰台区", "新村街道", "京开路9号");
        // The first address is the default: the checkout list puts it first.
        assertTrue(firstAddressLine().contains("东三环中路1号"));

        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.tv_city);
        // The area picker's check: the open areas fail to load without network, and a tap on the error retries.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Network is cut before next() creates the area picker, so its first load of open areas
        // fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        CityAddressSelectedActivity areas = next(home, CityAddressSelectedActivity.class);
        // findText skips views that are not VISIBLE, so this also proves the error text is
        // actually on screen.
        TextView failed = findText(areas.getWindow().getDecorView(), "网络请求失败");
        assertNotNull(failed);
        // Network is restored before the tap, so the retry succeeds.
        shadowOf(cm).setActiveNetworkInfo(online);
        failed.performClick();
        settle();
        layout(areas);
        TextView row = findText(areas.findViewById(R.id.lv), "京开路9号");
        assertNotNull(row);
        // Tapping the second address's row makes it the default; the picker then restarts home
        // with Beijing's id 110100.
        row.performClick();
        settle();

        Intent toHome = shadowOf(areas).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("110100", toHome.getStringExtra("cityId"));
        // firstAddressLine opens a new list, so its first row now shows the address that was just
        // picked.
        assertTrue(firstAddressLine().contains("京开路9号"));
    }

    @Test
    public void pickADeliveryPointOnTheMap() {
        // Location is granted here; mapWithoutLocationAsksForTheAddress leaves it out and expects
        // the opposite result.
        grantLocation();
        AddAddressActivity add = start(AddAddressActivity.class);
        // As intoPoiAddress opens it: after the open-area request, with that data.
        add.requestArea();
        // The map screen is started only after the asynchronous open-area request answers, so the
        // test polls the queue with peek and does not consume it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        PoiAddressActivity map = next(add, PoiAddressActivity.class);
        ListView nearby = map.findViewById(R.id.lv);
        // Nearby points load asynchronously; the layout after that gives the ListView a child at
        // position 0 to click.
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        layout(map);
        assertTrue(texts(nearby).contains("国贸商城"));

        nearby.performItemClick(nearby.getChildAt(0), 0, 0);
        waitFor(map::isFinishing);
        // The map returns province, city and district ids, the point's name as detail_address, and
        // a latitude as text beginning with 39.9.
        Intent pick = shadowOf(map).getResultIntent();
        assertEquals("110000", pick.getStringExtra("provinceId"));
        assertEquals("110100", pick.getStringExtra("cityId"));
        assertEquals("110105", pick.getStringExtra("DistrictId"));
        assertEquals("国贸商城", pick.getStringExtra("detail_address"));
        assertTrue(pick.getStringExtra("latitude").startsWith("39.9"));

        answer(add, PoiAddressActivity.class, pick);
        // After the result is handed back, the area field holds the point's name and the detail
        // field holds the full street address.
        assertEquals("国贸商城", input(add, R.id.ci_area).getContentText());
        assertEquals("北京市朝阳区建国门外大街1号", input(add, R.id.ci_detail_address).getContentText());
        // The pick is what the address is saved with.
        login();
        input(add, R.id.ci_name).setContentText("李四");
        input(add, R.id.ci_phone).setContentText("13912345678");
        click(add, R.id.txt_save);
        // The saved address carries district 110105 from the map pick, not from a region popup.
        assertTrue(returned(add).getStringExtra("address").contains("\"districtId\":\"110105\""));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void addressFormChecksEachFieldInTurn() {
        login();
        AddAddressActivity add = start(AddAddressActivity.class);
        // Each save tap follows linger(), so the screen's double-tap guard does not swallow it.
        linger();
        click(add, R.id.txt_save);
        assertEquals("请输入收货人姓名", lastToast());
        // The name is valid, but the phone has only ten digits, so the next check to fail is the
        // phone.
        fill(add, "李四", "1391234567", "");
        linger();
        click(add, R.id.txt_save);
        assertEquals("请输入合法的手机号", lastToast());
        input(add, R.id.ci_phone).setContentText("13912345678");
        linger();
        click(add, R.id.txt_save);
        assertEquals("请选择收货地址", lastToast());
        // Name, phone and region are now valid; the detail is still empty from fill(), so the last
        // check fails.
        pickRegion(add, "上海市", "上海市", "浦东新区", "张江镇");
        linger();
        click(add, R.id.txt_save);
        assertEquals("请输入详细地址", lastToast());
        // No save gets through, so the editor stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void mapWithoutLocationAsksForTheAddress() {
        // No grantLocation() call here, so the map screen has to ask for the permission.
        AddAddressActivity add = start(AddAddressActivity.class);
        add.requestArea();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        PoiAddressActivity map = next(add, PoiAddressActivity.class);
        // The buyer refuses the location permission.
        map.onRequestPermissionsResult(6545, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位失败，请手动输入地址", lastToast());
    }

    // ------------------------------------------------------------------ steps

    /** The city the app delivers to (what the area picker stores). */
    static void chooseCity(String id, String name) {
        City city = ApplicationHelper.getInstance().getCity();
        city.setCityId(id);
        city.setCityName(name);
        // Writes the changed City back through updateCity, which is what other screens read.
        ApplicationHelper.getInstance().updateCity(city);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Registers a new buyer through RegisterActivity and logs in (a buyer without addresses). */
    static void registerAndLogIn() {
        // Builds an 11-digit number from 137 and eight zero-padded random digits; for example,
        // nextInt returning 42 gives 13700000042, so each run is very likely to get an unused
        // number.
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.phone_number, phone);
        click(screen, R.id.get_code);
        // Polls until the server has issued a verification code for this number, then types that
        // code.
        waitFor(() -> server.verificationCode(phone) != null);
        type(screen, R.id.code_number, server.verificationCode(phone));
        type(screen, R.id.password_number, "abc123");
        click(screen, R.id.sure);
        // Registration finishing is the sign it succeeded; the same number and password are then
        // used to log in.
        waitFor(screen::isFinishing);
        login(phone, "abc123");
    }

    /** Adds an address in Beijing through the list's add button; returns the reloaded list. */
    static ReceiverAddressActivity addOne(String name, String district, String street, String detail) {
        ReceiverAddressActivity list = start(ReceiverAddressActivity.class);
        // txt_add_address is the list's add button; fill() also sets the detail line, so only the
        // region is picked afterwards.
        click(list, R.id.txt_add_address);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        fill(add, name, "13912345678", detail);
        pickRegion(add, "北京市", "北京市", district, street);
        click(add, R.id.txt_save);
        // The editor's result goes back to the list, and the layout afterwards gives tapRowView a
        // first row to tap.
        answer(list, AddAddressActivity.class, returned(add));
        settle();
        layout(list);
        return list;
    }

    /**
     * Opens a new list so it reflects the latest default, and joins every text of row 0 with no
     * separator.
     */
    private static String firstAddressLine() {
        ReceiverAddressActivity list = start(ReceiverAddressActivity.class);
        layout(list);
        ViewGroup lv = list.findViewById(R.id.lv);
        return String.join("", texts(lv.getChildAt(0)));
    }

    private static void fill(AddAddressActivity add, String name, String phone, String detail) {
        input(add, R.id.ci_name).setContentText(name);
        input(add, R.id.ci_phone).setContentText(phone);
        input(add, R.id.ci_detail_address).setContentText(detail);
    }

    /** Taps ci_area and picks each level by name in the popup . */
    private static void pickRegion(AddAddressActivity add, String... names) {
        click(add, R.id.ci_area);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = popup.getContentView().findViewById(R.id.lv_address);
        for (String name : names) {
            PopupAddressAdapter adapter = (PopupAddressAdapter) levels.getAdapter();
            int at = -1;
            // Scans every entry without stopping, so if a name appears twice, the last position
            // wins; -1 means not found.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (name.equals(((PopupAddressEntity) adapter.getItem(i)).getName())) {
                    at = i;
                }
            }
            assertTrue("no " + name + " in the popup", at >= 0);
            // Clicks by position with a null view, which is enough for the list's item-click
            // listener.
            levels.performItemClick(null, at, at);
            // Lets the next level load before the following name is looked up.
            settle();
        }
    }

    /**
     * The ci_* fields are CommonInputItem views, read and written through getContentText and
     * setContentText.
     */
    private static CommonInputItem input(Activity a, int id) {
        return (CommonInputItem) a.findViewById(id);
    }

    private static Intent returned(Activity a) {
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Hands the result of a screen started for a result back to its caller, as the system does. */
    private static void answer(Activity caller, Class<? extends Activity> started, Intent data) {
        // Builds an intent that names only the started screen, so receiveResult can match it to
        // the request the caller made.
        shadowOf(caller).receiveResult(new Intent(caller, started), Activity.RESULT_OK, data);
    }

    /**
     * Taps a view inside the first row only; the list must already be laid out, or getChildAt(0)
     * has nothing.
     */
    private static void tapRowView(ReceiverAddressActivity list, int id) {
        ViewGroup lv = list.findViewById(R.id.lv);
        lv.getChildAt(0).findViewById(id).performClick();
        settle();
    }

    /** The buyer pauses: the clock moves past the screens' 1.5 s guard against double taps. */
    static void linger() {
        // Advances the main looper's clock by 1600 ms, 100 ms past the 1.5 s guard, and runs
        // whatever becomes due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
    }

    static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // A fixed 1080x1920 exact size gives the decor view a real size, so lists create their
        // child rows; settle then runs the posted work.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        settle();
    }

    /**
     * True when any text contains the part as a substring; an empty list gives false.
     */
    static boolean contains(List<String> texts, String part) {
        for (String t : texts) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text contains the
     * part. A view that is INVISIBLE or GONE is skipped together with all its children, and null
     * means no match.
     */
    static TextView findText(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
