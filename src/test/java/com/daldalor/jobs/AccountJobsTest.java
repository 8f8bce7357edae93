/*
 * Drives the buyer app through its real screens under Robolectric: launch, tabs, the update prompt
 * and download, login, registration, password reset, business info, profile, verification,
 * nickname, settings, logout, feedback and help. Each test starts screens with the AppTest
 * helpers, types into fields by view id and clicks. It then checks the toast, the next started
 * activity, or what the test server recorded (server.verificationCode, server.cert,
 * server.feedback). Robolectric only records started activities and services, so tests fetch the
 * recorded intent and start the next screen or service themselves. Tests that change a password,
 * profile or preference first register a fresh buyer, so the seeded buyer keeps its state. Tests
 * that set stub.* system properties clear them in finally, because properties outlive the test.
 */
package com.daldalor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.AppTest;
import com.daldalor.R;
import com.daldalor.activity.EditNicknameActivity;
import com.daldalor.activity.EnsureCompanyActivity;
import com.daldalor.activity.EnsurePersonActivity;
import com.daldalor.activity.ForgetPasdActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.MyFeedBackActivity;
import com.daldalor.activity.MyInfoActivity;
import com.daldalor.activity.PerfectInfoActivity;
import com.daldalor.activity.QuestionActivity;
import com.daldalor.activity.QuestionDetailActivity;
import com.daldalor.activity.RegisterActivity;
import com.daldalor.activity.SelectNameEnsureActivity;
import com.daldalor.activity.SetActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.update.DownloadService;
import com.daldalor.api.update.UpdateApkDialogActivity;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.bean.PopupAddressEntity;
import com.daldalor.fragment.MineFragment;
import com.daldalor.global.BaseApplication;
import com.daldalor.views.CommonInputItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Jobs: start, account, settings and help. */
public class AccountJobsTest extends AppTest {

    /**
     * Counts registrations made by register() in this JVM. It is added to the time-based number,
     * so two registrations in the same microsecond still get different phones.
     */
    private static int buyers;

    /** The launcher as the system starts it. */
    static HomeActivity launch() {
        // Uses the launcher intent from the package manager, so HomeActivity gets the action and
        // categories the system launcher would send.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(HomeActivity.class, launch);
    }

    /** Taps the bottom tab with this title. */
    static void tab(Activity home, String title) {
        // Finds the first view under the navigation bar whose text equals title.
        View v = find(home.findViewById(R.id.ly_navigation), title);
        // The title text itself may carry no click listener while the tab cell above it does, so
        // walk up the parents to the first view that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Settles before returning, so the tab switch has taken effect when the caller checks
        // currentIndex.
        settle();
    }

