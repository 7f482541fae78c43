/*
 * Shows the current user's messages, loaded from the web service each time the fragment starts,
 * with requests cancelled when it stops. When the configured user is active,
 * getVictimContactMessages is called with that user's id; otherwise the plain contact request is
 * used. Results go into the messages list the adapter holds, so updates clear and refill it in
 * place and then notify the adapter. Tapping a row opens a details dialog that reports changes
 * back through onMessagesUpdated, which reuses the same refresh path.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.MessagesListAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.MessageDetailsDialog;
import com.cyrelin.hackex.dialogs.PendingContactsDialog;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends BaseFragment implements View.OnClickListener, MessageDetailsDialog.OnMessagesUpdatedListener, WebServiceClient.ContactMessagesCallback {

    private static final String TAG = MessagesFragment.class.getSimpleName();
    private TextView titleText;
    private TextView noMessagesText;
    private RelativeLayout contactsLayout;
    private ListView contactsList;

    /**
     * Owned by this fragment and shared with the adapter; it is refilled in place rather than
     * reassigned, so the adapter keeps seeing the current contents.
     */
    private List<Message> messages = new ArrayList<Message>();
    private MessagesListAdapter messagesAdapter;
    private PendingContactsDialog pendingContactsDialog = new PendingContactsDialog();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.messages_list_fragment_layout, container, false);
        bindViews(v);
        setupBackground(v);

        return v;
    }

    public void setupList() {
        // Must run before any results arrive, since showMessages notifies this adapter;
        // setupBackground calls it from onCreateView.
        messagesAdapter = new MessagesListAdapter(getActivity(), messages);
        contactsList.setAdapter(messagesAdapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list view, which resolves it through the adapter to the
                // Message at the tapped position.
                MessageDetailsDialog contactDialog = MessageDetailsDialog.newInstance((Message) contactsList.getItemAtPosition(position));
                // The dialog reports changes back through onMessagesUpdated on this fragment.
                contactDialog.setListener(MessagesFragment.this);
                contactDialog.show(getFragmentManager(), "contactMessageDialog");
            }
        });
    }

    @Override
    public void onMessagesUpdated(List<Message> messages) {
        showMessages(messages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String error) {
        // A failed load shows the empty-state text rather than the error string; the spinner is
        // hidden whether or not the fragment is still attached.
        if (isAdded()) {
            noMessagesText.setText(getString(R.string.you_have_no_messages));
        }
        hideSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_messages_screen));
    }

    public void loadMessages() {
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            WebServiceClient.getInstance(getActivity()).getVictimContactMessages(this, AppEnvironment.getInstance().getConfig().id);
        } else {
            WebServiceClient.getInstance(getActivity()).getContactMessages(this);
        }
    }

    public void bindViews(View v) {
        contactsLayout = (RelativeLayout) v.findViewById(R.id.layout_contacts);
        contactsList = (ListView) v.findViewById(R.id.list_view);
        titleText = (TextView) v.findViewById(R.id.text_title);
        noMessagesText = (TextView) v.findViewById(R.id.text_contacts_loading);

        titleText.setTypeface(italicSmallCondensed);
        noMessagesText.setTypeface(sansMedium);
    }

    public void showMessages(List<Message> messages) {
        if (isAdded()) {
            // Cleared and copied into rather than replaced, because the adapter holds this same
            // list object.
            this.messages.clear();

            for (Message c : messages) {
                this.messages.add(c);
            }

            // Any entry hides the no-messages text; an empty result sets and shows it.
            if (messages.size() > 0) {
                noMessagesText.setVisibility(View.GONE);
            } else {
                noMessagesText.setText(getString(R.string.you_have_no_messages));
                noMessagesText.setVisibility(View.VISIBLE);
            }

            messagesAdapter.notifyDataSetChanged();
        }
    }

    public void setupBackground(View view) {
        setupList();
        contactsLayout.setBackgroundResource(Wallpaper.getDrawableResById(AppEnvironment.getInstance().getConfig().wallpaper));
    }

    @Override
    public void onContactMessagesLoaded(List<Message> messages) {
        // Hidden before the isAdded check so the spinner clears even after the fragment detaches.
        hideSpinner();

        if (isAdded()) {
            // An empty result only sets the text; the current list contents and the text's
            // visibility are left unchanged.
            if (messages.isEmpty()) {
                noMessagesText.setText(getString(R.string.you_have_no_messages));
            } else {
                showMessages(messages);
            }
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the cancel in onStop, so loads are issued only while the fragment is
        // started.
        loadMessages();
    }

    @Override
    public void onStop() {
        super.onStop();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
