/*
 * Builds a new AnalyticsTracker bound to the Application context on each call.
 */
package com.cyrelin.hackex.analytics;

import android.app.Application;

/**
 * Dagger module for {@link AnalyticsTracker}
 */
public final class AnalyticsTrackerModule {

    AnalyticsTracker provideAnalyticsTracker(Application app) {
        return new AnalyticsTracker(app);
    }
}
