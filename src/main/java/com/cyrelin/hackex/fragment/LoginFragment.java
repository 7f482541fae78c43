/*
 * Shows an email and password form, checks it locally, and sends a login request through the
 * shared web service client, with this fragment as the callback. On success, the returned token
 * and the typed email are stored in settings, and the host activity is replaced by the loading
 * activity. On failure, the server's error appears either in the response text or in an alert
 * dialog. The spinner is shown before the request and hidden by each callback. bindViews must run
 * from onCreateView before any other method, since every handler reads the bound views.
 */
package com.cyrelin.hackex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.FragmentNavigator;
import com.cyrelin.hackex.utils.SettingsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, WebServiceClient.AuthCallback {


    private TextView titleText;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private RelativeLayout forgotPasswordLayout;
    private TextView responseText;
    /**
     * Set by validateInput only when it returns false, and shown by attemptLogin in that case.
     */
    private String errorMessage;


    /**
     * Click on Login
     */
    public void attemptLogin() {
        // The request is sent only when validation passes; otherwise the message chosen by
        // validateInput is shown and no spinner appears.
        if (validateInput()) {
            showSpinner();
            WebServiceClient.getInstance(getActivity()).login(this, emailField.getText().toString(), passwordField.getText().toString());
        } else {
            responseText.setText(errorMessage);
        }
    }

    @Override
    public void onAuthenticated(User user) {
        // The spinner is hidden before the isAdded check so it clears even after the fragment
        // detaches; the settings writes and activity switch need an attached activity.
        hideSpinner();
        if (!isAdded()) {
            return;
        }
        SettingsManager.getInstance(getActivity()).setAuthToken(user.authToken);
        // The stored email is read from the field, not from the returned user.
        SettingsManager.getInstance(getActivity()).setUserEmail(emailField.getText().toString());
        Intent i = new Intent(getActivity(), LoadingActivity.class);
        getActivity().startActivity(i);
        // Finishing the host activity means back navigation from the loading screen does not
        // return to this form.
        getActivity().finish();
    }

    @Override
    public void onAuthFailed(JSONObject error) {
        if (!isAdded()) {
            hideSpinner();
            return;
        }
        try {
            // A null or missing code means a plain message shown inline; if message is also
            // absent, getString throws and the catch below only logs it.
            if (error.isNull("code")) {
                responseText.setText(error.getString("message"));
            } else {

                int code = error.getInt("code");
                // Code 700 shows the server's own title and message, only when both are present;
                // 401 shows fixed local strings; any other code shows nothing.
                if (code == 700) {
                    if (!error.isNull("title") && !error.isNull("message")) {
                        Dialogs.showAlert(getActivity(), error.getString("title"), error.getString("message"));
                    }
                } else if (code == 401) {
                    Dialogs.showAlert(getActivity(), getString(R.string.dialog_access_failed), getString(R.string.dialog_access_server_failed));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try so the spinner is hidden even when a JSON field is missing.
        hideSpinner();
    }

    @Override
    public void onError(String error) {
        responseText.setText(error);
        hideSpinner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(v);
        return v;
    }

    public void bindViews(View v) {
        titleText = (TextView) v.findViewById(R.id.text_title);
        emailField = (EditText) v.findViewById(R.id.edit_email);
        passwordField = (EditText) v.findViewById(R.id.edit_password);
        loginButton = (Button) v.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgotPasswordLayout = (RelativeLayout) v.findViewById(R.id.layout_forgot_password);
        forgotPasswordLayout.setOnClickListener(this);
        responseText = (TextView) v.findViewById(R.id.text_response);

        titleText.setTypeface(sansMedium);
        emailField.setTypeface(sansMedium);
        passwordField.setTypeface(sansMedium);
        loginButton.setTypeface(sansMedium);
        responseText.setTypeface(sansMedium);
    }

    public boolean validateInput() {
        boolean validInput = false;

        Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
        Matcher m = p.matcher(emailField.getText().toString());
        boolean matchFound = m.matches();

        // Checks run in order and stop at the first failure, so an empty email and a malformed one
        // give the same message, and the password is only checked once the email passes.
        if (emailField.getText().toString().equals("") || emailField == null) {
            errorMessage = getString(R.string.error_please_enter_valid_email);
        } else if (!matchFound) {
            errorMessage = getString(R.string.error_please_enter_valid_email);
        } else if (passwordField.getText().toString().equals("") || passwordField == null) {
            errorMessage = getString(R.string.error_please_enter_password);
        } else {
            validInput = true;
        }

        return validInput;
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_login_screen));
    }

    public void openForgotPassword() {
        RecoverFragment recoverFragment = new RecoverFragment();
        // The recovery screen replaces this fragment in the same container, found through this
        // fragment's id.
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), recoverFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.layout_forgot_password:
                openForgotPassword();
                break;
        }
    }
}
