package com.cyrelin.hackex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.fragment.SplashFragment;
import com.cyrelin.hackex.utils.FragmentNavigator;

/**
 * Sign-in screen that hosts the {@link SplashFragment}.
 */
public class SplashActivity extends BaseActivity {

	FrameLayout fragmentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_layout);

		// container used with fragment transactions
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_view);

		FragmentNavigator.getInstance().replaceFragmentWithTag(this, fragmentContainer.getId(),
				new SplashFragment(), SplashFragment.class.getSimpleName());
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
}
