/*
 * Shows one contact's username, IP, level, reputation and score with a level badge, and offers
 * buttons to message or remove the contact. newInstance puts the contact in the arguments Bundle
 * and onCreate reads it back, so onCreateView depends on that order. Removal runs in steps: a
 * click opens a confirmation, its onRemove callback asks WebServiceClient to remove the contact,
 * and onContactRemoved shows a toast, hands the returned list to the listener and dismisses. Both
 * buttons are hidden when the app config reports isActive().
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.List;

/**
 * Display the details for a contact
 */
public class ContactDetailsDialog extends BaseDialog
        implements View.OnClickListener,
        Dialogs.RemoveCallback, WebServiceClient.ContactRemoveCallback {

    /**
     * Bundle key under which newInstance stores the contact and onCreate reads it back.
     */
    private static final String ARG_CONTACT = "contactArg";

    /**
     * Optional receiver of the contact list returned after a removal; when null, nobody is told.
     */
    private OnContactsUpdatedListener listener;
    private Message contact;

    /**
     * Keeping the contact in the arguments Bundle rather than only in a field lets the fragment
     * framework restore it when it recreates the dialog.
     */
    public static ContactDetailsDialog newInstance(Message contact) {

        // Initialize the dialog and setup arguments
        ContactDetailsDialog dialog = new ContactDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTACT, contact);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() holds the contact only when the dialog was built through newInstance; a
        // dialog made with the bare constructor would fail here.
        contact = getArguments().getParcelable(ARG_CONTACT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_details, container, false);

        // Bind views
        TextView tvUsername = (TextView) view.findViewById(R.id.text_username);
        TextView tvIp = (TextView) view.findViewById(R.id.text_ip);
        TextView tvLevel = (TextView) view.findViewById(R.id.text_level);
        TextView tvRep = (TextView) view.findViewById(R.id.text_rep);
        TextView tvScore = (TextView) view.findViewById(R.id.text_score);

        ImageView imgBadge = (ImageView) view.findViewById(R.id.img_badge);

        Button btnMessage = (Button) view.findViewById(R.id.btn_send_message);
        btnMessage.setOnClickListener(this);

        Button btnRemove = (Button) view.findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(this);

        // Setup views
        tvUsername.setTypeface(labelTypeface);
        tvIp.setTypeface(bodyTypeface);
        tvLevel.setTypeface(bodyTypeface);
        tvRep.setTypeface(bodyTypeface);
        tvScore.setTypeface(bodyTypeface);

        btnMessage.setTypeface(labelTypeface);
        btnRemove.setTypeface(labelTypeface);

        // Set content
        tvUsername.setText(contact.username);
        tvIp.setText(contact.ip);
        tvLevel.setText(String.format(getString(R.string.level), contact.level));
        tvRep.setText(String.format(getString(R.string.reputation), BitcoinsProduct.formatNumber(contact.reputation)));
        // Score is level times reputation; for example, level 12 and reputation 3500 give 42000
        // before formatting.
        tvScore.setText(String.format(getString(R.string.player_score), BitcoinsProduct.formatNumber(contact.level * contact.reputation)));

        // Setup badge
        User user = new User();
        user.level = contact.level;
        imgBadge.setBackgroundResource(user.getBadgeResource());

        // When isActive() is true, both action buttons are removed from the layout, which leaves a
        // read-only view.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            btnMessage.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
        }

        return view;
    }

    public void setListener(OnContactsUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContactRemoved(List<Message> contacts) {
        // The toast needs an attached activity because the callback can arrive after the dialog
        // has left it; the listener call and dismiss still run either way.
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_contact_removed), Toast.LENGTH_LONG).show();
        }

        if (listener != null) {
            listener.onContactsUpdated(contacts);
        }

        dismiss();
    }

    @Override
    public void onError(String error) {
        hideSpinner();
    }

    public void openMessageDialog() {
        // The message dialog is shown on top of this one, which stays open.
        SendMessageDialog.newInstance(contact).show(getFragmentManager(), "sendMessageDialog");
    }

    /**
     * Nothing is removed here; Dialogs.showRemoveDialog is given this dialog as its callback and
     * reaches onRemove only after the user confirms.
     */
    public void confirmRemove() {
        Dialogs.showRemoveDialog(
                this,
                getActivity(),
                getString(R.string.dialog_confirm),
                String.format(getString(R.string.dialog_confirm_remove_contact), contact.username)
        );
    }

    @Override
    public void onRemove() {
        // Removal is keyed by contactUserId, and the result comes back through onContactRemoved or
        // onError.
        WebServiceClient.getInstance(getActivity()).removeContact(this, contact.contactUserId);
    }

    public interface OnContactsUpdatedListener {
        void onContactsUpdated(List<Message> contacts);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_contact_details_screen));
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_remove:
                confirmRemove();
                break;
            case R.id.btn_send_message:
                openMessageDialog();
                break;
        }
    }
}
