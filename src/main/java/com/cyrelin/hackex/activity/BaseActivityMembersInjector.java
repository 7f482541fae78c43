/*
 * Fills the three injected fields of a BaseActivity from Providers supplied at construction. The
 * component calls create once to get the injector, then calls injectMembers for each activity.
 * injectMembers pulls one value from each provider and assigns it straight to the activity's
 * field, so those fields must stay visible from this package.
 */
package com.cyrelin.hackex.activity;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.network.ApiService;
import com.cyrelin.hackex.prefs.CurrentUser;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Supplies the AnalyticsTracker that injectMembers writes into the activity's dataManager field.
   */
  private final Provider<AnalyticsTracker> dataManagerProvider;

  private final Provider<CurrentUser> preferencesProvider;

  private final Provider<ApiService> trackerProvider;

  public BaseActivityMembersInjector(
      Provider<AnalyticsTracker> dataManagerProvider,
      Provider<CurrentUser> preferencesProvider,
      Provider<ApiService> trackerProvider) {  
    // These checks run only when assertions are enabled. Without them, a null provider is stored
    // and surfaces as a NullPointerException when injectMembers calls get().
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<BaseActivity> create(
        Provider<AnalyticsTracker> dataManagerProvider,
        Provider<CurrentUser> preferencesProvider,
        Provider<ApiService> trackerProvider) {  
       return new BaseActivityMembersInjector(dataManagerProvider, preferencesProvider, trackerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so two activities share an instance only if the provider
    // itself caches one.
    instance.dataManager = dataManagerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.tracker = trackerProvider.get();
  }
}
