/*
 * Supplies the Application held by an AppModule and rejects a null result. AppComponentImpl wraps
 * this factory in DoubleCheck, so the module is asked only once.
 */
package com.cyrelin.hackex.app;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<Application> create(AppModule module) {  
    return new ApplicationFactory(module);
  }

  public Application provideApplication() {  
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of returning null.
    return Preconditions.checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object get() {
    return provideApplication();
  }
}
