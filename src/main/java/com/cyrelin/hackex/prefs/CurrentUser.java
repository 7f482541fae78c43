package com.cyrelin.hackex.prefs;

/**
 * Holds the current user's settings for the API client.
 */
public final class CurrentUser {

    private boolean alternateHost = false;

    /**
     * Whether requests go to the alternate API host.
     */
    public boolean useAlternateHost() {
        return alternateHost;
    }
}
