package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Attack;
import com.cyrelin.hackex.model.InventoryItem;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.Spam;
import com.cyrelin.hackex.model.Spyware;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.model.UserLog;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

/** The model parsers on the game server's answers (as WebServiceClient hands them over), read as the screens use them. */
public class ModelParsersTest extends AppHarness {

    private Object[] got;

    /** A callback that keeps the arguments of the last call it gets. */
    @SuppressWarnings("unchecked")
    private <T> T answer(Class<T> callback) {
        return (T) Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return callback.getSimpleName();
                default: got = args; return null;
            }
        });
    }

    private <T> T arg(int i) throws Exception {
        settle();
        return (T) got[i];
    }

    @Test
    public void userParsers() throws Exception {
        signIn("alice");
        WebServiceClient wsc = WebServiceClient.getInstance(app);
        wsc.getUserSoftware(answer(WebServiceClient.SoftwareCallback.class));   // fromProfileJson
        User u = arg(1);
        assertEquals("1 alice 23.14.201.9 3 120 500 140 10 2024-03-01 09:00:00 1 1 token-alice", u.id + " " + u.username + " "
                + u.ip + " " + u.level + " " + u.reputation + " " + u.ptsToNextLevel + " " + u.levelProgress + " " + u.overclocks
                + " " + u.createdAt + " " + u.status + " " + u.wallpaper + " " + u.authToken);
        assertEquals("5000 2000 30000 7000", u.bank.checking + " " + u.bank.savings + " " + u.bank.maxLimit + " " + u.bank.getBalance());
        assertEquals(8, u.software.size());
        Software bypasser = u.software.get(2);
        assertEquals("102 2 Bypasser 3", bypasser.softwareId + " " + bypasser.typeId + " " + bypasser.name + " " + bypasser.level);
        assertTrue(u.log.text.startsWith("[05-01 10:00] Logged in"));
        assertEquals("4202 Raider II 2 1.4 GHz DSL 8 Mbps", u.device.id + " " + u.device.name + " " + u.device.level + " "
                + u.device.processor + " " + u.network.name + " " + u.network.download);
        assertEquals("60.0 30 10 5 true", u.game.secondsPerOverclock + " " + u.game.maxProcessesLimit + " "
                + u.game.repPointsForVirus + " " + u.game.overclocksEarnedBase + " " + u.game.leaderboardsActive);
        assertEquals(R.drawable.badge_03, u.getBadgeResource());

        wsc.getVictimSoftware(answer(WebServiceClient.SoftwareCallback.class), 4);   // fromVictimJson
        User dave = arg(1);
        assertEquals("4 dave 102.9.33.7 4 null 4 false", dave.id + " " + dave.username + " " + dave.ip + " " + dave.level
                + " " + dave.authToken + " " + dave.victimEncryptionLevel + " " + dave.passwordCracked);
        assertEquals("[1, 2, 3, 4, 5, 7]", dave.software.keySet().toString());
        assertEquals(4, dave.software.get(7).level);
        assertEquals(8000, dave.bank.checking);

        wsc.getRandomUsers(answer(WebServiceClient.RandomUsersCallback.class), 3);   // listFromJson
        List<User> users = arg(0);
        assertEquals(3, users.size());
        for (User p : users) {
            if ("bob".equals(p.username)) {
                assertEquals("2 45.77.12.3 2 40 201 1", p.id + " " + p.ip + " " + p.level + " " + p.reputation + " "
                        + p.getSoftwareId() + " " + p.getSoftwareLevel());
            }
        }
        wsc.getLeaderboard(answer(WebServiceClient.LeaderboardCallback.class), 0);   // listFromRankingJson
        User first = this.<List<User>>arg(0).get(0);
        assertEquals("carol 1 5400 6 900", first.username + " " + first.rank + " " + first.overallScore + " " + first.level
                + " " + first.reputation);
    }

    @Test
    public void listParsers() throws Exception {
        signIn("alice");
        WebServiceClient wsc = WebServiceClient.getInstance(app);
        wsc.getContacts(answer(WebServiceClient.ContactsCallback.class));
        Message c = this.<List<Message>>arg(0).get(0);
        assertEquals("1 3 carol 81.2.69.160 6 900", c.userId + " " + c.contactUserId + " " + c.username + " " + c.ip + " "
                + c.level + " " + c.reputation);
        wsc.getContactMessages(answer(WebServiceClient.ContactMessagesCallback.class));
        List<Message> msgs = arg(0);
        Message m = msgs.get(1);
        assertEquals("1 3 carol 81.2.69.160 Welcome to the network, alice. 2024-05-01 10:05:00 1", m.userId + " "
                + m.contactUserId + " " + m.username + " " + m.ip + " " + m.text + " " + m.timestamp + " " + m.status);
        assertEquals(2, msgs.get(0).status);

        wsc.getStore(answer(WebServiceClient.StoreCallback.class));   // InventoryFactory: devices, networks, software
        List<InventoryItem> items = arg(0);
        StringBuilder sb = new StringBuilder();
        for (InventoryItem i : items) {
            sb.append(i.type).append(':').append(i.id).append(':').append(i.name).append(':').append(i.level).append(':')
                    .append(i.price).append(' ');
        }
        assertEquals("1:4204:Bolt:3:6000 1:4207:Nova:4:15000 2:3:Cable:3:5000 2:4:Fiber:4:12000 3:1:Firewall:3:900 "
                + "3:2:Bypasser:4:1200 3:3:Password Cracker:4:1200 3:4:Password Encryptor:3:900 3:5:Antivirus:3:750 "
                + "3:6:Spam:3:1200 3:7:Spyware:3:1200 ", sb.toString());
        assertEquals("2 GHz dual core 50 Mbps 10 Mbps Raises the level needed to bypass you.", items.get(0).processor + " "
                + items.get(2).download + " " + items.get(2).upload + " " + items.get(4).use);

        wsc.getUserViruses(answer(WebServiceClient.VirusesCallback.class));
        List<Attack> attacks = arg(0);
        assertEquals("Spam 1 45.77.12.3 Spyware 4 102.9.33.7", attacks.get(0).getTypeName() + " " + attacks.get(0).level
                + " " + attacks.get(0).victimIp + " " + attacks.get(1).getTypeName() + " " + attacks.get(1).level + " "
                + attacks.get(1).victimIp);
        wsc.getUserSpam(answer(WebServiceClient.SpamCallback.class));
        Spam spam = this.<List<Spam>>arg(0).get(0);
        assertEquals("1 4 102.9.33.7 2 50 2024-04-30 20:00:00 null", spam.userId + " " + spam.victimUserId + " "
                + spam.victimIp + " " + spam.spamLevel + " " + spam.earningRateHr + " " + spam.startedAt + " " + spam.lastCollectedAt);
        assertTrue(spam.totalEarnings > 0);
        wsc.getUserSpyware(answer(WebServiceClient.SpywareCallback.class));
        Spyware spy = this.<List<Spyware>>arg(0).get(0);
        assertEquals("1 4 102.9.33.7 1 [05-01 08:15] Bypass of device at 23.14.201.9 successful.&lt;br/&gt;", spy.userId
                + " " + spy.victimUserId + " " + spy.victimIp + " " + spy.spywareLevel + " " + spy.text);
        wsc.getUserNotepad(answer(WebServiceClient.NotepadCallback.class));
        UserLog note = arg(0);
        assertEquals("1 1 bob is 45.77.12.3 2024-03-01 09:00:00", note.id + " " + note.userId + " " + note.text + " " + note.lastUpdated);
    }
}
