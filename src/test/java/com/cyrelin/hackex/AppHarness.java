package com.cyrelin.hackex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.FragmentNavigator;
import com.cyrelin.hackex.utils.SettingsManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: a fresh game-server stand-in per test with the app's server setting pointed at it, the app's
 * singletons cleared (Robolectric keeps static state between tests), and starting screens as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected GameServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[] {SettingsManager.class, AppEnvironment.class, DatabaseHelper.class,
                FragmentNavigator.class, WebServiceClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        server = GameServer.start(0);
        SettingsManager.getInstance(app).setServerUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as a seeded player (alice, bob, carol, dave) the way a sign-in leaves it: with the token stored. */
    protected void signIn(String username) {
        SettingsManager.getInstance(app).setAuthToken(server.tokenOf(username));
    }

    /** Starts the launcher with the given extras and follows the activities it opens until one stays. */
    protected Activity launch(Intent intent) throws Exception {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(app, LoadingActivity.class);
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 5; hops++) {
            activity = start(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** Starts one activity and waits until it has done its first work (network replies included). */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until it stays empty for a moment (Volley and Rx deliver there from their threads). */
    protected static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 5; ) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(40);
        }
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    protected static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(40);
        }
        fail("timed out waiting for " + what);
    }

    /** Clicks a view and lets what it starts finish. */
    protected static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** All texts under a view, one per line (what the screen shows). */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    sb.append(textOf(group.getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** The texts of the dialog shown last. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : textOf(dialog.getWindow().getDecorView());
    }
}
