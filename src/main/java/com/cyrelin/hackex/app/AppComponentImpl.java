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
import com.cyrelin.hackex.network.NetworkModule_ProvideApiServiceFactory;
import com.cyrelin.hackex.prefs.CurrentUser;
import com.cyrelin.hackex.prefs.CurrentUser_Factory;
import com.cyrelin.hackex.prefs.PrefsModule;

public final class AppComponentImpl implements AppComponent {
  private javax.a.a_2<Application> applicationProvider;

  private javax.a.a_2<AnalyticsTracker> preferencesProvider;

  private javax.a.a_2<CurrentUser> dataManagerProvider;

  private javax.a.a_2<ApiService> trackerProvider;

  private a.a_2<BaseActivity> activityInjector;

  private a.a_2<BaseFragment> fragmentInjector;

  private a.a_2<BaseDialog> serviCeInjector;

  private a.a_2<WebServiceClient> serviCeInjector2;

  private AppComponentImpl(AppComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static AppComponentBuilder builder() {  
    return new AppComponentBuilder();
  }

  private void initialize(final AppComponentBuilder builder) {
    this.applicationProvider = a.a.a_2.a(ApplicationFactory.create(builder.appModule));
    this.preferencesProvider = a.a.a_2.a(AnalyticsTracker_Factory.create(builder.dataModule, applicationProvider));
    this.dataManagerProvider = a.a.a_2.a(CurrentUser_Factory.create(builder.prefsModule));
    this.trackerProvider =
        a.a.a_2.a(NetworkModule_ProvideApiServiceFactory.create(builder.trackerModule, applicationProvider, dataManagerProvider));
    this.activityInjector =
        BaseActivityMembersInjector.create(preferencesProvider, dataManagerProvider, trackerProvider);
    this.fragmentInjector =
        FragmentMembersInjector.create(preferencesProvider);
    this.serviCeInjector =
        DialogMembersInjector.create(preferencesProvider);
    this.serviCeInjector2 =
        ProviderMembersInjector.create(dataManagerProvider);
  }

  @Override
  public void injectActivity(BaseActivity activity) {  
    activityInjector.a(activity);
  }

  @Override
  public void injectFragment(BaseDialog loginActivity) {  
    serviCeInjector.a(loginActivity);
  }

  @Override
  public void injectAdapterFragment(BaseFragment fragment) {  
    fragmentInjector.a(fragment);
  }

  @Override
  public void injectWebServiceClient(WebServiceClient client) {  
    serviCeInjector2.a(client);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AnalyticsTrackerModule dataModule;

    private PrefsModule prefsModule;

    private NetworkModule trackerModule;

    private AppComponentBuilder() {  }

    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
       this.dataModule = new AnalyticsTrackerModule();
      }
      if (prefsModule == null) {
       this.prefsModule = new PrefsModule();
      }
      if (trackerModule == null) {
       this.trackerModule = new NetworkModule();
      }
      return new AppComponentImpl(this);
    }

    public AppComponentBuilder prefsModule(PrefsModule prefsModule) {  
      this.prefsModule = a.a.c.a(prefsModule);
      return this;
    }

    public AppComponentBuilder appModule(AppModule appModule) {  
      this.appModule = a.a.c.a(appModule);
      return this;
    }

    public AppComponentBuilder dataModule(AnalyticsTrackerModule dataModule) {  
      this.dataModule = a.a.c.a(dataModule);
      return this;
    }

    public AppComponentBuilder trackerModule(NetworkModule trackerModule) {  
      this.trackerModule = a.a.c.a(trackerModule);
      return this;
    }
  }
}
