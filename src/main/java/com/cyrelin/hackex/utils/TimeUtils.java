/*
 * Turns second counts and timestamps into short day, hour, minute and second strings.
 * formatDuration is static and works on a raw seconds count. secondsSince parses a yyyy-MM-dd
 * HH:mm:ss timestamp read as America/Chicago time and measures it against now. The two describe
 * methods build their text from secondsSince, using the same unit split as formatDuration but
 * without seconds.
 */
package com.cyrelin.hackex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static final String logTag = TimeUtils.class.getSimpleName();
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Splits the total into units by subtracting what the larger unit already counts: 90061 gives
     * 1d 1h 1m 1s and 3600 gives 1h. Zero units are skipped, so 0 returns an empty string and the
     * output may end in a space.
     */
    public static String formatDuration(int seconds) {
        int d = (int) TimeUnit.SECONDS.toDays(seconds);
        long h = TimeUnit.SECONDS.toHours(seconds) - (d * 24);
        long m = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        long s = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);

        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d + "d ");
        if (h > 0) sb.append(h + "h ");
        if (m > 0) sb.append(m + "m ");
        if (s > 0) sb.append(s + "s");
        return sb.toString();
    }

    public int secondsSince(String datetime) {
        // Sets the zone on every call, before parsing, so the text is always read as Chicago time.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        int seconds = 0;
        try {
            Date since = dateTimeFormat.parse(datetime);
            Date now = new Date();
            long difference = now.getTime() - since.getTime();
            seconds = (int)TimeUnit.MILLISECONDS.toSeconds(difference);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        // Stays 0 when the text cannot be parsed; a timestamp in the future gives a negative
        // count.
        return seconds;
    }

    public String formatShortNow() {
        return shortDateFormat.format(new Date());
    }

    public String describeFinishedAgo(String datetime) {
        int d;
        long h;
        long m;
        int seconds = secondsSince(datetime);
        d = (int) TimeUnit.SECONDS.toDays(seconds);
        h = TimeUnit.SECONDS.toHours(seconds) - (d * 24);
        m = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        StringBuilder sb = new StringBuilder();
        sb.append("Finished ");
        // Under a minute, or negative, reads Finished < min ago; from one day on minutes are left
        // out, so 93784 seconds (1d 2h 3m) gives Finished 1d 2h ago.
        if (seconds < 60) {
            sb.append("< min ");
        } else {
            if (d > 0) sb.append(d + "d ");
            if (h > 0) sb.append(h + "h ");
            if (m > 0 && d < 1) sb.append(m + "m ");
        }
        sb.append("ago");
        return sb.toString();
    }

    public String describeElapsed(String datetime) {
        int d;
        long h;
        long m;
        int seconds = secondsSince(datetime);
        d = (int) TimeUnit.SECONDS.toDays(seconds);
        h = TimeUnit.SECONDS.toHours(seconds) - (d * 24);
        m = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        StringBuilder sb = new StringBuilder();
        // Same rules without the Finished and ago wrapping: 3900 seconds gives 1h 5m with a
        // trailing space.
        if (seconds < 60) {
            sb.append("< min ");
        } else {
            if (d > 0) sb.append(d + "d ");
            if (h > 0) sb.append(h + "h ");
            if (m > 0 && d < 1) sb.append(m + "m ");
        }
        return sb.toString();
    }
}
