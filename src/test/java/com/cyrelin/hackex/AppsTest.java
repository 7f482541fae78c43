package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppsTest extends AppHarness {

    private FragmentActivity a;

    private View dialog(String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View clickRow(View v, int row, String tag) throws Exception {
        ((ListView) v.findViewById(R.id.list_view)).performItemClick(null, row, 0);
        settle();
        return tag == null ? null : dialog(tag);
    }

    @Test
    public void ownApps() throws Exception {
        signIn("alice");
        a = (FragmentActivity) launch(null);
        click(a.findViewById(R.id.btn_apps));
        View apps = dialog("appsListDialog");
        assertEquals(8, ((ListView) apps.findViewById(R.id.list_view)).getAdapter().getCount());

        View av = clickRow(apps, 4, "AntivirusDialogFragment");   // scan: bob's spam 1, dave's spyware 4
        assertEquals("\nAntivirus level 2\n2 viruses found\n-20 Reputation\nSpam\nLevel: 1\nSpyware\nLevel: 4\nRemove\n", textOf(av));
        click(av.findViewById(R.id.btn_remove));   // removes what level 2 can
        assertEquals("\nAntivirus level 2\n1 viruses found\n-10 Reputation\nSpyware\nLevel: 4\nRemove\n", textOf(av));
        assertEquals(130, AppEnvironment.getInstance().getDefaultConfig().reputation);
        assertEquals(130, server.profileOf("alice").getJSONObject("user").getInt("reputation"));
        click(av.findViewById(R.id.btn_remove));
        assertEquals("Unable to remove\nYour antivirus level is not high enough.\nOK\n", latestDialogText());

        View spam = clickRow(apps, 5, "SpamDetailsDialog");   // alice's spam on dave's device
        assertTrue(textOf(spam).startsWith("\nRunning spam: 1\nTotal earnings: 50 BTC/hr\n102.9.33.7\n(Level 2)\n"));
        clickRow(spam, 0, null);
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spam removed", ShadowToast.getTextOfLatestToast());
        assertEquals("\nRunning spam: 0\nTotal earnings: 0 BTC/hr\n", textOf(spam));

        View spy = clickRow(apps, 6, "SpywareDetailsDialog");
        assertEquals("\nRunning spyware: 1\n102.9.33.7\nLevel: 1\n", textOf(spy));
        View log = clickRow(spy, 0, "textArg");   // the log it reads
        assertEquals("Log for 102.9.33.7\n[05-01 08:15] Bypass of device at 23.14.201.9 successful.\n\nRemove\n", textOf(log));
        click(log.findViewById(R.id.btn_remove));
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spyware removed", ShadowToast.getTextOfLatestToast());
        assertEquals("\nRunning spyware: 0\n", textOf(spy));

        View note = clickRow(apps, 7, "notepadDialog");
        assertEquals("\nbob is 45.77.12.3\nSave\n", textOf(note));
        ((EditText) note.findViewById(R.id.edit_log)).setText("carol is strong");
        click(note.findViewById(R.id.btn_save));
        assertEquals("Notepad saved", ShadowToast.getTextOfLatestToast());
        assertEquals("&lt;p dir=&quot;ltr&quot;&gt;carol is strong&lt;/p&gt;\n", server.notepadOf("alice"));
    }

    @Test
    public void victimDownloadAndUpload() throws Exception {
        signIn("alice");
        launch(null);
        a = (FragmentActivity) launch(new Intent().putExtra("victimIdEx", 4));
        click(a.findViewById(R.id.btn_apps));
        View apps = dialog("appsListDialog");
        assertTrue(textOf(apps).startsWith("Apps\nFirewall\nLevel 3\n+1\n"));
        clickRow(apps, 0, null);
        assertEquals("Download\nDownload level 3 Firewall from 102.9.33.7?\nCancel\nOK\n", latestDialogText());
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Process added", ShadowToast.getTextOfLatestToast());

        click(apps.findViewById(R.id.btn_upload_spam));   // alice's spam is level 2: levels 1 and 2
        assertEquals("Spam\nlevel 1\nlevel 2\nCancel\n", latestDialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        settle();
        assertEquals("Upload\nUpload level 2 Spam to 102.9.33.7?\nCancel\nOK\n", latestDialogText());
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);

        String procs = server.processesOf("alice").toString();
        assertTrue(procs, procs.contains("\"software_type_id\":1,\"software_level\":3,\"duration\":15")
                && procs.contains("\"software_type_id\":6,\"software_level\":2,\"duration\":10"));
        assertEquals(2, DatabaseHelper.getInstance(app).getAdvancedProcesses().size());
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Uploading level 2 Spam"));
    }
}
