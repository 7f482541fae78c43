package com.cyrelin.hackex.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.fragment.HomeFragment;
import com.cyrelin.hackex.utils.FragmentNavigator;

/**
 * The player's own home screen that hosts the {@link HomeFragment}.
 */
public class HomeActivity extends BaseActivity {

	FrameLayout fragmentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_layout);

		// container used with fragment transactions
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_view);

		FragmentNavigator.getInstance().popBackStack(this);
		FragmentNavigator.getInstance().replaceFragmentWithTag(this, fragmentContainer.getId(),
				new HomeFragment(), HomeFragment.TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// keep the entries appended to the player's log, as the victim's device does with the victim's
		WebServiceClient.getInstance(this).sendUserLog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
}
