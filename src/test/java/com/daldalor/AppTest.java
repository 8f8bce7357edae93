package com.daldalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalor.api.constant.Constant;
import com.android.volley.RequestQueue;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.RequestManager;
import com.daldalor.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, which is
 * started once and reached through the setting Constant.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    /** Requests queued on the app's Volley queue and not yet finished. */
    private static AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void pointAppAtServer() {
        // Frames follow the looper's clock, which settle() moves on, so a repeating animation
        // runs frame by frame instead of without end.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Each test has a backend of its own, fresh from the seed, so no test sees another's orders.
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        Constant.host = server.getBaseUrl();
        Constant.init(false, Constant.APP_DOMAIN_PURCHASER);
        // The app's singletons outlive a test; each test starts logged out, in the city its fresh
        // preferences give.
        ApplicationHelper.getInstance().clearUser();
        ApplicationHelper.isHomeActivityAlive = false;
        ApplicationHelper.isUpdateActivityAlive = false;
        ApplicationHelper.isHasActivityAlive = false;
        com.daldalor.global.BaseApplication.isHomeActivityAlive = false;
        com.daldalor.global.BaseApplication.loginActivityCount = 0;
        com.daldalor.activity.HomeActivity.isLogin = false;
        try {
            for (Class<?> singleton : new Class<?>[] {ApplicationHelper.class, com.daldalor.global.DataManager.class}) {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A counter of this test's queue alone: an earlier test's queue keeps its own.
        AtomicInteger count = new AtomicInteger();
        inFlight = count;
        RequestManager.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                count.decrementAndGet();
            }
        });
    }

    /** Lets the layout passes still waiting for a frame run before the test's looper is reset. */
    @After
    public void finishFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // this test's requests still out must not answer into the next test
        RequestQueue queue = RequestManager.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        // nor this test's windows (a repeating animation keeps asking for frames) lay out in the next
        try {
            android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        } catch (RuntimeException e) {
            // a window that is already going
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (requests answer on Volley's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the requests in flight finish and moves the looper's clock on by 1.2 s, so that
     * delayed tasks and frames of that span run; waits in real time only while requests are out.
     */
    protected static void settle() {
        long looperLeft = 1200;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (inFlight.get() == 0 && looperLeft > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(looperLeft));
                looperLeft = 0;
            } else if (looperLeft > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                looperLeft -= 50;
            } else {
                // a frame's length: a layout pass that waits for its frame lets answers through
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            if (looperLeft <= 0 && inFlight.get() == 0) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity the last one started, created as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Logs the seeded buyer in through the login screen, as a buyer does. */
    protected static void login() {
        login("13800000000", "123456");
    }

    protected static void login(String phone, String password) {
        com.daldalor.activity.LoginActivity screen = start(com.daldalor.activity.LoginActivity.class);
        type(screen, R.id.phone_number, phone);
        type(screen, R.id.password_number, password);
        click(screen, R.id.sure);
        waitFor(AppTest::loggedIn);
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean loggedIn() {
        return ApplicationHelper.getInstance().getUser().getAccess_token() != null;
    }

    /** Every text shown in the view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
