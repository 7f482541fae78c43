/*
 * Entry screen offering three ways in: a plain login form, Facebook login, and Google sign-in.
 * onCreate prepares the Facebook callback manager and the Google API client that the buttons built
 * in onCreateView rely on. Both social flows return through onActivityResult and end in a
 * loginWithSocial call with the provider's token. The server's answer arrives through the
 * AuthCallback methods, which store the auth token and send the player either to username setup or
 * to the loading activity.
 */
package com.cyrelin.hackex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.FragmentNavigator;
import com.cyrelin.hackex.utils.SettingsManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends BaseFragment
		implements WebServiceClient.AuthCallback {

    /**
     * Created in onCreate, which runs before onCreateView registers the Facebook button with it,
     * so the registration never receives null.
     */
    private CallbackManager callbackManager;
	private GoogleApiClient googleClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		       Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.splash_fragment_layout,
				container, false);

		Button loginButton = (Button) view.findViewById(R.id.btn_login);
		loginButton.setTypeface(sansMedium);
		
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the login form into this fragment's own container, found with getId().
				FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(),
						new LoginFragment());
			}
		});
		
		LoginButton fbLoginButton = (LoginButton) view.findViewById(R.id.btn_fb_login);
		fbLoginButton.setFragment(this);
		// Only the email permission is requested from Facebook.
		fbLoginButton.setReadPermissions("email");

		// Callback registration
		fbLoginButton.registerCallback(callbackManager, facebookCallback);

		SignInButton googleButton = (SignInButton) view.findViewById(R.id.btn_google_login);
        googleButton.setColorScheme(1);
        googleButton.setSize(1);
        googleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
                // The request code 1000 must match the check in onActivityResult, or the Google
                // result would be sent to the Facebook callback manager.
                startActivityForResult(signInIntent, 1000);
            }
        });
		
		return view;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the Google sign-in; everything else goes to Facebook.
        if (requestCode == 1000) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        } else {
            // Results that are not Google's are forwarded so the Facebook SDK can complete its
            // login and call facebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callbackManager = CallbackManager.Factory.create();

        // Set up Google Sign In
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
				.build();

		// enableAutoManage ties the client's connect and disconnect to the hosting activity's
		// lifecycle; connection problems are reported to googleConnectionCallback.
		googleClient = new GoogleApiClient.Builder(getActivity())
				.enableAutoManage(getActivity(), googleConnectionCallback)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
	}

	@Override
	public void onResume() {
		super.onResume();
		analytics.trackScreen(getActivity(), getString(R.string.ga_splash_screen));
	}

	/**
	 * Assigned as a field initializer, so it already exists when onCreateView registers it with
	 * the Facebook button.
	 */
	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			showSpinner();

			// The token is sent to the server as is; the true flag passed to loginWithSocial marks
			// it as a Facebook token, while Google's path passes false.
			String token = loginResult.getAccessToken().getToken();

            Log.i("SplashFragment", "FB TOKEN received");

			WebServiceClient.getInstance(getActivity())
					.loginWithSocial(SplashFragment.this,
							token, true);
		}

		@Override
		public void onCancel() {
			Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(FacebookException e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /*
     * Google Implementation
     */

    private GoogleApiClient.OnConnectionFailedListener googleConnectionCallback = new GoogleApiClient.OnConnectionFailedListener() {
        // Only a generic error toast is shown; sign-in can still be attempted again with the
        // button.
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
        }

    };

    private void handleGoogleResult(GoogleSignInResult result) {

        // On failure no spinner was shown, so none is hidden; the status code and message are
        // shown to the player as a toast.
        if (result.isSuccess()) {
			// This is the ID token requested through requestIdToken in onCreate, not an access
			// token.
			String token = result.getSignInAccount().getIdToken();

            Log.i("SplashFragment", "GOOGLE TOKEN received");

            showSpinner();

            WebServiceClient.getInstance(getActivity())
                    .loginWithSocial(SplashFragment.this,
							token, false);
        } else {
            String errorCause = result.getStatus().getStatusMessage();
            String errorMessage = "Code: "+result.getStatus().getStatusCode()+" Message: "+errorCause;

            Log.i("SplashFragment", "GOOGLE SIGNIN ERROR: "+errorMessage);

			Toast.makeText(getActivity(), errorMessage,
                    Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAuthFailed(JSONObject errorMessage) {
		hideSpinner();

		try {
			// Only a 401 code produces the access-failed dialog; any other code, or a missing one,
			// just clears the spinner. The isNull check runs first so getInt is not called on a
			// null value.
			if (!errorMessage.isNull("code") && errorMessage.getInt("code") == 401) {
				Dialogs.showAlert(getActivity(), getString(R.string.dialog_access_failed), getString(R.string.dialog_access_server_failed));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onAuthenticated(User user) {
        hideSpinner();

        // Stored before either navigation branch, so both username setup and the loading activity
        // run with a saved token.
        SettingsManager.getInstance(getActivity()).setAuthToken(user.authToken);

        // An empty or null username means the account exists but has no name yet, so the signup
        // fragment replaces this one.
        if (TextUtils.isEmpty(user.username)) {

            // If username has not been created, set it!
            FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), FacebookSignupFragment.newInstance());

        } else {
            // Send to the loading activity.
            Intent intent = new Intent(getActivity(), LoadingActivity.class);
            getActivity().startActivity(intent);
            // Finishing the activity removes the splash screen, so Back from the loading screen
            // does not return here.
            getActivity().finish();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The message is not shown; hiding the spinner is the only visible effect of a failed
        // request.
        hideSpinner();
    }
}
