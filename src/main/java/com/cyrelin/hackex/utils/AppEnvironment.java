/*
 * Process-wide holder for two User configurations, a default and an active one, with login helpers
 * built on the auth token kept by SettingsManager. getConfig returns the active configuration
 * while it reports itself active and falls back to the default otherwise. Logging out only clears
 * the stored token.
 */
package com.cyrelin.hackex.utils;

import android.content.Context;

import com.cyrelin.hackex.model.User;

public final class AppEnvironment {

    public static boolean debugMode = false;

    private static volatile AppEnvironment instance;
    protected User defaultConfig = new User();
    protected User activeConfig = new User();

    public static AppEnvironment getInstance() {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment();
                }
            }
        }
        return instance;
    }

    public void setDefaultConfig(Context context, User default_config) {
        this.defaultConfig = default_config;
    }

    /**
     * Stores the result of User.resolve rather than the argument itself, unlike setDefaultConfig,
     * which stores its argument as given.
     */
    public void setActiveConfig(Context context, User active_config) {
        this.activeConfig = User.resolve(context, active_config);
    }

    /**
     * Logged in means only that a non-null token is stored; the token is not checked against the
     * server.
     */
    public boolean isLoggedIn(Context context) {
        return SettingsManager.getInstance(context).getAuthToken() != null;
    }

    public User getConfig() {
        if (activeConfig.isActive()) {
            return activeConfig;
        } else {
            return defaultConfig;
        }
    }

    public User getActiveConfig() {
        return activeConfig;
    }

    public User getDefaultConfig() {
        return defaultConfig;
    }

    public void logout(Context context) {
        SettingsManager prefMgr = SettingsManager.getInstance(context);
        prefMgr.setAuthToken(null);
    }

    /**
     * Throwing here keeps a clone from creating a second instance beside the one getInstance
     * returns.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
