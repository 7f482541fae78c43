/*
 * Lets a user request a password reset by email. A send tap checks the address against a regular
 * expression. A valid address is sent through WebServiceClient with a spinner shown, and an
 * invalid one shows the message that validateEmail stored. A success reply shows a toast, and an
 * error reply's text goes into responseText.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecoverFragment extends BaseFragment implements View.OnClickListener, WebServiceClient.PasswordChangeCallback {
    
    private TextView titleText;
    private EditText emailInput;
    private Button sendButton;
    private TextView responseText;
    
    /**
     * Written by validateEmail and read right after by sendRecoveryRequest, so it holds the
     * message from the last failed check.
     */
    private String errorMessage = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recover_fragment_fragment_layout, 
                container, false);
        bindViews(view);
        return view;
    }
    
    
    public void sendRecoveryRequest() {
        if (validateEmail()) {
            showSpinner();
            WebServiceClient.getInstance(getActivity()).requestPasswordChange(this, 
                    emailInput.getText().toString());
        } else {
            responseText.setText(errorMessage);
        }
    }

    @Override
    public void onPasswordChanged() {
        hideSpinner();
        // The toast is shown only while attached, since the reply can arrive after the fragment
        // has detached.
        if (isAdded()) Toast.makeText(getActivity(), 
                "Request sent! Please check your email!", 
                Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onError(String error) {
        responseText.setText(error);
        hideSpinner();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_send:
            sendRecoveryRequest();
            break;
        }  
    }
    
    public boolean validateEmail() {
        boolean valid = false;
        
        Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
        Matcher matcher = pattern.matcher(emailInput.getText().
            toString());        
        // Empty input and a failed match set the same message and leave valid false.
        if (emailInput.getText().toString().equals("") || emailInput == null) {
            errorMessage = getString(R.string.error_please_enter_valid_email);
        } else if (!matcher.matches()) {
            errorMessage = getString(R.string.error_please_enter_valid_email);
        } else {
            valid = true;
        }
        return valid;
    }
    
    public void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.text_title);
        emailInput = (EditText) view.findViewById(R.id.edit_email);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        responseText = (TextView) view.findViewById(R.id.text_response);
        
        titleText.setTypeface(sansMedium);
        emailInput.setTypeface(sansMedium);
        sendButton.setTypeface(sansMedium);
        responseText.setTypeface(sansMedium);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        analytics.trackScreen(getActivity(), getString(R.string.ga_recover_password_screen));
    }


}
