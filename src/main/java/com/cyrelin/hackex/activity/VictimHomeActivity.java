package com.cyrelin.hackex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.fragment.HomeFragment;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;

/**
 * Home screen that hosts the {@link HomeFragment}.
 */
public class VictimHomeActivity extends BaseActivity {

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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		String ip = AppEnvironment.getInstance().getConfig().ip;
		WebServiceClient.getInstance(this).sendVictimUserLog();

		AppEnvironment.getInstance().setActiveConfig(this, null);

		// return to the loading screen with the current ip
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.putExtra("loadingEx", ip);
		startActivity(intent);
		finish();
	}
}
