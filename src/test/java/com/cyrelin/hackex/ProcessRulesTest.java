package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProcessRulesTest extends AppHarness {

    @Before
    public void signedInAsAlice() throws Exception {
        signIn("alice");
        AppEnvironment.getInstance().setDefaultConfig(app, User.fromProfileJson(server.profileOf("alice")));
    }

    static RunningProcess process(int id, int user, int type, int status, String startedAt, String endedAt) {
        RunningProcess p = new RunningProcess();
        p.id = id;
        p.userId = user;
        p.processType = type;
        p.status = status;
        p.startedAt = startedAt;
        p.endedAt = endedAt;
        p.ip = "10.0.0." + id;
        p.softwareTypeId = type == 4 ? 6 : 7;
        p.softwareLevel = id;
        p.duration = 125;
        return p;
    }

    static String ids(List<RunningProcess> list) {
        StringBuilder sb = new StringBuilder();
        for (RunningProcess p : list) {
            sb.append(p.id).append(p.ip.equals("10.0.0." + p.id) && p.softwareLevel == p.id ? " " : "? ");
        }
        return sb.toString();
    }

    @Test
    public void processesAreSavedReadByTypeAndDeleted() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.saveProcesses(Arrays.asList(
                process(1, 1, 1, 2, "2024-05-01 09:00:00", "2024-05-01 09:00:15"),
                process(2, 1, 1, 1, "2024-05-01 10:00:00", null),
                process(3, 1, 1, 3, "2024-05-01 08:00:00", "2024-05-01 11:00:00"),
                process(4, 1, 1, 1, "2024-05-01 11:00:00", null),
                process(5, 1, 2, 1, "2024-05-01 10:00:00", null),
                process(6, 1, 3, 2, "2024-05-01 10:00:00", "2024-05-01 10:01:00"),
                process(7, 1, 4, 1, "2024-05-01 10:00:00", null),
                process(8, 2, 1, 1, "2024-05-01 10:00:00", null)));
        // running first (newest started first), then the finished (newest ended first); only the player's own
        assertEquals("4 2 3 1 ", ids(db.getProcessesByType(1)));
        assertEquals("5 ", ids(db.getProcessesByType(2)));
        assertEquals("7 6 ", ids(db.getAdvancedProcesses()));
        assertEquals(7, db.countProcesses());
        assertEquals(4, db.countActiveProcesses());

        RunningProcess done = process(4, 1, 1, 2, "2024-05-01 11:00:00", "2024-05-01 12:00:00");
        db.saveProcess(done); // the same process again: updated, not added
        assertEquals("2 4 3 1 ", ids(db.getProcessesByType(1)));
        assertEquals(7, db.countProcesses());
        assertEquals(3, db.countActiveProcesses());

        db.deleteProcess(3);
        assertEquals("2 4 1 ", ids(db.getProcessesByType(1)));
        assertEquals(6, db.countProcesses());
    }

    @Test
    public void processTimingMessagesAndLogEntries() throws Exception {
        RunningProcess p = process(1, 1, 1, 1, "2024-05-01 09:00:00", null);
        assertEquals(3, p.getRemainingTicks()); // 125 s at 60 s an overclock
        p.progress = 65;
        assertEquals(1, p.getRemainingTicks());
        p.progress = 124;
        assertEquals(1, p.getRemainingTicks());
        assertFalse(p.isFinished());
        p.progress = 125;
        assertTrue(p.isFinished());

        p.status = 2;
        assertEquals("Bypass of device at 10.0.0.1 successful.", RunningProcess.getCompletionMessage(p));
        p.status = 3;
        assertEquals("Bypass of device at 10.0.0.1 failed.", RunningProcess.getCompletionMessage(p));
        RunningProcess crack = process(2, 1, 2, 3, null, null);
        assertEquals("Cracking password at 10.0.0.2 failed.", RunningProcess.getCompletionMessage(crack));
        assertEquals("Level 3 Spyware from 10.0.0.3 downloaded.", RunningProcess.getCompletionMessage(process(3, 1, 3, 2, null, null)));
        RunningProcess upload = process(4, 1, 4, 2, null, null);
        assertEquals("Level 4 Spam uploaded to 10.0.0.4.", RunningProcess.getCompletionMessage(upload));

        // a process started on a victim's device: the player's log gets the start, the victim's the alert
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvironment.getInstance().setActiveConfig(a, User.fromVictimJson(server.profileOf("bob")));
        RunningProcess.notifyAllStarted(a, Arrays.asList(upload, crack));
        String own = AppEnvironment.getInstance().getDefaultConfig().log.text;
        assertTrue(own, own.contains("Uploading level 4 Spam to 10.0.0.4.") && !own.contains("10.0.0.2"));
        assertTrue(AppEnvironment.getInstance().getActiveConfig().log.text.contains("Level 4 Spam uploading from 23.14.201.9"));
        assertEquals("4 ", ids(DatabaseHelper.getInstance(app).getAdvancedProcesses()));
        assertEquals("2 ", ids(DatabaseHelper.getInstance(app).getProcessesByType(2)));
        waitFor("the player's log on the server", 5,
                () -> server.profileOf("alice").getJSONObject("user_log").getString("text").equals(own));
    }
}
