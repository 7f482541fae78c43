/*
 * Lets the user type and send a text message to the contact passed in through newInstance. The
 * contact is stored as a parcelable argument and read back in onCreate. Sending validates the
 * text, shows a spinner, disables the send button and calls the web service; the success and error
 * callbacks each hide the spinner, show a toast and re-enable the button. Success also appends a
 * log line containing the contact's ip and clears the input.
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
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.utils.AppEnvironment;

public class SendMessageDialog extends BaseDialog implements View.OnClickListener, WebServiceClient.ContactMessageSendCallback {

    /**
     * Use this factory rather than the empty constructor: onCreate reads the contact from the
     * arguments, and without them getArguments() returns null.
     */
    public static SendMessageDialog newInstance(Message contact) {
        SendMessageDialog dialog = new SendMessageDialog();
        Bundle args = new Bundle();
        args.putParcelable("contactArg", contact);
        dialog.setArguments(args);

        return dialog;
    }

    private Message contact;

    protected LoadingDialog loadingDialog = new LoadingDialog();

    private TextView titleView;
    private EditText messageInput;
    private Button sendButton;

    public SendMessageDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_message_to_contact, container, false);

        titleView = (TextView) view.findViewById(R.id.text_title);
        messageInput = (EditText) view.findViewById(R.id.edit_message);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        sendButton.setTypeface(labelTypeface);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored from arguments on every creation, so the contact survives the fragment being
        // recreated.
        contact = getArguments().getParcelable("contactArg");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_send:
            {
                sendMessage();
                break;
            }
        }
    }

    /*==============================================================================================
    *   Misc.
    *==============================================================================================*/

    @Override
    public void onError(String error) {
        hideSpinner();
        Toast.makeText(getActivity(), "Message failed to send.", Toast.LENGTH_LONG).show();
        // Re-enabled so the user can retry; the typed text is left in place.
        sendButton.setClickable(true);
    }

    public void sendMessage() {
        String message = messageInput.getText().toString();

        // Invalid input returns silently, with no spinner or message.
        if (isValidMessage(message)) {
            showSpinner();
            // Blocks a second tap while the request is in flight; both callbacks make it clickable
            // again.
            sendButton.setClickable(false);

            // Addressed by the contact's user id, while the log entry on success uses the
            // contact's ip.
            WebServiceClient.getInstance(getActivity()).sendContactMessage(this, contact.contactUserId, message);
        }
    }

    @Override
    public void onMessageSent() {
        hideSpinner();
        Toast.makeText(getActivity(), "Message sent successfully!", Toast.LENGTH_LONG).show();

        // The ip is inserted into the log_send_message_to_contact format string and appended to
        // the shared config's log.
        AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(
                String.format(getString(R.string.log_send_message_to_contact), contact.ip)
        );

        messageInput.setText("");
        sendButton.setClickable(true);
    }

    /**
     * @param message Message to validate
     * @return Whether this message is valid
     */
    public boolean isValidMessage(String message) {
        // Valid means non-null and non-empty; the equals("") and isEmpty() checks test the same
        // condition.
        boolean isValid = message != null && !message.equals("") && !message.isEmpty();

        // Anything longer than 400 characters is rejected: 400 characters passes, 401 fails.
        return (message.length() > 400) ? false : isValid;
    }

}
