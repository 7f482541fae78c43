package com.cyrelin.hackex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.hackex.utils.SettingsManager;

import java.util.List;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Starts the app" in Robolectric: starts the game-server stand-in on loopback, points the server setting at it,
 * resolves the LAUNCHER activity from the packaged manifest and launches it, then follows the activities it starts
 * (as the system would) and prints the one now on screen with its view tree. Clicks nothing, asserts nothing.
 * Not matched by surefire's default includes; run by RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        GameServer server = GameServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SettingsManager.getInstance(app).setServerUrl(server.baseUrl());
            System.out.println("game server stand-in: " + server.baseUrl());

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setClassName(app, launchers.get(0).activityInfo.name);
            Activity activity = null;
            for (int hops = 0; intent != null && hops < 5; hops++) {
                System.out.println("starting " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                idle();
                intent = shadowOf(app).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {   // e.g. a browser: not ours to start
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }

            System.out.println("--- on screen: " + activity.getClass().getName() + " ---");
            dump(activity.getWindow().getDecorView(), 0);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    System.out.println("--- dialog: " + d.getClass().getName() + " ---");
                    dump(d.getWindow().getDecorView(), 0);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs what the main looper has (network replies arrive there) for about two seconds. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