    /**
     * Depth-first search from root for the first TextView whose text equals text exactly; EditText
     * and Button count too, being subclasses. Returns null when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under root, used to reach the field inside
     * compound views such as CommonInputItem.
     */
    static EditText edit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = edit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static String screen(Activity a) {
        // Joins every text under the decor view with |, so tests can check it with contains and
        // print the whole screen as the message when an assertion fails.
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    static MineFragment mine(HomeActivity home) {
        // Returns the first MineFragment the fragment manager holds; when there is none, the
        // AssertionError fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no mine fragment");
    }

    /** Logs in through the login screen and returns it (its next screen is what the app opens). */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.phone_number, phone);
        type(screen, R.id.password_number, password);
        click(screen, R.id.sure);
        // Waits until the login reply has stored the user, then settles, so the screen the login
        // opens has been started before the caller looks it up with next.
        waitFor(AppTest::loggedIn);
        settle();
        return screen;
    }

    /** Registers a new buyer through the register screen (as a buyer registers); returns the phone. */
    static String register(String password) {
        // Builds an 11-digit phone: 136 plus eight digits, taken from nanoTime in microseconds
        // plus the counter, modulo 10^8 and zero-padded. For example, nanoTime 123456789012345
        // gives 123456789012, whose last eight digits 56789012 make 13656789012. The 136 prefix
        // keeps these numbers apart from the 135 numbers the register test makes.
        String phone = "136" + String.format("%08d", (System.nanoTime() / 1000 + buyers++) % 100000000L);
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.phone_number, phone);
        // The code must be requested first, because server.verificationCode reads the code the
        // test server issued for this phone.
        click(reg, R.id.get_code);
        type(reg, R.id.code_number, server.verificationCode(phone));
        type(reg, R.id.password_number, password);
        click(reg, R.id.sure);
        // A successful registration closes the register screen.
        assertTrue(reg.isFinishing());
        return phone;
    }

    /** The mine tab of a new HomeActivity for a logged-in buyer. */
    static HomeActivity mineTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Tab index 2 is the mine tab, as startTheAppAndMoveBetweenTabs checks through
        // currentIndex.
        i.putExtra("home_tab_index", 2);
        return start(HomeActivity.class, i);
    }

    /**
     * Counts album files, so each picked photo gets a new file name in the cache directory.
     */
    private static int photos;

    /** Picks a photo from the album for the slot the tap opens (PhotoCore's dialog, 从相册选择). */
    static void pickPhoto(Activity screen, int slot) throws Exception {
        click(screen, slot);
        // The tap opens an AlertDialog of choices; item 1 is the album entry.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        // The album pick must be started for a result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + photos++ + ".png");
        // Writes a real 80 by 60 PNG, so the screen reads and uploads an actual image file.
        // Desktop ImageIO is available because the test runs on the JVM.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        // Hands the file's URI back as the album result, as a picker would; settle then lets the
        // screen process and upload it.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    // ------------------------------------------------------------------ start the app and move between tabs

    @Test
    public void startTheAppAndMoveBetweenTabs() {
        HomeActivity home = launch();
        // On launch the home screen shows 北京市 and 新发地.
        String shown = screen(home);
        assertTrue(shown, shown.contains("北京市") && shown.contains("新发地"));
        // 我的 without a token asks for a login first, and stays on 首页.
        tab(home, "我的");
        assertEquals(0, home.currentIndex);
        // The login screen must be the next activity the home screen started.
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.phone_number, "13800000000");
        type(login, R.id.password_number, "123456");
        click(login, R.id.sure);
        waitFor(AppTest::loggedIn);
        settle();
        // After a login started from the mine tab, the login screen opens a HomeActivity already
        // on index 2.
        HomeActivity mineHome = next(login, HomeActivity.class);
        assertEquals(2, mineHome.currentIndex);
        String mineText = String.join("|", texts(mine(mineHome).getView()));
        // The mine page masks the middle four digits of the phone.
        assertTrue(mineText, mineText.contains("138****0000"));
        tab(mineHome, "购物车");
        assertEquals(1, mineHome.currentIndex);
    }

    @Test
    public void backOnHomeAsksTwiceBeforeExit() {
        login();
        HomeActivity home = mineTab();
        // The first back press on the mine tab only returns to tab 0.
        home.onBackPressed();
        assertEquals(0, ((CommonTabLayout) home.findViewById(R.id.ly_navigation)).getCurrentTab());
        assertFalse(home.isFinishing());
        // The second press shows the exit hint; only the third press finishes the activity.
        home.onBackPressed();
        assertEquals("再按一次返回键，退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ------------------------------------------------------------------ update the app

    @Test
    public void updateTheApp() {
        // stub.appVersion names the newer version to offer. finally clears it, because system
        // properties stay set for the rest of the JVM.
        System.setProperty("stub.appVersion", "9.0.0");
        try {
            HomeActivity home = launch();
            // Launching checks for an update; the update screen's intent is read from the
            // application's record of started activities.
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(update);
            assertEquals(UpdateApkDialogActivity.class.getName(), update.getComponent().getClassName());
            assertTrue(update.getStringExtra("apk_download_url").endsWith("daldalor-9.0.0.apk"));
            // Robolectric only records started activities, so the update screen is started here
            // with the recorded intent.
            Activity dialogScreen = start(UpdateApkDialogActivity.class, update);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = String.join("|", texts(dialog.getWindow().getDecorView()));
            // Not forced (the server says so), on a mobile network here: the soft prompt with 以后再说.
            assertTrue(shown, shown.contains("当前为移动网络") && shown.contains("以后再说") && shown.contains("立即更新"));
            // The middle button opens a chooser titled 下载app, to download through another app, and
            // leaves the home screen running.
            dialog.findViewById(R.id.tv_mid).performClick();
            Intent browser = shadowOf(dialogScreen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, browser.getAction());
            assertEquals("下载app", browser.getStringExtra(Intent.EXTRA_TITLE));
            assertFalse(home.isFinishing());
            dialogScreen.finish();
        } finally {
            System.clearProperty("stub.appVersion");
        }
    }

    /** A forced update on wifi, from the launcher: its prompt (the update screen goes in screen[0]). */
    static Dialog forcedUpdate(Activity[] screen) {
        // Offers 9.0.0 as a forced update; the caller must clear both properties in finally.
        System.setProperty("stub.appVersion", "9.0.0");
        System.setProperty("stub.appVersionForced", "true");
        // Makes wifi the active network, so the prompt is not the mobile-network variant that
        // updateTheApp checks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Grants WRITE_EXTERNAL_STORAGE before launch, so the test does not depend on a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        // The update screen goes back to the caller through screen[0], since the return value is
        // the prompt.
        screen[0] = start(UpdateApkDialogActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the download the update screen asked for, as the system runs the service. */
    static void runDownload() {
        // Started services are only recorded too; the next one must be DownloadService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Creates the service with that intent and delivers one start command (flags 0, start id
        // 1), as the system would.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        try {
            Activity[] screen = new Activity[1];
            Dialog prompt = forcedUpdate(screen);
            String shown = String.join("|", texts(prompt.getWindow().getDecorView()));
            // A forced prompt offers no 以后再说 option.
            assertTrue(shown, shown.contains("检测到新版本，请更新！") && !shown.contains("以后再说"));
            prompt.findViewById(R.id.positiveButton).performClick();
            // The progress dialog shown after the tap is captured before the download runs.
            Dialog progress = ShadowDialog.getLatestDialog();
            runDownload();
            TextView title = progress.findViewById(R.id.tv_title);
            // The download ends with title 下载完成 and 100% shown.
            waitFor(() -> "下载完成".equals(title.getText().toString()));
            assertEquals("100%", ((TextView) progress.findViewById(R.id.result)).getText().toString());
            progress.findViewById(R.id.tv_install).performClick();
            // Install is started from the update screen and opens the downloaded apk with
            // ACTION_VIEW and the package-archive MIME type.
            Intent install = shadowOf(screen[0]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().toString().endsWith("daldalor-9.0.0.apk"));
        } finally {
            System.clearProperty("stub.appVersion");
            System.clearProperty("stub.appVersionForced");
        }
    }

    @Test
    public void failedDownloadOffersDownloadAgain() {
        try {
            Dialog prompt = forcedUpdate(new Activity[1]);
            prompt.findViewById(R.id.positiveButton).performClick();
            // The connection drops before the download.
            server.stop();
            runDownload();
            // After the failure, the same prompt shows again with the message 重新下载 and both
            // buttons hidden.
            waitFor(() -> prompt.isShowing() && "重新下载".equals(((TextView) prompt.findViewById(R.id.message)).getText().toString()));
            assertEquals(View.GONE, prompt.findViewById(R.id.positiveButton).getVisibility());
            assertEquals(View.GONE, prompt.findViewById(R.id.negativeButton).getVisibility());
        } finally {
            // Resets the static ApplicationHelper.isDownloadApkFail flag, which outlives this
            // test, along with the properties.
            ApplicationHelper.isDownloadApkFail = false;
            System.clearProperty("stub.appVersion");
            System.clearProperty("stub.appVersionForced");
        }
    }

    @Test
    public void settingsCheckSaysLatestWhenNoNewVersion() {
        login();
        SetActivity set = start(SetActivity.class);
        // Without stub.appVersion no newer version is offered, so the check only toasts.
        click(set, R.id.rl_update);
        assertEquals("当前已是最新版本", lastToast());
    }

    // ------------------------------------------------------------------ log in with phone and password

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = logIn("13800000000", "123456");
        // The stored user comes from the server's login reply.
        assertEquals("13800000000", ApplicationHelper.getInstance().getUser().getPhone());
        // The password is stored on the device neither for the form nor in the saved user.
        assertFalse(login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).contains("password"));
        assertFalse(login.getSharedPreferences(com.daldalor.api.constant.Constant.USER_INFO_FILE_KEY, Context.MODE_PRIVATE)
                .getString(com.daldalor.api.constant.Constant.USER_STR, "").contains("\"password\""));
        // The seeded buyer has completed the business info: the app opens HomeActivity.
        next(login, HomeActivity.class);
    }

    @Test
    public void loginFormChecks() {
        LoginActivity login = start(LoginActivity.class);
        // The checks run in order: empty phone, short phone, empty password, then the server's
        // wrong-password reply. Each one stops the submit.
        type(login, R.id.phone_number, "");
        type(login, R.id.password_number, "");
        click(login, R.id.sure);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.phone_number, "1380000");
        click(login, R.id.sure);
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.phone_number, "13800000000");
        click(login, R.id.sure);
        assertEquals("请输入密码", lastToast());
        type(login, R.id.password_number, "wrong1");
        click(login, R.id.sure);
        assertEquals("用户名或密码错误", lastToast());
        assertFalse(loggedIn());
        // The eye toggle switches the password field to plain text.
        click(login, R.id.look_frame);
        assertTrue(((EditText) login.findViewById(R.id.password_number)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
    }

    // ------------------------------------------------------------------ register

    @Test
    public void register() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // 135 plus eight digits from the microsecond clock. For example, nanoTime 987654321000000
        // gives 987654321000, whose last eight digits 54321000 make 13554321000.
        String phone = "135" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        type(reg, R.id.phone_number, phone);
        click(reg, R.id.get_code);
        TextView getCode = reg.findViewById(R.id.get_code);
        // The button text turns into the countdown N秒后重新发送 once the code request succeeds.
        waitFor(() -> getCode.getText().toString().matches("\\d+秒后重新发送"));
        type(reg, R.id.code_number, server.verificationCode(phone));
        type(reg, R.id.password_number, "abc123");
        click(reg, R.id.sure);
        // A successful registration returns to login and closes itself; logging in with the new
        // password proves the account exists.
        next(reg, LoginActivity.class);
        assertTrue(reg.isFinishing());
        logIn(phone, "abc123");
    }

    @Test
    public void registerFormChecks() {
        RegisterActivity reg = start(RegisterActivity.class);
        // The checks run in order: invalid phone when requesting a code, a code of exactly 4
        // digits, a password of at least 6 characters, then no Chinese in the password.
        type(reg, R.id.phone_number, "12345");
        click(reg, R.id.get_code);
        assertEquals("请输入合法的手机号码", lastToast());
        type(reg, R.id.phone_number, "13511112222");
        type(reg, R.id.code_number, "12");
        click(reg, R.id.sure);
        assertEquals("请输入4位验证码", lastToast());
        type(reg, R.id.code_number, "1234");
        type(reg, R.id.password_number, "ab12");
        click(reg, R.id.sure);
        assertEquals("请输入长度至少为6位的密码", lastToast());
        type(reg, R.id.password_number, "abc中文123");
        click(reg, R.id.sure);
        assertEquals("密码不能包括中文", lastToast());
        // A code that was never sent is refused by the server; the form stays.
        type(reg, R.id.password_number, "abc123");
        click(reg, R.id.sure);
        assertFalse(reg.isFinishing());
        // The seeded buyer's phone is taken already.
        type(reg, R.id.phone_number, "13800000000");
        click(reg, R.id.get_code);
        assertEquals("该手机号已注册", lastToast());
    }

    // ------------------------------------------------------------------ reset or change my password with an SMS code

    @Test
    public void resetMyPasswordWithAnSmsCode() {
        // Works on a fresh buyer, so the seeded buyer's password stays unchanged for other tests.
        String phone = register("abc123");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_number, phone);
        click(login, R.id.forget);
        ForgetPasdActivity forget = next(login, ForgetPasdActivity.class);
        type(forget, R.id.phone_number, phone);
        // The code length is checked even before a code is requested.
        type(forget, R.id.code_number, "12");
        click(forget, R.id.sure);
        assertEquals("请输入4位验证码", lastToast());
        click(forget, R.id.get_code);
        TextView getCode = forget.findViewById(R.id.get_code);
        waitFor(() -> getCode.getText().toString().endsWith("秒后重新发送"));
        type(forget, R.id.code_number, server.verificationCode(phone));
        // new12 has five characters, one short of the six-character minimum.
        type(forget, R.id.password_number, "new12");
        click(forget, R.id.sure);
        assertEquals("请输入长度至少为6位的密码", lastToast());
        type(forget, R.id.password_number, "new123");
        click(forget, R.id.sure);
        // The reset returns to login, and the new password works.
        next(forget, LoginActivity.class);
        logIn(phone, "new123");
    }

    // ------------------------------------------------------------------ complete my business info

    @Test
    public void completeMyBusinessInfo() {
        String phone = register("abc123");
        LoginActivity login = logIn(phone, "abc123");
        // A new buyer has no business info, so login opens PerfectInfoActivity instead of home.
        PerfectInfoActivity info = next(login, PerfectInfoActivity.class);
        click(info, R.id.rightbtn);
        assertEquals("请选择主体类型", lastToast());
        GridView grid = (GridView) info.findViewById(R.id.gv_body);
        // Picks the first subject type in the grid; the profile later shows 餐饮.
        grid.getChildAt(0).performClick();
        edit(info.findViewById(R.id.ci_name)).setText("张记餐馆");
        edit(info.findViewById(R.id.ci_phone)).setText("张三");
        click(info, R.id.ci_area);
        // The area field opens a popup window whose lv_address list shows one level of places at a
        // time.
        ListView places = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_address);
        // Picks province, city, district and street in turn. settle before each pick lets the list
        // load that level, and a missing name fails with that name as the message.
        for (String place : new String[]{"北京市", "北京市", "朝阳区", "建外街道"}) {
            settle();
            int at = -1;
            for (int k = 0; k < places.getAdapter().getCount(); k++) {
                if (place.equals(((PopupAddressEntity) places.getAdapter().getItem(k)).getName())) {
                    at = k;
                    break;
                }
            }
            assertTrue(place, at >= 0);
            // The clicked position doubles as the item id; no row view is passed.
            places.performItemClick(null, at, at);
        }
        settle();
        // The field shows the four chosen levels joined by spaces.
        assertEquals("北京市 北京市 朝阳区 建外街道", ((CommonInputItem) info.findViewById(R.id.ci_area)).getContentText());
        edit(info.findViewById(R.id.ci_detail_address)).setText("建国路88号");
        click(info, R.id.rightbtn);
        assertEquals("请选择偏好设置", lastToast());
        // tv_1 is the first preference option.
        click(info, R.id.tv_1);
        click(info, R.id.rightbtn);
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Saving starts HomeActivity with refreshFlag set to refreshHomeFrag and closes the info
        // screen.
        assertEquals("refreshHomeFrag", home.getStringExtra("refreshFlag"));
        assertTrue(info.isFinishing());
        // Completed now: the next login goes straight home, and the profile shows the new name.
        ApplicationHelper.getInstance().clearUser();
        next(logIn(phone, "abc123"), HomeActivity.class);
        MyInfoActivity me = start(MyInfoActivity.class);
        String shown = screen(me);
        assertTrue(shown, shown.contains("张记餐馆") && shown.contains("餐饮"));
    }

    // ------------------------------------------------------------------ see my account profile; set my preference

    @Test
    public void seeMyAccountProfile() {
        login();
        HomeActivity home = mineTab();
        click(home, R.id.my_info);
        MyInfoActivity info = next(home, MyInfoActivity.class);
        String shown = screen(info);
        // The seeded buyer's profile shows the name 张三 and the type 餐饮.
        assertTrue(shown, shown.contains("账户管理") && shown.contains("张三") && shown.contains("餐饮"));
        // A MyInfoActivity started directly shows the same data.
        assertTrue(screen(start(MyInfoActivity.class)).contains("张三"));
        // The edit entry only points at the service line.
        click(info, R.id.edit_nickname);
        assertEquals("如需修改，请联系客服400-000-0000", lastToast());
    }

    @Test
    public void profileWithoutTokenAsksForLogin() {
        MyInfoActivity info = start(MyInfoActivity.class);
        // With no stored user, the profile screen sends the buyer to login.
        next(info, LoginActivity.class);
    }

    @Test
    public void changeMyAvatar() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        MyInfoActivity info = start(MyInfoActivity.class);
        pickPhoto(info, R.id.rl);
        // Waits for the upload reply: the user's avatar becomes a URL containing /files/.
        waitFor(() -> ApplicationHelper.getInstance().getUser().getAvatar() != null
                && ApplicationHelper.getInstance().getUser().getAvatar().contains("/files/"));
        assertEquals(BaseApplication.getDoc().getBeenSubmitted(), lastToast());
        // A cancelled pick.
        click(info, R.id.image_head);
        // Cancelling the album pick returns RESULT_CANCELED with no data, and 取消 is shown.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消", lastToast());
    }

    @Test
    public void setMyPreference() {
        String phone = register("abc123");
        logIn(phone, "abc123");
        MyInfoActivity info = start(MyInfoActivity.class);
        // Picking the second preference saves it at once.
        click(info, R.id.tv_2);
        assertEquals("修改成功", lastToast());
        click(info, R.id.baseback);
        // The preference changed: back reopens the home page.
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        MyInfoActivity again = start(MyInfoActivity.class);
        // On reopening, the chosen tv_2 is green and tv_1 grey.
        assertEquals(Color.parseColor("#3eb049"), ((TextView) again.findViewById(R.id.tv_2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) again.findViewById(R.id.tv_1)).getCurrentTextColor());
    }

    // ------------------------------------------------------------------ get verified as a person; get verified as a company

    /** From 我的 → tv_ensure → the kind chosen on SelectNameEnsureActivity. */
    static Activity ensure(HomeActivity home, int kind, Class<? extends Activity> screen) {
        // kind is the view id of the verification type to tap on the select screen, and screen is
        // the form that tap must open.
        click(home, R.id.tv_ensure);
        Activity select = next(home, SelectNameEnsureActivity.class);
        click(select, kind);
        return next(select, screen);
    }

    /** After a submission the app returns to 我的, which shows 认证中. */
    static void seesUnderReview(Activity from) {
        // A submission toasts the document's submitted text and returns to a HomeActivity on the
        // mine tab.
        assertEquals(BaseApplication.getDoc().getBeenSubmitted(), lastToast());
        HomeActivity home = next(from, HomeActivity.class);
        assertEquals(2, home.currentIndex);
        assertEquals("认证中", ((TextView) mine(home).getView().findViewById(R.id.tv_ensure_flag)).getText().toString());
    }

    @Test
    public void getVerifiedAsAPerson() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        Activity person = ensure(mineTab(), R.id.person, EnsurePersonActivity.class);
        type(person, R.id.name, "张三");
        ((TextView) person.findViewById(R.id.number)).setText("11010519491231002X");
        click(person, R.id.sure);
        // The front ID photo is checked first.
        assertEquals("请上传身份证正面", lastToast());
        pickPhoto(person, R.id.person_fr);
        pickPhoto(person, R.id.person_back);
        click(person, R.id.sure);
        // With front and back uploaded, the photo with the person is still required.
        assertEquals("请上传身份证与本人合照", lastToast());
        pickPhoto(person, R.id.person_together);
        click(person, R.id.sure);
        seesUnderReview(person);
    }

    @Test
    public void getVerifiedAsACompany() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        Activity company = ensure(mineTab(), R.id.company, EnsureCompanyActivity.class);
        type(company, R.id.name, "张记果蔬有限公司");
        ((TextView) company.findViewById(R.id.number)).setText("91110105MA01ABCD12");
        // ed_org takes a phone number; seven digits are refused.
        type(company, R.id.ed_org, "1381234");
        type(company, R.id.detail, "张三");
        click(company, R.id.sure);
        assertEquals("请输入合法的手机号", lastToast());
        type(company, R.id.ed_org, "13812345678");
        click(company, R.id.sure);
        // A valid phone passes, and then the license photo is required.
        assertEquals("请上传营业执照副本", lastToast());
        pickPhoto(company, R.id.company_pic);
        click(company, R.id.sure);
        seesUnderReview(company);
        // The address sent is the area text, not the legal person's name.
        assertEquals(((TextView) company.findViewById(R.id.area)).getText().toString(), server.cert(phone).get("address"));
    }

    // ------------------------------------------------------------------ change my nickname

    @Test
    public void changeMyNickname() {
        String phone = register("abc123");
        logIn(phone, "abc123");
        EditNicknameActivity edit = start(EditNicknameActivity.class);
        type(edit, R.id.nickname, "");
        click(edit, R.id.rightbtn);
        // An empty name is refused, then one with angle brackets; a valid name closes the screen
        // and updates the stored user.
        assertEquals("姓名/名称不可为空！", lastToast());
        type(edit, R.id.nickname, "张记<果蔬>");
        click(edit, R.id.rightbtn);
        assertEquals("姓名/名称不能包含特殊字符！", lastToast());
        type(edit, R.id.nickname, "张记果蔬");
        click(edit, R.id.rightbtn);
        assertTrue(edit.isFinishing());
        assertEquals("张记果蔬", ApplicationHelper.getInstance().getUser().getNickname());
    }

    // ------------------------------------------------------------------ open settings; log out

    @Test
    public void openSettings() {
        login();
        HomeActivity home = mineTab();
        click(home, R.id.tv_setting);
        SetActivity set = next(home, SetActivity.class);
        String shown = screen(set);
        // Without stub.appVersion the settings screen shows version v1.0.0.
        assertTrue(shown, shown.contains("设置") && shown.contains("检查更新") && shown.contains("v1.0.0")
                && shown.contains("退出登录"));
    }

    @Test
    public void logOut() {
        String phone = register("abc123");
        logIn(phone, "abc123");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        i.putExtra("home_tab_index", 2);
        // Built through a controller the test keeps, so the intent that login sends back can be
        // delivered to this same HomeActivity with newIntent.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, i).setup();
        settle();
        HomeActivity home = controller.get();
        click(home, R.id.tv_setting);
        SetActivity set = next(home, SetActivity.class);
        click(set, R.id.tv_logout);
        assertFalse(loggedIn());
        LoginActivity login = next(set, LoginActivity.class);
        // Back on the login screen after logout starts HomeActivity instead of leaving the app.
        login.onBackPressed();
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Delivers that intent to the existing home, which must switch to tab 0 and drop the
        // MineFragment.
        controller.newIntent(back);
        settle();
        assertEquals(0, home.currentIndex);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MineFragment);
        }
    }

    // ------------------------------------------------------------------ send feedback

    @Test
    public void sendFeedback() {
        String phone = register("abc123");
        logIn(phone, "abc123");
        MyFeedBackActivity feedback = start(MyFeedBackActivity.class);
        // Three characters, under the 10-character minimum.
        type(feedback, R.id.content, "太少了");
        click(feedback, R.id.suit);
        assertEquals("反馈请输入10字以上!", lastToast());
        // 201 copies of 菜: each zero char of new char[201] is replaced, giving one over the 200
        // limit.
        type(feedback, R.id.content, new String(new char[201]).replace('\0', '菜'));
        click(feedback, R.id.suit);
        assertEquals("反馈请输入200字以内!", lastToast());
        // 16 characters, inside the 10 to 200 range; the server must record exactly this text for
        // the phone.
        type(feedback, R.id.content, "配送很快蔬菜新鲜希望增加水果品类");
        click(feedback, R.id.suit);
        assertEquals("提交成功", lastToast());
        assertTrue(feedback.isFinishing());
        assertEquals(Collections.singletonList("配送很快蔬菜新鲜希望增加水果品类"), server.feedback(phone));
    }

    // ------------------------------------------------------------------ get help: read help and FAQ, or call service

    @Test
    public void getHelp() {
        login();
        HomeActivity home = mineTab();
        // The help entry opens WebActivity with the classroom title and URL.
        click(home, R.id.tv_question);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("e批课堂", web.getStringExtra(com.daldalor.constant.Constant.KEY_WEB_TITLE));
        assertEquals(com.daldalor.api.constant.Constant.URL_EP_CLASSROOM,
                web.getStringExtra(com.daldalor.constant.Constant.KEY_WEB_URL));
        // The phone entry opens the dialer with the service number rather than placing a call.
        click(home, R.id.tv_phone);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        QuestionActivity questions = start(QuestionActivity.class);
        // Tapping the second question starts QuestionDetailActivity, read from the application's
        // record; started with that intent, it shows the question 如何付款？.
        click(questions, R.id.tv_qustion2);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        String shown = screen(start(QuestionDetailActivity.class, detail));
        assertTrue(shown, shown.contains("问题详情") && shown.contains("如何付款？"));
    }
}
