package com.daldalor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): the backend stand-in is up (AppTest), the manifest's launcher
 * activity is created with the manifest's Application, the first requests are answered, and the
 * activity on top and the texts on its screen are printed. Run by name; not part of the tests.
 */
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        settle();
        System.out.println("backend stand-in: " + server.getBaseUrl());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity on top: " + activity.getClass().getName());
        System.out.println("texts on its screen:");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
