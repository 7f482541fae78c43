/*
 * Dagger members injector for BaseFragment: it holds an AnalyticsTracker provider and, for each
 * non-null fragment passed in, sets its package-visible analytics field from a provider.get()
 * call.
 */
package com.cyrelin.hackex.fragment;

import com.cyrelin.hackex.analytics.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FragmentMembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public FragmentMembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    // The assert runs only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails at injection.
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    return new FragmentMembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsTrackerProvider.get();
  }
}
