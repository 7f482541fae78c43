/*
 * Builds the app's dependency graph. The builder collects modules and supplies defaults for every
 * module except AppModule. The constructor then creates the providers in dependency order,
 * followed by one member injector per base type, and each inject method hands its object to the
 * matching injector. Every provider is wrapped in DoubleCheck, so all objects injected by one
 * component share the same Application, AnalyticsTracker, CurrentUser and ApiService instances.
 */
package com.cyrelin.hackex.app;

import android.app.Application;

import com.cyrelin.hackex.activity.BaseActivity;
import com.cyrelin.hackex.activity.BaseActivityMembersInjector;
import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.analytics.AnalyticsTrackerModule;
import com.cyrelin.hackex.analytics.AnalyticsTracker_Factory;
import com.cyrelin.hackex.api.ProviderMembersInjector;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.BaseDialog;
import com.cyrelin.hackex.dialogs.DialogMembersInjector;
import com.cyrelin.hackex.fragment.BaseFragment;
import com.cyrelin.hackex.fragment.FragmentMembersInjector;
import com.cyrelin.hackex.network.ApiService;
import com.cyrelin.hackex.network.NetworkModule;
import com.cyrelin.hackex.network.NetworkModuleProvideApiServiceFactory;
import com.cyrelin.hackex.prefs.CurrentUser;
import com.cyrelin.hackex.prefs.CurrentUser_Factory;
import com.cyrelin.hackex.prefs.PrefsModule;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  private Provider<Application> applicationProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<CurrentUser> currentUserProvider;

  private Provider<ApiService> apiServiceProvider;

  private MembersInjector<BaseActivity> activityInjector;

  private MembersInjector<BaseFragment> fragmentInjector;

  private MembersInjector<BaseDialog> dialogInjector;

  private MembersInjector<WebServiceClient> webServiceClientInjector;

  /**
   * The constructor is private, so build is the only way to get an instance.
   */
  private AppComponentImpl(AppComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static AppComponentBuilder builder() {  
    return new AppComponentBuilder();
  }

  /**
   * The order of these steps matters. Each provider must be assigned before anything that takes it
   * as an argument, and the injectors come last; creating one earlier would capture a null
   * provider field.
   */
  private void initialize(final AppComponentBuilder builder) {
    // DoubleCheck caches the first value it produces and hands back that same instance on every
    // later get, including across threads.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTracker_Factory.create(builder.analyticsTrackerModule, applicationProvider));
    this.currentUserProvider = DoubleCheck.provider(CurrentUser_Factory.create(builder.prefsModule));
    // ApiService is built from the application and the current user, so both providers must
    // already be set.
    this.apiServiceProvider =
        DoubleCheck.provider(NetworkModuleProvideApiServiceFactory.create(builder.networkModule, applicationProvider, currentUserProvider));
    this.activityInjector =
        BaseActivityMembersInjector.create(analyticsTrackerProvider, currentUserProvider, apiServiceProvider);
    // Fragments and dialogs receive only the analytics tracker, and the web service client
    // receives only the current user.
    this.fragmentInjector =
        FragmentMembersInjector.create(analyticsTrackerProvider);
    this.dialogInjector =
        DialogMembersInjector.create(analyticsTrackerProvider);
    this.webServiceClientInjector =
        ProviderMembersInjector.create(currentUserProvider);
  }

  @Override
  public void injectActivity(BaseActivity activity) {  
    activityInjector.injectMembers(activity);
  }

  @Override
  public void injectDialog(BaseDialog dialog) {  
    dialogInjector.injectMembers(dialog);
  }

  @Override
  public void injectFragment(BaseFragment fragment) {  
    fragmentInjector.injectMembers(fragment);
  }

  @Override
  public void injectWebServiceClient(WebServiceClient client) {  
    webServiceClientInjector.injectMembers(client);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AnalyticsTrackerModule analyticsTrackerModule;

    private PrefsModule prefsModule;

    private NetworkModule networkModule;

    private AppComponentBuilder() {  }

    /**
     * AppModule is the one required module; if it was never set, build throws
     * IllegalStateException naming its class. Any other module that was not set is created fresh
     * with its no-argument constructor.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (analyticsTrackerModule == null) {
       this.analyticsTrackerModule = new AnalyticsTrackerModule();
      }
      if (prefsModule == null) {
       this.prefsModule = new PrefsModule();
      }
      if (networkModule == null) {
       this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(this);
    }

    public AppComponentBuilder prefsModule(PrefsModule prefsModule) {  
      // Every setter rejects null through checkNotNull, so defaults are only filled in for modules
      // that were never set. Calls can be chained in any order, and a repeated call replaces the
      // earlier value.
      this.prefsModule = Preconditions.checkNotNull(prefsModule);
      return this;
    }

    public AppComponentBuilder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder analyticsTrackerModule(AnalyticsTrackerModule analyticsTrackerModule) {  
      this.analyticsTrackerModule = Preconditions.checkNotNull(analyticsTrackerModule);
      return this;
    }

    public AppComponentBuilder networkModule(NetworkModule networkModule) {  
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
