package com.cyrelin.hackex;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import com.cyrelin.hackex.model.UserLog;
import com.cyrelin.hackex.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LogTest extends AppHarness {

    private View openLog(Intent intent) throws Exception {
        FragmentActivity a = (FragmentActivity) launch(intent);
        click(a.findViewById(R.id.btn_log));
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
    }

    private String saved(String username) throws Exception {
        return server.profileOf(username).getJSONObject("user_log").getString("text");
    }

    @Test
    public void ownAndVictimLog() throws Exception {
        signIn("alice");
        View v = openLog(null);
        assertEquals("Log\nalice's log\n\n[05-01 10:00] Logged in from 23.14.201.9.\n\nSave\n", textOf(v));
        ((EditText) v.findViewById(R.id.edit_log)).setText("Nothing happened here.");
        click(v.findViewById(R.id.btn_save));
        assertEquals("Log saved", ShadowToast.getTextOfLatestToast());
        assertEquals("&lt;p dir=&quot;ltr&quot;&gt;Nothing happened here.&lt;/p&gt;\n", saved("alice"));

        v = openLog(new Intent().putExtra("victimIdEx", 4));
        assertEquals("Log\ndave's log\n\n[05-01 08:15] Bypass of device at 23.14.201.9 successful.\n\nSave\n", textOf(v));
        ((EditText) v.findViewById(R.id.edit_log)).setText("Quiet day.");
        click(v.findViewById(R.id.btn_save));
        assertEquals("&lt;p dir=&quot;ltr&quot;&gt;Quiet day.&lt;/p&gt;\n", saved("dave"));
        assertTrue(saved("alice").contains("Nothing happened here."));
    }

    @Test
    public void ownLogReachesTheServerWhenHomeIsLeft() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        Activity a = launch(null);
        ScanTest.bypass(a, "45.77.12.3");
        getInstrumentation().callActivityOnPause(a);   // the app goes to the background
        waitFor("the log on the server", 5, () -> saved("alice").contains("Bypass of device at 45.77.12.3."));
        assertTrue(textOf(openLog(null)).contains("Bypass of device at 45.77.12.3."));   // the profile loaded again
    }

    @Test
    public void appendMessageAndEncodeFromSpanned() {
        UserLog log = new UserLog();
        log.text = "old";
        assertTrue(log.appendMessage("Bought <b> & co").matches("\\[\\d\\d-\\d\\d \\d\\d:\\d\\d\\] Bought &lt;b&gt; &amp; co&lt;br/&gt;old"));
        String text = log.text;
        assertEquals(text, log.appendMessage(null));
        assertEquals("&lt;p dir=&quot;ltr&quot;&gt;Holy !@#%, &quot;x&quot; &amp;lt; y&lt;/p&gt;\n",
                log.encodeFromSpanned(new SpannableString("Holy SHIT, \"x\" < y")));
        assertEquals(log.text, "&lt;p dir=&quot;ltr&quot;&gt;Holy !@#%, &quot;x&quot; &amp;lt; y&lt;/p&gt;\n");
    }
}
