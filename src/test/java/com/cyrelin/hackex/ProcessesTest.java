package com.cyrelin.hackex;

import static com.cyrelin.hackex.ScanTest.bypass;
import static com.cyrelin.hackex.ScanTest.clickRow;
import static com.cyrelin.hackex.ScanTest.confirm;
import static com.cyrelin.hackex.ScanTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.hackex.activity.HomeActivity;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.activity.VictimHomeActivity;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.SettingsManager;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProcessesTest extends AppHarness {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String bypassesSaved() {
        StringBuilder sb = new StringBuilder();
        for (RunningProcess p : DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getProcessesByType(1)) {
            sb.append(p.ip).append(' ');
        }
        return sb.toString();
    }

    /** Opens the actions of the process on the IP; clicks the given button of them unless 0; returns their view. */
    static View action(Activity a, String ip, int button) throws Exception {
        ListView list = a.findViewById(R.id.list_view);
        int row = 0;
        while (!ip.equals(((RunningProcess) list.getItemAtPosition(row)).ip)) {
            row++;
        }
        clickRow(a, row);
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("processActionsDialog");
        View v = d.getView();
        if (button != 0) {
            click(v.findViewById(button));
        }
        return v;
    }

    /** Finishes the successful process on the IP: overclocked if it still runs, else completed by the screen's timer. */
    static void finish(Activity a, String ip) throws Exception {
        View overclock = action(a, ip, 0).findViewById(R.id.btn_overclocks);
        if (overclock.getVisibility() == View.VISIBLE) {
            click(overclock);
            confirm();
        } else {
            ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("processActionsDialog")).dismiss();
        }
        waitFor(ip + " done", 10, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return rows(a).contains(ip + " ") && rows(a).split(ip + " ")[1].split("\n")[0].contains(" successful ");
        });
    }

    /** Hack on a finished bypass: follows the loading screen to the victim's device. */
    static ActivityController<VictimHomeActivity> hack(Activity a, String ip) throws Exception {
        View actions = action(a, ip, 0);
        assertEquals(View.GONE, actions.findViewById(R.id.btn_overclocks).getVisibility());
        assertEquals(View.VISIBLE, actions.findViewById(R.id.btn_hack).getVisibility());
        click(actions.findViewById(R.id.btn_hack));
        Intent loading = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Activity l = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        settle();
        assertEquals("Connecting to " + loading.getStringExtra("loadingEx") + "…", text(l, R.id.loading_text_view));
        Intent victim = shadowOf(l).getNextStartedActivity();
        ActivityController<VictimHomeActivity> c = Robolectric.buildActivity(VictimHomeActivity.class, victim).setup();
        settle();
        return c;
    }

    /** Leaves the victim's device; follows the loading screen back to the player's home. */
    static Activity leave(ActivityController<VictimHomeActivity> c) throws Exception {
        String ip = AppEnvironment.getInstance().getActiveConfig().ip;
        c.pause();
        settle();
        assertFalse(AppEnvironment.getInstance().getConfig().isActive());
        Intent loading = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ip, loading.getStringExtra("loadingEx"));
        Activity l = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        settle();
        assertEquals("Disconnecting from " + ip + "…", text(l, R.id.loading_text_view));
        Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        settle();
        return home;
    }

    @Test
    public void completeABypassHackTheDeviceAndLeaveIt() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        // the device last saw the seeded bypass of dave running
        List<RunningProcess> seen = RunningProcess.fromJsonArray(server.processesOf("alice"));
        seen.get(0).status = 1;
        DatabaseHelper.getInstance(app).saveProcesses(seen);
        Activity a = launch(null);
        click(a.findViewById(R.id.btn_processes));
        // its time is up: the screen asks the server (getProcess) and completes it
        assertTrue(rows(a), rows(a).startsWith("102.9.33.7 Finished "));
        assertTrue(rows(a), rows(a).contains("Firewall level 3 Bypass successful"));
        assertEquals(2, DatabaseHelper.getInstance(app).getProcessesByType(1).get(0).status);
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text
                .contains("Bypass of device at 102.9.33.7 successful."));

        ActivityController<VictimHomeActivity> victim = hack(a, "102.9.33.7");
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Accessed device at 102.9.33.7"));
        assertTrue(textOf(victim.get().findViewById(R.id.layout_home_fragment)).contains("Welcome, dave"));
        click(victim.get().findViewById(R.id.btn_apps)); // download dave's level 3 firewall (alice's is 2)
        ((ListView) victim.get().getSupportFragmentManager().findFragmentByTag("appsListDialog").getView()
                .findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        settle();
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);

        Activity home = leave(victim);
        assertTrue(textOf(home.findViewById(R.id.layout_home_fragment)).contains("Welcome, alice"));

        // back on the screen the hack started from, the finished download refreshes alice's own software
        click(a.findViewById(R.id.nav_btn_networking));
        action(a, "102.9.33.7", R.id.btn_overclocks);
        confirm();
        assertFalse(latestDialogText(), latestDialogText().contains("Unable to access device"));
        assertEquals(3, AppEnvironment.getInstance().getDefaultConfig().software.get(1).level);
    }

    @Test
    public void aProcessWhoseTimeIsUpIsCompletingUntilTheServerAnswers() throws Exception {
        signIn("alice");
        List<RunningProcess> seen = RunningProcess.fromJsonArray(server.processesOf("alice"));
        seen.get(0).status = 1;
        DatabaseHelper.getInstance(app).saveProcesses(seen);
        // the home the launcher opens, started again under a controller so that it can be rebuilt below
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, launch(null).getIntent()).setup();
        server.stop();
        click(c.get().findViewById(R.id.btn_processes));
        assertTrue(rows(c.get()), rows(c.get()).startsWith("102.9.33.7 Bypassing Firewall level 3 Completing…"));

        // the screen is rebuilt with the process's actions open: their buttons reach no screen that is gone
        action(c.get(), "102.9.33.7", 0);
        c.recreate();
        settle();
        click(c.get().getSupportFragmentManager().findFragmentByTag("processActionsDialog").getView().findViewById(R.id.btn_remove));
    }

    @Test
    public void overclockRetryRemoveAndRemoveSelected() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        Activity a = launch(null);
        bypass(a, "81.2.69.160");
        bypass(a, "102.9.33.7");
        click(a.findViewById(R.id.btn_processes));
        assertEquals("Running: 2", text(a, R.id.text_num_running));
        assertEquals("Total: 2", text(a, R.id.text_num_total));
        assertEquals("Overclocks: 10", text(a, R.id.text_overclock_total));
        assertTrue(rows(a), rows(a).contains("81.2.69.160 Bypassing Firewall level 5"));
        String left = rows(a);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's timer ticks
        assertNotEquals(left, rows(a));

        // overclock carol's bypass (25 s: one overclock); it fails
        View actions = action(a, "81.2.69.160", 0);
        assertEquals("Use overclocks (1 needed)", ((TextView) actions.findViewById(R.id.btn_overclocks)).getText());
        click(actions.findViewById(R.id.btn_overclocks));
        assertTrue(latestDialogText(), latestDialogText().contains("Use 1 overclock to finish this process?"));
        confirm();
        assertEquals("Overclocks: 9", text(a, R.id.text_overclock_total));
        assertTrue(rows(a), rows(a).contains("81.2.69.160 Finished < min ago Firewall level 5 Bypass unsuccessful"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Bypass of device at 81.2.69.160 failed."));
        JSONArray onServer = server.processesOf("alice");
        assertEquals(3, onServer.getJSONObject(1).getInt("status"));
        assertEquals(9, server.profileOf("alice").getJSONObject("user").getInt("overclocks"));

        // retry it: running again
        actions = action(a, "81.2.69.160", 0);
        assertEquals(View.VISIBLE, actions.findViewById(R.id.btn_retry).getVisibility());
        click(actions.findViewById(R.id.btn_retry));
        assertEquals(1, server.processesOf("alice").getJSONObject(1).getInt("status"));
        assertTrue(rows(a), rows(a).contains("81.2.69.160 Bypassing"));

        // remove (cancel) the running bypass of dave
        action(a, "102.9.33.7", R.id.btn_remove);
        assertTrue(latestDialogText(), latestDialogText().contains("Cancel this process?"));
        confirm();
        assertEquals(2, server.processesOf("alice").length());
        assertEquals("81.2.69.160 102.9.33.7 ", bypassesSaved()); // + the seeded one: the completion saved all
        assertFalse(rows(a), rows(a).contains("102.9.33.7"));

        // select carol's and remove the selected
        ListView list = a.findViewById(R.id.list_view);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_check));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_remove_selected).getVisibility());
        click(a.findViewById(R.id.btn_remove_selected));
        confirm();
        assertEquals(1, server.processesOf("alice").length());
        assertEquals("102.9.33.7 ", bypassesSaved());
        assertEquals("", rows(a));

        click(a.findViewById(R.id.nav_btn_cracking));
        assertEquals("You have no cracking processes", text(a, R.id.text_message));
        click(a.findViewById(R.id.nav_btn_networking));
        assertEquals("You have no network processes", text(a, R.id.text_message));
    }

    @Test
    public void withoutEnoughOverclocksTheOverclockPurchaseOpens() throws Exception {
        signIn("dave");
        SettingsManager.getInstance(app).setUserLevel(4);
        Activity a = launch(null);
        bypass(a, "23.14.201.9");
        click(a.findViewById(R.id.btn_processes));
        action(a, "23.14.201.9", R.id.btn_overclocks);
        assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("purchaseOverclockssDialog"));
        assertEquals(1, server.processesOf("dave").getJSONObject(0).getInt("status"));
    }
}
