package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrelin.hackex.utils.SettingsManager;
import com.cyrelin.hackex.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature (SettingsManager with the native library) and the game's times (TimeUtils). */
@RunWith(RobolectricTestRunner.class) // the native library lives in the Robolectric sandbox
public class SigningAndTimeTest {

    @Test
    public void signatureIsSortedStableAndCoversEveryPair() {
        Map<String, String> sig = SettingsManager.signQuery("victim_user_id=4&extras=true");
        assertEquals(Collections.singleton("sig"), sig.keySet()); // only the signature, the caller adds it
        assertTrue(sig.get("sig").matches("[0-9a-f]{16}"));
        Map<String, String> body = new LinkedHashMap<String, String>(); // a POST body signs as the same query
        body.put("victim_user_id", "4");
        body.put("extras", "true");
        assertEquals(sig, SettingsManager.signParams(body));
        body.remove("victim_user_id");
        body.put("victim_user_id", "4"); // in any order
        assertEquals(sig, SettingsManager.signParams(body));
        assertNotEquals(sig, SettingsManager.signQuery("extras=true&victim_user_id=5"));
        assertNotEquals(sig, SettingsManager.signQuery("extras=true&victim_user_ie=4"));
        assertNotEquals(sig, SettingsManager.signQuery("extras=true"));

        // parseQuery as written: a later pair with the same name wins, a value is cut at its own '=',
        // and a query without a pair is not signed at all (QueryParamInterceptor then sends the request unsigned)
        assertEquals(SettingsManager.signQuery("a=2"), SettingsManager.signQuery("a=1&a=2"));
        assertEquals(SettingsManager.signQuery("a=b"), SettingsManager.signQuery("a=b=c"));
        body.put("extras", ""); // an empty value is signed as one
        assertEquals(SettingsManager.signParams(body), SettingsManager.signQuery("victim_user_id=4&extras="));
        try {
            SettingsManager.signQuery("");
            fail("signed an empty query");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void timesAreReadInChicago() {
        assertEquals("1d 1h 1m 1s", TimeUtils.formatDuration(90061));
        assertEquals("2h 5s", TimeUtils.formatDuration(7205));
        assertEquals("", TimeUtils.formatDuration(0));

        SimpleDateFormat chicago = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        chicago.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        long now = System.currentTimeMillis();
        TimeUtils times = new TimeUtils();
        int seconds = times.secondsSince(chicago.format(new Date(now - 90000)));
        assertTrue(seconds + " s", seconds >= 90 && seconds < 95);
        assertEquals(0, times.secondsSince("yesterday"));

        assertEquals("Finished < min ago", times.describeFinishedAgo(chicago.format(new Date(now - 30000))));
        assertEquals("Finished 1h 5m ago", times.describeFinishedAgo(chicago.format(new Date(now - 3930000))));
        assertEquals("Finished 2d 3h ago", times.describeFinishedAgo(chicago.format(new Date(now - 184000000))));
        assertEquals("1h 5m ", times.describeElapsed(chicago.format(new Date(now - 3930000))));
    }
}
