package com.cyrelin.hackex.dialogs;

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

/**
 * Send a contact request to another player, by username
 */
public class AddContactDialog extends BaseDialog implements View.OnClickListener, WebServiceClient.ContactRequestCallback {

    private TextView titleView;
    private EditText usernameInput;
    private Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_contact, container, false);

        titleView = (TextView) view.findViewById(R.id.text_title);
        usernameInput = (EditText) view.findViewById(R.id.edit_username);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        usernameInput.setTypeface(bodyTypeface);
        sendButton.setTypeface(labelTypeface);

        return view;
    }

    public void sendRequest() {
        String username = usernameInput.getText().toString().trim();

        if (username.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_please_enter_username), Toast.LENGTH_LONG).show();
        } else {
            showSpinner();
            sendButton.setClickable(false);

            WebServiceClient.getInstance(getActivity()).sendContactRequest(this, username);
        }
    }

    @Override
    public void onContactRequestSent() {
        hideSpinner();
        Toast.makeText(getActivity(), getString(R.string.toast_contact_request_sent), Toast.LENGTH_LONG).show();

        usernameInput.setText("");
        sendButton.setClickable(true);
    }

    @Override
    public void onError(String message) {
        hideSpinner();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        sendButton.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_add_contact_screen));
    }

    @Override
    public void onStop() {
        super.onStop();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendRequest();
                break;
        }
    }
}
