package com.cyrelin.hackex.dialogs;

import com.cyrelin.hackex.analytics.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DialogMembersInjector implements MembersInjector<BaseDialog> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public DialogMembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<BaseDialog> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    return new DialogMembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(BaseDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsTrackerProvider.get();
  }
}
