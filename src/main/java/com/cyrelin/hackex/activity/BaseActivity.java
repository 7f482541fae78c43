package com.cyrelin.hackex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.app.HackExApplication;
import com.cyrelin.hackex.network.ApiService;
import com.cyrelin.hackex.prefs.CurrentUser;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The superclass the project-specific activities extend from.
 * <p>
 * This class also wraps the base context with
 * {@link CalligraphyContextWrapper} for custom fonts.
 */
public abstract class BaseActivity extends AppCompatActivity {

	ApiService apiService;

	AnalyticsTracker analytics;

	CurrentUser currentUser;

	private Map<LifecycleEvent, List<Disposable>> disposables = new HashMap<>();

	/**
	 * Disposes the disposables registered for the given lifecycle event.
	 */
	private void clearDisposables(LifecycleEvent event) {
		if (disposables.containsKey(event)) {
			for (Disposable disposable : disposables.get(event)) {
				disposable.dispose();
			}
		}
	}

	/**
	 * Checks Google Play services availability.
	 */
	private void checkPlayServices() {
		com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
		int status = availability.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			if (availability.isUserResolvableError(status)) {
				availability.getErrorDialog(this, status, 0).show();
			} else {
				availability.makeGooglePlayServicesAvailable(this);
			}
		}
	}

	protected void addUntilDestroy(Disposable disposable) {
		addUntilDestroy(disposable, LifecycleEvent.DESTROY);
	}

	protected void addUntilDestroy(Disposable disposable, LifecycleEvent event) {
		List<Disposable> eventList = null;
		if ((eventList = disposables.get(event)) == null) {
			eventList = new ArrayList<Disposable>();
			disposables.put(event, eventList);
		}

		eventList.add(disposable);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context in the font customizer.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adds injected dependencies.
		((HackExApplication) getApplication()).getAppComponent().injectActivity(this);

		checkPlayServices();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// results of requests started by the activity itself (billing, sign-in) go to the fragments
		if ((requestCode >> 16) == 0) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearDisposables(LifecycleEvent.DESTROY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearDisposables(LifecycleEvent.PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPlayServices();
	}

	@Override
	protected void onStop() {
		super.onStop();
		clearDisposables(LifecycleEvent.STOP);
	}

	/**
	 * Lifecycle events at which registered disposables are disposed.
	 */
	public enum LifecycleEvent {
		PAUSE,
		STOP,
		DESTROY
	}

}
