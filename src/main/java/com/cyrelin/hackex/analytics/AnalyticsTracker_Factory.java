/*
 * Supplies AnalyticsTracker instances to Dagger by calling the module's provider method with the
 * Application taken from the injected Provider. get() delegates to createAnalyticsTracker, so each
 * call builds a fresh tracker.
 */
package com.cyrelin.hackex.analytics;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsTracker_Factory implements Factory {
  private final AnalyticsTrackerModule module;
  private final Provider<Application> applicationProvider;

  public AnalyticsTracker_Factory(
      AnalyticsTrackerModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public AnalyticsTracker createAnalyticsTracker() {
    // A null from the module becomes a NullPointerException carrying this message rather than
    // reaching callers.
    return Preconditions.checkNotNull(module.provideAnalyticsTracker(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsTracker> create(
      AnalyticsTrackerModule module, Provider<Application> applicationProvider) {
    return new AnalyticsTracker_Factory(module, applicationProvider);
  }

  @Override
  public Object get() {
    return createAnalyticsTracker();
  }
}
