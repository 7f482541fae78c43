package com.cyrelin.hackex.prefs;

/**
 * Dagger module for {@link CurrentUser}
 */
public final class PrefsModule {

    CurrentUser provideCurrentUser() {
        return new CurrentUser();
    }
}
