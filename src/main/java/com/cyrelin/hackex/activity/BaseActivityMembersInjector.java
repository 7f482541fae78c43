package com.cyrelin.hackex.activity;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.network.ApiService;
import com.cyrelin.hackex.prefs.CurrentUser;

public final class BaseActivityMembersInjector implements a.a_2<BaseActivity> {
  private final javax.a.a_2<AnalyticsTracker> dataManagerProvider;

  private final javax.a.a_2<CurrentUser> preferencesProvider;

  private final javax.a.a_2<ApiService> trackerProvider;

  public BaseActivityMembersInjector(
      javax.a.a_2<AnalyticsTracker> dataManagerProvider,
      javax.a.a_2<CurrentUser> preferencesProvider,
      javax.a.a_2<ApiService> trackerProvider) {  
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static a.a_2<BaseActivity> create(
        javax.a.a_2<AnalyticsTracker> dataManagerProvider,
        javax.a.a_2<CurrentUser> preferencesProvider,
        javax.a.a_2<ApiService> trackerProvider) {  
       return new BaseActivityMembersInjector(dataManagerProvider, preferencesProvider, trackerProvider);
  }

  @Override
  public void a(BaseActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.b();
    instance.preferences = preferencesProvider.b();
    instance.tracker = trackerProvider.b();
  }
}
