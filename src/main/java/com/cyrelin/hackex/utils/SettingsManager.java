/*
 * Singleton wrapper around a private SharedPreferences file that holds the auth token, server URL,
 * user level and email. It also offers static helpers that build a signature map through the
 * native flux method. Setters share one editor and commit synchronously. signParams and signQuery
 * both pass a parameter map to flux and return a one-entry map whose key is sig and whose value is
 * the returned string.
 */
package com.cyrelin.hackex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SettingsManager {

    public static final String DEFAULT_SERVER_URL = "https://api.game.example/v6/";

    private static volatile SettingsManager instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    static {
        // Loading in the static initializer makes flux callable before any instance exists. If the
        // library is absent, the load throws UnsatisfiedLinkError.
        System.loadLibrary("HackEx");
    }

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The preferences file is opened with the Context from the first call; Contexts passed later
     * are ignored.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(context);
                }
            }
        }
        return instance;
    }

    public static Map<String, String> signParams(Map<String, String> params) {
        String sig = flux(params);
        return parseQuery("sig=" + sig);
    }

    public static Map<String, String> signQuery(String query) {
        Map<String, String> params = parseQuery(query);
        String sig = flux(params);
        return parseQuery("sig=" + sig);
    }

    /**
     * Splits on & and then on =, so "a=1&b=2" gives {a=1, b=2}. A repeated key keeps its last
     * value. A piece with no = throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String param : query.split("&")) {
            String[] pair = param.split("=", -1);
            params.put(pair[0], pair[1]);
        }
        return params;
    }

    public static native String flux(Map<String, String> params);

    /**
     * Returns 1 when no level has been saved.
     */
    public int getUserLevel() {
        return prefs.getInt("prefUserLevel",1);
    }

    public void setUserLevel(int userLevel) {
        editor.putInt("prefUserLevel", userLevel);
        editor.commit();
    }

    public void setUserEmail(String userEmail) {
        editor.putString("prefUserEmail", userEmail);
        editor.commit();
    }

    public String getAuthToken() {
        return prefs.getString("prefAuthToken", null);
    }

    public void setAuthToken(String token) {
        editor.putString("prefAuthToken", token);
        editor.commit();
    }

    /**
     * Falls back to DEFAULT_SERVER_URL until a URL is saved.
     */
    public String getServerUrl() {
        return prefs.getString("prefServerUrl", DEFAULT_SERVER_URL);
    }

    public void setServerUrl(String serverUrl) {
        editor.putString("prefServerUrl", serverUrl);
        editor.commit();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
