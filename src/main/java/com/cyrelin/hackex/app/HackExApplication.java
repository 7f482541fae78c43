package com.cyrelin.hackex.app;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: builds and holds the Dagger component and sets the default font.
 */
public class HackExApplication extends Application {

	private AppComponent appComponent;

	@Override
	public void onCreate() {
		super.onCreate();

		appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();

		// Default font for the views Calligraphy inflates.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("UnitedSansRgMd.otf")
				.setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath)
				.build());
	}

	public AppComponent getAppComponent() {
		return appComponent;
	}
}
