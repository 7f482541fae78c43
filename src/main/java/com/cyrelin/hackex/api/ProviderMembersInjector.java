/*
 * Dagger members injector that sets WebServiceClient's settings field to the CurrentUser the
 * provider returns, fetched again on every injectMembers call; create is the static factory that
 * builds one from a provider.
 */
package com.cyrelin.hackex.api;

import com.cyrelin.hackex.prefs.CurrentUser;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProviderMembersInjector implements MembersInjector<WebServiceClient> {
    private final Provider<CurrentUser> provider;
    public ProviderMembersInjector(Provider<CurrentUser> bProvider) {
        assert bProvider != null;
        this.provider = bProvider;
    }
    public static MembersInjector<WebServiceClient> create(Provider<CurrentUser> bProvider) {
        return new ProviderMembersInjector(bProvider);
    }
    @Override
    public void injectMembers(WebServiceClient instance) {
        // A null target is rejected with an explicit message before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = provider.get();
    }
}
