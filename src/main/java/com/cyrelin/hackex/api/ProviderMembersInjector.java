/*
 * Dagger members injector that sets the settings field of a WebServiceClient to a CurrentUser
 * taken from the provider. Each injectMembers call asks the provider again, so whether instances
 * are shared depends on that provider. create is a factory that wraps the provider.
 */
package com.cyrelin.hackex.api;

import com.cyrelin.hackex.prefs.CurrentUser;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProviderMembersInjector implements MembersInjector<WebServiceClient> {
    private final Provider<CurrentUser> currentUserProvider;
    public ProviderMembersInjector(Provider<CurrentUser> currentUserProvider) {
        assert currentUserProvider != null;
        this.currentUserProvider = currentUserProvider;
    }
    public static MembersInjector<WebServiceClient> create(Provider<CurrentUser> currentUserProvider) {
        return new ProviderMembersInjector(currentUserProvider);
    }
    @Override
    public void injectMembers(WebServiceClient instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = currentUserProvider.get();
    }
}
