/*
 * Login screen for a bank account: the player's own, or an active victim's. updatePasswordField
 * fills the fields from AppEnvironment's current config. The login button goes through
 * attemptLogin, which opens the player's own account at once but, for a victim, first asks the
 * server whether the cracked password still holds. The crack button confirms through an account
 * dialog whose onAccount callback starts a server process, subject to the process limit. A quote
 * is fetched on each start and shown when it arrives; opening the account replaces this fragment
 * with BankAccountFragment.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;

import java.util.List;

import org.json.JSONObject;

public class BankHomeFragment extends BaseFragment
        implements View.OnClickListener,
        Dialogs.AccountCallback,
        WebServiceClient.PasswordCrackCallback,
        WebServiceClient.ProcessStartCallback,
        WebServiceClient.BankQuoteCallback {



    private TextView titleView;
    private TextView loginLabel;
    private TextView usernameView;
    private TextView tweetView;

    private EditText passwordField;

    private Button loginButton;
    private Button crackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bank_home_fragment_layout, container, false);

        bindViews(v);
        updatePasswordField();

        return v;
    }

    /**
     * There are three outcomes. The player's own account and a victim with a cracked password both
     * show a masked field. An uncracked victim gets an empty field, and the crack button is made
     * visible only when the default config's software holds key 3.
     */
    public void updatePasswordField() {

        // Set username field
        usernameView.setText(AppEnvironment.getInstance().getConfig().username);

        // Set password field
        if (AppEnvironment.getInstance().getConfig().isActive()) {

            if (AppEnvironment.getInstance().getConfig().passwordCracked) {
                passwordField.setText("*********");
            } else {

                // Offer cracking if the default system has the required software.
                if (AppEnvironment.getInstance().getDefaultConfig().software.containsKey(3)) {
                    crackButton.setVisibility(View.VISIBLE);
                    passwordField.setText("");
                } else {
                    passwordField.setText("");
                }
            }
        } else { // For user account, show masked password
            passwordField.setText("*********");
        }
    }

    @Override
    public void onAccount(User account) {

        // Check if we exceeded the maximum number of processes.
        if (!RunningProcess.exceedsProcessLimit(getActivity())) {

            showSpinner();

            // Builds the process for the chosen account with the fixed type 2 and passes the
            // software id stored under key 4 in the current config; onProcessesStarted or
            // onProcessStartFailed follows.
            RunningProcess rp = RunningProcess.create(account, 2);

            WebServiceClient.getInstance(getActivity()).startProcess(this,
                    rp.victimUserId,
                    rp.processType,
                    AppEnvironment.getInstance().getConfig().software.get(4).softwareId,
                    null);
        }
    }

    @Override
    public void onProcessesStarted(List<RunningProcess> processes) {
        hideSpinner();

        // The notification runs even if the fragment has detached; only the toast needs it to be
        // attached.
        RunningProcess.notifyAllStarted(getActivity(), processes);

        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_process_added), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProcessStartFailed(String message) {
        hideSpinner();

        if (isAdded()) {
            // The same already-processing alert is shown whatever failure message arrives.
            Dialogs.showAlert(getActivity(), getString(R.string.dialog_cannot_add_process), getString(R.string.dialog_already_processing_ip));
        }
    }

    @Override
    public void onCracked() {
        hideSpinner();

        showAccount();
    }

    @Override
    public void onNotCracked() {
        hideSpinner();

        // Set `password cracked` to false
        AppEnvironment.getInstance().getConfig().passwordCracked = false;

        // Refreshing after the flag is cleared empties the password field and can bring back the
        // crack button.
        if (isAdded()) {
            updatePasswordField();

            Dialogs.showAlert(getActivity(),
                    getString(R.string.dialog_login_failed),
                    getString(R.string.dialog_user_upgraded_encryption));
        }
    }

    @Override
    public void onError(String message) {
        // Any failed request only clears the spinner; the message is not shown.
        hideSpinner();
    }

    @Override
    public void onQuoteLoaded(String quote) {
        if (isAdded()) {
            tweetView.setText(String.format(getString(R.string.quotes), quote));
        }
    }

    @Override
    public void onQuoteUnavailable(JSONObject error) {

    }

    /**
     * A victim's account opens only when its password is marked cracked and victimEncryptionLevel
     * is not -1. The server then checks that level and replies through onCracked or onNotCracked.
     * Any other victim case just shows an incorrect-password toast.
     */
    public void attemptLogin() {

        // Decide if we should log in

        User account = AppEnvironment.getInstance().getConfig();

        // If not active, just log in to show default account
        if (!account.isActive()) {
            showAccount();
        } else if (account.isActive() && account.passwordCracked && account.victimEncryptionLevel != -1) {
            showSpinner();

            WebServiceClient.getInstance(getActivity()).checkPasswordCracked(this, AppEnvironment.getInstance().getConfig().id, AppEnvironment.getInstance().getConfig().victimEncryptionLevel);
        } else {
            Toast.makeText(getActivity(), "Incorrect password.", Toast.LENGTH_LONG).show();
        }
    }

    public void showCrackDialog() {

        User account = AppEnvironment.getInstance().getConfig();
        // The warning is formatted with the current config's software level under key 4 and the
        // default config's software level under key 3.
        String warning = String.format(getString(R.string.dialog_crack_password_confirm),
                account.software.get(4).level,
                AppEnvironment.getInstance().getDefaultConfig().software.get(3).level);

        Dialogs.showAccountDialog(this, getActivity(), getString(R.string.dialog_crack_password), warning, account);
    }

    public void showAccount() {
        // This fragment is removed first; then its container, found through getId(), is given a
        // new BankAccountFragment.
        FragmentNavigator.getInstance().removeFragment(getActivity(), this);
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), new BankAccountFragment());
    }

    public void bindViews(View v) {

        titleView = (TextView) v.findViewById(R.id.text_title);
        loginLabel = (TextView) v.findViewById(R.id.text_login);
        usernameView = (TextView) v.findViewById(R.id.text_username);
        tweetView = (TextView) v.findViewById(R.id.text_tweet);

        passwordField = (EditText) v.findViewById(R.id.edit_password);

        loginButton = (Button) v.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        crackButton = (Button) v.findViewById(R.id.btn_crack);
        crackButton.setOnClickListener(this);

        titleView.setTypeface(georgiaBoldItalic);
        loginLabel.setTypeface(georgiaBold);
        usernameView.setTypeface(georgiaItalic);

        passwordField.setTypeface(georgiaItalic);
        loginButton.setTypeface(georgiaItalic);

        tweetView.setTypeface(georgiaBoldItalic);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppEnvironment.getInstance().getConfig().isActive()) {
            analytics.trackScreen(getActivity(), getString(R.string.ga_victim_bank_home_screen));
        } else {
            analytics.trackScreen(getActivity(), getString(R.string.ga_bank_home_screen));
        }
    }

    @Override
    public void onClick(View v) {

        // Routes the two buttons registered in bindViews.
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.btn_crack:
                showCrackDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requested on every start; onStop cancels it if the screen stops before the reply
        // arrives.
        WebServiceClient.getInstance(getActivity()).getBankQuote(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
