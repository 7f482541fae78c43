/*
 * Lists the user's pending contact requests and sends accept or decline choices to
 * WebServiceClient. onStart requests the pending list and onStop cancels this dialog's outstanding
 * requests. Each response goes to showContacts, which refills the list behind the adapter and
 * toggles the loading text, which doubles as the empty message. After an accept or decline, the
 * updated full contact list is also passed to the registered listener.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.PendingContactsListAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple dialog shows the actual pending contacts and user has the choice to either 
 * accept or decline.
 *
 * when the are not any pending this will display a simple message instead.
 */
public class PendingContactsDialog extends BaseDialog
        implements PendingContactsListAdapter.PendingContactListener,
        WebServiceClient.ContactAcceptCallback, WebServiceClient.PendingContactsCallback,
        WebServiceClient.ContactDeclineCallback {

    private OnPendingContactsListener listener;

    /**
     * This same list instance is handed to the adapter, so updates refill it in place rather than
     * replacing it.
     */
    private List<Message> contacts = new ArrayList<>();

    private ListView listView;
    private TextView titleView;
    private TextView loadingView;

    private PendingContactsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pending_contacts, container, false);

        // Bind views
        bindViews(view);

        // bindViews has to run first because setupAdapter attaches the adapter to the bound
        // ListView.
        setupAdapter();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    public void setListener(OnPendingContactsListener listener) {
        this.listener = listener;
    }

    public void showContacts(List<Message> contacts) {
        // Update the list adapter
        this.contacts.clear();
        for (Message contact : contacts) {
            this.contacts.add(contact);
        }

        // Show the empty message or hide the loading text
        if (this.contacts.isEmpty()) {
            loadingView.setText(getString(R.string.you_have_no_pending_contacts));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAccept(int contactId) {
        WebServiceClient.getInstance(getActivity()).acceptContact(this, contactId);
    }

    @Override
    public void onDecline(int contactId) {
        WebServiceClient.getInstance(getActivity()).declineContact(this, contactId);
    }

    @Override
    public void onError(String message) {
        // Errors are not shown in this dialog
    }

    @Override
    public void onContactsUpdated(List<Message> pending, List<Message> contacts) {
        // Only the pending list is displayed here. The second list is passed on unchanged to the
        // owner.
        showContacts(pending);

        if (listener != null) {
            listener.onPendingContactsChanged(contacts);
        }
    }

    @Override
    public void onPendingLoaded(List<Message> pending) {
        // The response can arrive after the dialog is detached, when getString would fail, so it
        // is ignored then.
        if (isAdded()) {
            showContacts(pending);
        }
    }

    @Override
    public void onPendingUpdated(List<Message> contacts) {
        showContacts(contacts);
    }

    @Override
    public void onPendingFailed() {
        if (isAdded()) {
            // A failed load shows the same text as an empty list and leaves the loading view in
            // place.
            loadingView.setText(getString(R.string.you_have_no_pending_contacts));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WebServiceClient.getInstance(getActivity()).getPendingContacts(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop keeps late responses from reaching a dialog that is no longer shown.
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }

    public void setupAdapter() {
        adapter = new PendingContactsListAdapter(getActivity(), this, contacts);
        listView.setAdapter(adapter);
    }

    public void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        titleView = (TextView) view.findViewById(R.id.text_title);
        loadingView = (TextView) view.findViewById(R.id.text_pending_contacts_loading);

        titleView.setTypeface(titleTypeface);
        loadingView.setTypeface(bodyTypeface);
    }

    public interface OnPendingContactsListener {
        void onPendingContactsChanged(List<Message> contacts);
    }
}
