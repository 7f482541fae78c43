/*
 * Supplies ApiService to Dagger by passing the Application and CurrentUser from their Providers to
 * NetworkModule.provideApiService. get() goes through createApiService, so every call builds a new
 * HTTP client and service.
 */
package com.cyrelin.hackex.network;

import android.app.Application;

import com.cyrelin.hackex.prefs.CurrentUser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModuleProvideApiServiceFactory implements Factory {
  private final NetworkModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<CurrentUser> settingsProvider;

  public NetworkModuleProvideApiServiceFactory(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<CurrentUser> settingsProvider) {
    // These asserts only fire when assertions are enabled at run time; otherwise null providers
    // are stored without a check.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public ApiService createApiService() {
    // A null service raises NullPointerException with this message instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideApiService(applicationProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<CurrentUser> settingsProvider) {
    return new NetworkModuleProvideApiServiceFactory(
        module, applicationProvider, settingsProvider);
  }

  @Override
  public Object get() {
    return createApiService();
  }
}
