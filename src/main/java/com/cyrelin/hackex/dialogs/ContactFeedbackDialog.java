/*
 * Shows a one-field feedback form and submits its text through WebServiceClient, which reports
 * back to this dialog through the FeedbackCallback methods. Clicking send reads and validates the
 * text, shows the spinner and disables the button. onError undoes both so the user can retry,
 * while onFeedbackSent hides the spinner and shows a toast.
 */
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
import com.cyrelin.hackex.utils.AppEnvironment;

/**
 * Display a form so users can send feedback
 */
public class ContactFeedbackDialog extends BaseDialog implements View.OnClickListener, WebServiceClient.FeedbackCallback {

    private TextView titleView;
    private EditText feedbackInput;
    private Button sendButton;
    protected LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_form, container, false);

        // Bind views
        titleView = (TextView) view.findViewById(R.id.text_title);
        feedbackInput = (EditText) view.findViewById(R.id.edit_feedback);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        // Setup views
        titleView.setTypeface(titleTypeface);
        sendButton.setTypeface(accentTypeface);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String error) {
        hideSpinner();
        // Turning the button back on lets the user resend after a failed request, since
        // sendFeedback turned it off.
        sendButton.setClickable(true);
    }

    public void sendFeedback() {
        String feedback = feedbackInput.getText().toString();

        if (isValid(feedback)) {
            showSpinner();
            // The button is disabled before the request goes out, so a second tap cannot send the
            // same feedback again while the first is pending.
            sendButton.setClickable(false);

            WebServiceClient.getInstance(getActivity())
                    .sendFeedback(
                            this,
                            "email",
                            AppEnvironment.getInstance().getDefaultConfig().username,
                            feedback
                    );
        }
    }

    public boolean isValid(String feedback) {
        // Only null and zero-length text are rejected. Text made only of spaces passes, so "  "
        // would be sent.
        return feedback != null && !feedback.equals("") && !feedback.isEmpty();
    }

    @Override
    public void onFeedbackSent(String username) {
        hideSpinner();
        Toast.makeText(getActivity(), "Feedback sent successfully!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendFeedback();
                break;
        }
    }
}
