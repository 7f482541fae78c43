package com.cyrelin.hackex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.databinding.ActivityLoadingBinding;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * The loading screen: loads the player's profile (or, with "victimIdEx", the victim's)
 * and opens the home screen. Without a sign-in it opens the sign-in screen.
 */
public class LoadingActivity extends BaseActivity {

	ActivityLoadingBinding binding;

	// delivers the server's answers on the main thread
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Scheduler mainThread = Schedulers.from(new Executor() {
		@Override
		public void execute(Runnable command) {
			handler.post(command);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppEnvironment.getInstance().isLoggedIn(this)) {
			open(SplashActivity.class);
			return;
		}

		View root = getLayoutInflater().inflate(R.layout.activity_loading, null);
		setContentView(root);
		binding = ActivityLoadingBinding.inflate(root, null);

		try {
			binding.versionTextView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final boolean victim = getIntent().hasExtra("victimIdEx");
		String ip = getIntent().getStringExtra("loadingEx");
		if (ip != null) {
			binding.loadingTextView.setText(getString(victim ? R.string.connecting_to_ip : R.string.disconnecting_from_ip, ip));
		}

		Consumer<ResponseBody> onLoaded = new Consumer<ResponseBody>() {
			@Override
			public void accept(ResponseBody body) {
				try {
					JSONObject json = new JSONObject(body.string());
					if (!json.optBoolean("success")) {
						// the server refused (e.g. no access to the victim's device)
						Dialogs.showAlert(LoadingActivity.this, getString(R.string.dialog_access_failed), json.optString("message"));
					} else if (victim) {
						AppEnvironment.getInstance().setActiveConfig(LoadingActivity.this, User.fromVictimJson(json));
						startActivity(new Intent(LoadingActivity.this, VictimHomeActivity.class));
						finish();
					} else {
						User user = User.fromProfileJson(json);
						AppEnvironment.getInstance().setDefaultConfig(LoadingActivity.this, user);
						PurchaseInitializer.buyPendingItems(LoadingActivity.this);
						if (getIntent().getBooleanExtra("firstLaunchEx", false)) {
							Toast.makeText(LoadingActivity.this, getString(R.string.welcome_message, user.username), Toast.LENGTH_LONG).show();
						}
						open(HomeActivity.class);
					}
				} catch (Exception e) {
					onLoadFailed(e);
				}
			}
		};
		Consumer<Throwable> onFailed = new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				onLoadFailed(e);
			}
		};

		if (victim) {
			addUntilDestroy(apiService.getVictimUser(getIntent().getIntExtra("victimIdEx", 0))
					.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(onLoaded, onFailed));
		} else {
			addUntilDestroy(apiService.getUser()
					.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(onLoaded, onFailed));
		}
	}

	private void onLoadFailed(Throwable e) {
		e.printStackTrace();
		if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// the sign-in is no longer valid
			Toast.makeText(this, R.string.dialog_access_failed, Toast.LENGTH_LONG).show();
			AppEnvironment.getInstance().logout(this);
			open(SplashActivity.class);
		} else {
			Dialogs.showAlert(this, getString(R.string.dialog_access_failed), getString(R.string.dialog_access_server_failed));
		}
	}

	/**
	 * Opens the given screen as the only one and closes this one.
	 */
	private void open(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
