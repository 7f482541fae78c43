/*
 * Fills the three dependency fields of a BaseActivity from providers. create builds the injector
 * once from a set of providers, and each later injectMembers call pulls a value from every
 * provider and writes it straight into the activity's package-private fields, which is why this
 * class lives in the same package as BaseActivity.
 */
package com.cyrelin.hackex.activity;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.network.ApiService;
import com.cyrelin.hackex.prefs.CurrentUser;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<CurrentUser> currentUserProvider;

  private final Provider<ApiService> apiServiceProvider;

  public BaseActivityMembersInjector(
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<CurrentUser> currentUserProvider,
      Provider<ApiService> apiServiceProvider) {  
    // These asserts only run when assertions are enabled, so a null provider can otherwise slip
    // through and fail later in injectMembers.
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    assert currentUserProvider != null;
    this.currentUserProvider = currentUserProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<BaseActivity> create(
        Provider<AnalyticsTracker> analyticsTrackerProvider,
        Provider<CurrentUser> currentUserProvider,
        Provider<ApiService> apiServiceProvider) {  
       return new BaseActivityMembersInjector(analyticsTrackerProvider, currentUserProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers decide whether each activity gets a shared or a new instance; the
    // DoubleCheck-wrapped providers in AppComponentImpl hand every activity the same one.
    instance.analytics = analyticsTrackerProvider.get();
    instance.currentUser = currentUserProvider.get();
    instance.apiService = apiServiceProvider.get();
  }
}
