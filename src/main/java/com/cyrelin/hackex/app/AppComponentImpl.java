/*
 * Wires the app's dependency graph by hand. A builder collects four modules, and initialize turns
 * them into providers and then into member injectors, which the four inject methods delegate to.
 * Every provider is wrapped in DoubleCheck, so each dependency is created on first request and
 * then shared within this component. The order of creation matters because later factories take
 * earlier providers as inputs.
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

  /**
   * Holds the AnalyticsTracker. It is passed first to BaseActivityMembersInjector.create, and it
   * is the only provider given to the fragment and dialog injectors.
   */
  private Provider<AnalyticsTracker> preferencesProvider;

  /**
   * Holds the CurrentUser, shared by the activity injector, the ApiService factory and the web
   * service client injector.
   */
  private Provider<CurrentUser> dataManagerProvider;

  private Provider<ApiService> trackerProvider;

  private MembersInjector<BaseActivity> activityInjector;

  private MembersInjector<BaseFragment> fragmentInjector;

  private MembersInjector<BaseDialog> serviCeInjector;

  private MembersInjector<WebServiceClient> serviCeInjector2;

  private AppComponentImpl(AppComponentBuilder builder) {  
    // Only build() calls this constructor, passing the builder itself.
    assert builder != null;
    initialize(builder);
  }

  public static AppComponentBuilder builder() {  
    return new AppComponentBuilder();
  }

  private void initialize(final AppComponentBuilder builder) {
    // Must be created first, since the AnalyticsTracker and ApiService factories below take it as
    // an argument.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.preferencesProvider = DoubleCheck.provider(AnalyticsTracker_Factory.create(builder.dataModule, applicationProvider));
    this.dataManagerProvider = DoubleCheck.provider(CurrentUser_Factory.create(builder.prefsModule));
    // Depends on both the Application and CurrentUser providers, so it is built after them.
    this.trackerProvider =
        DoubleCheck.provider(NetworkModuleProvideApiServiceFactory.create(builder.trackerModule, applicationProvider, dataManagerProvider));
    // Arguments follow the create signature: the AnalyticsTracker, CurrentUser and ApiService
    // providers, in that order.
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
    activityInjector.injectMembers(activity);
  }

  @Override
  public void injectFragment(BaseDialog loginActivity) {  
    // The dialog injector was created with only the AnalyticsTracker provider.
    serviCeInjector.injectMembers(loginActivity);
  }

  @Override
  public void injectAdapterFragment(BaseFragment fragment) {  
    fragmentInjector.injectMembers(fragment);
  }

  @Override
  public void injectWebServiceClient(WebServiceClient client) {  
    // This injector was built from the CurrentUser provider alone.
    serviCeInjector2.injectMembers(client);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AnalyticsTrackerModule dataModule;

    private PrefsModule prefsModule;

    private NetworkModule trackerModule;

    private AppComponentBuilder() {  }

    /**
     * appModule is the only required module; the other three get default instances when unset.
     * Each call builds a separate component with its own cached instances, though module objects
     * are shared between them.
     */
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
      // checkNotNull rejects null, so a setter never stores null; build's checks only cover
      // modules that were never set.
      this.prefsModule = Preconditions.checkNotNull(prefsModule);
      return this;
    }

    public AppComponentBuilder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder dataModule(AnalyticsTrackerModule dataModule) {  
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public AppComponentBuilder trackerModule(NetworkModule trackerModule) {  
      this.trackerModule = Preconditions.checkNotNull(trackerModule);
      return this;
    }
  }
}
