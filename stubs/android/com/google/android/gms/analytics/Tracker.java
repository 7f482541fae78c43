/* Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (not served here): a hit is only
 * written to the log (tag "GAv4"), never sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        Log.i("GAv4", "hit " + hit);
    }
}
