package com.cyrelin.hackex.app;

import android.app.Application;

public final class ApplicationFactory implements a.a.b_2 {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  public static a.a.b_2<Application> create(AppModule module) {  
    return new ApplicationFactory(module);
  }

  public Application provideApplication() {  
    return a.a.c.a(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return provideApplication();
  }
}
