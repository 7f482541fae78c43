/*
 * Shows a received message with its sender, elapsed time and text, and offers reply and delete.
 * Opening a message whose status is 1 sends a mark-read request, and the resulting list goes to
 * the listener. Delete runs through a confirmation, then onRemove and removeContactMessage, then
 * onContactMessagesRemoved, which shows a toast, updates the listener and dismisses. Reply
 * dismisses this dialog and opens SendMessageDialog with the same message. When the config's
 * isActive() is true, both buttons are hidden and no read request is sent.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.List;

/**
 * Display the details of a contact message
 */
public class MessageDetailsDialog extends BaseDialog
        implements View.OnClickListener, Dialogs.RemoveCallback,
        WebServiceClient.ContactMessageRemoveCallback, WebServiceClient.MessageReadCallback {

    /**
     * Bundle key used by both newInstance and onCreate.
     */
    private static final String ARG_MESSAGE = "messageArg";
    /**
     * Receives the refreshed message list after a read or a delete; may be null.
     */
    private OnMessagesUpdatedListener listener;

    private Message message;
    /**
     * One formatter per dialog, used to turn the message timestamp into elapsed-time text.
     */
    private TimeUtils timeFormatter = new TimeUtils();

    public static MessageDetailsDialog newInstance(Message message) {

        // Initialize the dialog and setup arguments
        MessageDetailsDialog dialog = new MessageDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MESSAGE, message);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        message = getArguments().getParcelable(ARG_MESSAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_details, container, false);

        // Bind views
        TextView tvUsername = (TextView) view.findViewById(R.id.text_username);
        TextView tvDate = (TextView) view.findViewById(R.id.text_date);
        TextView tvMessage = (TextView) view.findViewById(R.id.text_message);

        Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);

        Button btnReply = (Button) view.findViewById(R.id.btn_reply);
        btnReply.setOnClickListener(this);

        // Setup views
        tvUsername.setTypeface(labelTypeface);
        btnDelete.setTypeface(labelTypeface);
        btnReply.setTypeface(labelTypeface);

        // Set content
        tvUsername.setText(message.username);
        tvDate.setText(timeFormatter.describeElapsed(message.timestamp) + "ago");
        tvMessage.setText(message.text);

        // Because of the else, a message opened while the buttons are hidden is never marked read,
        // even when its status is 1.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            btnDelete.setVisibility(View.GONE);
            btnReply.setVisibility(View.GONE);
        } else if (message.status == 1) {
            // Mark this message as read since its being view
            WebServiceClient.getInstance(getActivity())
                    .markMessageRead(this, message.id);
        }

        return view;
    }

    public void setListener(OnMessagesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContactMessagesRemoved(List<Message> messages) {
        // Guards the toast against a callback that arrives after detachment; the listener update
        // and dismiss run regardless.
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_message_deleted), Toast.LENGTH_LONG).show();
        }

        if (listener != null) {
            listener.onMessagesUpdated(messages);
        }

        dismiss();
    }

    @Override
    public void onError(String error) {
        // An error from either the read or the delete request only hides the spinner, and the
        // dialog stays open.
        hideSpinner();
    }

    /**
     * Deletion waits for the user's confirmation, which arrives through onRemove.
     */
    public void confirmDelete() {
        Dialogs.showRemoveDialog(
                this,
                getActivity(),
                getString(R.string.dialog_confirm),
                getString(R.string.dialog_confirm_delete_message)
        );
    }

    public void openReply() {
        // Dismissing first means only the reply dialog remains on screen, rather than the two
        // stacking.
        dismiss();
        SendMessageDialog.newInstance(message).show(getFragmentManager(), "sendMessageDialog");
    }

    @Override
    public void onRemove() {
        // Deletion is keyed by the message id, whereas contact removal uses contactUserId.
        WebServiceClient.getInstance(getActivity()).removeContactMessage(this, message.id);
    }

    @Override
    public void onMessagesRead(List<Message> messages) {
        // Notify listener on status change
        if (listener != null) {
            listener.onMessagesUpdated(messages);
        }
    }

    public interface OnMessagesUpdatedListener {
        void onMessagesUpdated(List<Message> messages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the contact details screen name, so this dialog and the contact dialog report to
        // analytics as one screen.
        analytics.trackScreen(getActivity(), getString(R.string.ga_contact_details_screen));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reply:
                openReply();
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
        }
    }
}
