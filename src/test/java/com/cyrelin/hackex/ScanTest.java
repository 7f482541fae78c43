package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrelin.hackex.fragment.ScanFragment;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends AppHarness {

    static Fragment shown(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
    }

    /** The texts of a list's rows, one row a line. */
    static String rows(Activity a) {
        ListView list = a.findViewById(R.id.list_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(textOf(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    static void clickRow(Activity a, int position) throws Exception {
        ListView list = a.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Presses OK on the confirmation shown last. */
    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void ping(Activity a, String ip) throws Exception {
        ((EditText) a.findViewById(R.id.edit_search)).setText(ip);
        click(a.findViewById(R.id.btn_ping));
    }

    /** From the home screen: bypasses the device at the IP through the Scan screen and returns home. */
    static void bypass(Activity a, String ip) throws Exception {
        click(a.findViewById(R.id.btn_scan));
        waitFor("the scan", 5, () -> !rows(a).isEmpty());
        ping(a, ip);
        waitFor("the ping", 5, () -> rows(a).matches(ip + " [^\n]*\n"));
        clickRow(a, 0);
        confirm();
        ((FragmentActivity) a).getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void scanPingAndBypassADevice() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        Activity a = launch(null);
        click(a.findViewById(R.id.btn_scan));
        assertTrue(shown(a) instanceof ScanFragment);
        String found = rows(a);
        assertTrue(found, found.contains("45.77.12.3 Firewall level 1") && found.contains("81.2.69.160 Firewall level 5")
                && found.contains("102.9.33.7 Firewall level 3") && !found.contains("23.14.201.9"));

        ping(a, "45.77.12.3");
        assertEquals("45.77.12.3 Firewall level 1 \n", rows(a));
        clickRow(a, 0);
        assertTrue(latestDialogText(), latestDialogText().contains("Firewall level 1. Your bypasser level 3. Bypass this device?"));
        confirm();
        assertEquals("Process added", ShadowToast.getTextOfLatestToast());
        List<RunningProcess> saved = DatabaseHelper.getInstance(app).getProcessesByType(1);
        assertEquals(1, saved.size());
        assertEquals("45.77.12.3", saved.get(0).ip);
        assertEquals(1, saved.get(0).status);
        JSONArray onServer = server.processesOf("alice");
        assertEquals(2, onServer.length());
        assertEquals(2, onServer.getJSONObject(1).getInt("victim_user_id"));
        assertEquals(saved.get(0).id, onServer.getJSONObject(1).getInt("id"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Bypass of device at 45.77.12.3."));
    }

    @Test
    public void invalidIpsTheProcessLimitAndARepeatedBypassAreRefused() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        Activity a = launch(null);
        click(a.findViewById(R.id.btn_scan));
        for (String ip : new String[] {"", "45.77.12", "45.77.12.300", "45.77.12.3.4"}) {
            ShadowToast.reset();
            ping(a, ip);
            assertEquals(ip, "Please enter a valid IP.", ShadowToast.getTextOfLatestToast());
        }

        ping(a, "102.9.33.7"); // 15 s: still running when asked again
        clickRow(a, 0);
        confirm();
        clickRow(a, 0);
        confirm();
        assertTrue(latestDialogText(), latestDialogText().contains("A process is already running on this IP."));
        assertEquals(2, server.processesOf("alice").length());

        List<RunningProcess> full = new ArrayList<RunningProcess>();
        for (int id = 1; full.size() < 29; id++) {
            RunningProcess p = new RunningProcess();
            p.id = id;
            p.userId = 1;
            full.add(p);
        }
        DatabaseHelper.getInstance(app).saveProcesses(full); // with the bypass of dave: 30, the game's limit
        ping(a, "81.2.69.160");
        clickRow(a, 0);
        confirm();
        assertEquals("You cannot run more than 30 processes.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.processesOf("alice").length());
    }
}
