package com.cyrelin.hackex.app;

import android.app.Application;

/**
 * Provides the {@link Application} instance to other modules.
 */
final class AppModule {
	private Application application;

	public AppModule(Application application) {
		this.application = application;
	}

	Application provideApplication() {
		return application;
	}
}
