/*
 * Username step after a Facebook login: the user types a name, validateUsername checks it locally,
 * and attemptSignup shows the spinner and asks WebServiceClient to change the username. Success
 * hides the spinner, starts LoadingActivity flagged as a first launch and finishes the current
 * activity. Failures and errors hide the spinner and report through an alert or the inline
 * response text.
 */
package com.cyrelin.hackex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignupFragment extends BaseFragment implements View.OnClickListener, WebServiceClient.UsernameChangeCallback {

    private TextView titleView;
    private EditText usernameEdit;
    private Button signupButton;
    private TextView responseView;

    /**
     * Last message set by validateUsername; attemptSignup shows it when validation fails.
     */
    private String usernameError = "";
    private String argFbId;
    private String argEmail;

    /**
     * The bundle is empty, so getArguments() is non-null in onCreate, but both argument reads
     * return null unless a caller adds those keys.
     */
    public static FacebookSignupFragment newInstance() {
        FacebookSignupFragment f = new FacebookSignupFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fb_signup_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argEmail = getArguments().getString("argEmail");
        argFbId = getArguments().getString("argFBId");
    }

      /******************************************************************************************************
         * Callbacks
         ******************************************************************************************************/

    @Override
    public void onUsernameChanged(User user) {
        hideSpinner();
        Intent loadIntent = new Intent(getActivity(), LoadingActivity.class);
        // Calling finish() after starting the loading activity removes this screen, so back does
        // not return to signup.
        loadIntent.putExtra("firstLaunchEx", true);
        getActivity().startActivity(loadIntent);
        getActivity().finish();
    }

    @Override
    public void onUsernameChangeFailed(JSONObject error) {
        hideSpinner();
        try {
            // Code 700 shows the server's own title and message, only when both are present; code
            // 401 shows fixed access-failed strings; any other code shows nothing. Without a code
            // the message goes into the response text, and a missing message throws JSONException,
            // which is only printed.
            if (!error.isNull("code")) {
                int errorCode = error.getInt("code");
                if (errorCode == 700) {
                    if (!error.isNull("title") && !error.isNull("message")) {
                        Dialogs.showAlert(getActivity(), error.getString("title"), error.getString("message"));
                    }
                } else if (errorCode == 401) {
                    Dialogs.showAlert(getActivity(),
                            getString(R.string.dialog_access_failed),
                            getString(R.string.dialog_access_server_failed)
                    );
                }
            } else {
                responseView.setText(error.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Error text is shown inline before the spinner is hidden.
        responseView.setText(errorMessage);
        hideSpinner();
    }

    /******************************************************************************************************
     * Actions
     ******************************************************************************************************/

    public void attemptSignup() {
        // The spinner is shown only when a request is actually sent, so it is up only while a
        // username change is pending.
        boolean usernameValidated = validateUsername();
        if (usernameValidated) {
            showSpinner();
            WebServiceClient.getInstance(getActivity()).changeUsername(this, usernameEdit.getText().toString());
        } else {
            responseView.setText(usernameError);
        }
    }

    /******************************************************************************************************
     * UI
     ******************************************************************************************************/

    public void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        usernameEdit = (EditText) view.findViewById(R.id.edit_username);
        signupButton = (Button) view.findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(this);
        responseView = (TextView) view.findViewById(R.id.text_response);

        titleView.setTypeface(sansMedium);
        usernameEdit.setTypeface(sansMedium);
        signupButton.setTypeface(sansMedium);
        responseView.setTypeface(sansMedium);

    }

    public boolean validateUsername() {
        boolean usernameState = false;
        // Empty text gives the enter-username error, and more than 16 characters gives the
        // invalid-username error, so a 16-character name passes and a 17-character one fails; no
        // rule on which characters are allowed is applied here.
        if ((!usernameEdit.getText().toString().equals("")) && usernameEdit != null) {
            if (usernameEdit.getText().length() > 16) {
                usernameError = getString(R.string.error_please_enter_valid_username);
            } else {
                usernameState = true;
            }
        } else {
            usernameError = getString(R.string.error_please_enter_username);
        }
        return usernameState;
    }


    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_post_fb_login_screen));
    }

    @Override
    public void onClick(View clickedView) {
        // Only the signup button is registered with this listener.
        switch (clickedView.getId()) {
            case R.id.btn_signup:
                attemptSignup();
                break;
        }
    }
}
