package com.cyrelin.hackex.activity;

import android.os.Bundle;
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
}
