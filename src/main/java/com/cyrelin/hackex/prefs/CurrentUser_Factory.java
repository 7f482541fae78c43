package com.cyrelin.hackex.prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CurrentUser_Factory implements Factory {
  private final PrefsModule module;

  public CurrentUser_Factory(PrefsModule module) {
    assert module != null;
    this.module = module;
  }

  public CurrentUser createCurrentUser() {
    return Preconditions.checkNotNull(module.provideCurrentUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CurrentUser> create(PrefsModule module) {
    return new CurrentUser_Factory(module);
  }

  @Override
  public Object get() {
    return createCurrentUser();
  }
}
