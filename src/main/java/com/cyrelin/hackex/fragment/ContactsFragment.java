/*
 * Shows the player's contacts list and the actions on it. onStart asks WebServiceClient for
 * contacts, using the victim-contacts request with the config id when the config is active, and
 * onStop cancels requests made with this fragment as callback. Results from the load, from the
 * details dialog and from the pending-contacts dialog all go through updateContacts, which refills
 * the one list the adapter was built on. In active-config mode the add and pending buttons are
 * hidden, and the messages button swaps in MessagesFragment.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.ContactsListAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.AddContactDialog;
import com.cyrelin.hackex.dialogs.ContactDetailsDialog;
import com.cyrelin.hackex.dialogs.PendingContactsDialog;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, ContactDetailsDialog.OnContactsUpdatedListener, PendingContactsDialog.OnPendingContactsListener, WebServiceClient.ContactsCallback {

    private static final String TAG = ContactsFragment.class.getSimpleName();

    private ListView contactsList;
    private ContactsListAdapter contactsAdapter;

    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place and
     * never replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<Message> contacts = new ArrayList<>();

    private Button addContactButton;
    private TextView loadingText;
    private Button pendingContactsButton;
    private RelativeLayout contactsLayout;
    private Button messagesButton;

    private TextView titleView;

    /**
     * One dialog instance is created with the fragment and reused for every show; its listener is
     * attached in onCreate.
     */
    private PendingContactsDialog pendingContactsDialog = new PendingContactsDialog();

    /******************************************************************************************************
     * Lifecycle
     ******************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate, so the typefaces loaded by BaseFragment exist when initViews
        // applies them.
        final View view = inflater.inflate(R.layout.contacts_list_fragment_layout, container, false);
        initViews(view);
        setupViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingContactsDialog.setListener(this);
    }

    /******************************************************************************************************
     * Callbacks
     ******************************************************************************************************/

    @Override
    public void onContactsUpdated(List<Message> contacts) {
        // Callbacks may arrive after the fragment is detached; isAdded keeps them from touching
        // views or resources then.
        if (isAdded()) {
            updateContacts(contacts);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (isAdded()) {
            // Any load error shows the no-contacts message rather than the server text, and the
            // spinner is hidden whether or not the fragment is attached.
            loadingText.setText(getString(R.string.you_have_no_contacts));
        }
        hideSpinner();
    }

    /******************************************************************************************************
     * Actions
     ******************************************************************************************************/


    public void showPendingContactsDialog() {
        pendingContactsDialog.show(getFragmentManager(), "pendingContactsDialog");
    }

    public void openMessages() {
        Fragment fragment = new MessagesFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), fragment);
    }

    /******************************************************************************************************
     * UI
     ******************************************************************************************************/

    public void setupList() {
        contactsAdapter = new ContactsListAdapter(getActivity(), contacts);
        contactsList.setAdapter(contactsAdapter);

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's Message goes to the details dialog, which reports changes back
                // through onContactsUpdated.
                ContactDetailsDialog contactDetails = ContactDetailsDialog.newInstance(
                        (Message) contactsList.getItemAtPosition(position)
                );
                contactDetails.setListener(ContactsFragment.this);
                contactDetails.show(getFragmentManager(), "contactPlayerDialog");
            }
        });
    }

    public void initViews(View view) {
        contactsLayout = (RelativeLayout) view.findViewById(R.id.layout_contacts);
        contactsList = (ListView) view.findViewById(R.id.list_view);
        titleView = (TextView) view.findViewById(R.id.text_title);
        loadingText = (TextView) view.findViewById(R.id.text_contacts_loading);
        addContactButton = (Button) view.findViewById(R.id.btn_add_contact);
        addContactButton.setOnClickListener(this);
        pendingContactsButton = (Button) view.findViewById(R.id.btn_pending_contacts);
        pendingContactsButton.setOnClickListener(this);

        messagesButton = (Button) view.findViewById(R.id.btn_messages);
        messagesButton.setOnClickListener(this);

        titleView.setTypeface(italicSmallCondensed);
        loadingText.setTypeface(sansMedium);
        addContactButton.setTypeface(sansSmallExtraBold);
        pendingContactsButton.setTypeface(sansSmallExtraBold);
        messagesButton.setTypeface(sansSmallExtraBold);

    }

    public void setupViews(View view) {
        setupList();
        hideVictimButtons();
        // The background comes from the wallpaper id stored in the current config, which Wallpaper
        // resolves to a drawable.
        contactsLayout.setBackgroundResource(Wallpaper.getDrawableResById(AppEnvironment.getInstance().getConfig().wallpaper));

    }

    public void hideVictimButtons() {
        // In active-config mode, which loads victim contacts, the add and pending-contacts actions
        // are removed from the layout.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            addContactButton.setVisibility(View.GONE);
            pendingContactsButton.setVisibility(View.GONE);
        }
    }

    /******************************************************************************************************
     * Data
     ******************************************************************************************************/


    @Override
    public void onPendingContactsChanged(List<Message> pendingContacts) {
        // The pending dialog's list replaces the displayed contacts, just as a fresh load does.
        hideSpinner();
        if (isAdded()) {
            updateContacts(pendingContacts);
        }
    }

    @Override
    public void onContactsLoaded(List<Message> contacts) {
        hideSpinner();
        if (isAdded()) {
            updateContacts(contacts);
        }
    }

    public void updateContacts(List<Message> contacts) {
        if (isAdded()) {
            this.contacts.clear();
            // Copies element by element into the shared list; passing the fragment's own list here
            // would clear it first and leave it empty.
            for (Message contact : contacts) {
                this.contacts.add(contact);
            }
            // An empty result leaves the loading text visible, so the user still sees its last
            // message, for example the no-contacts text set by onError.
            if (contacts.size() > 0)
                loadingText.setVisibility(View.GONE);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    public void loadContacts() {
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            // In active mode the config id selects whose contacts are fetched; both branches
            // report back to this fragment's callbacks.
            WebServiceClient.getInstance(getActivity()).getVictimContacts(this, AppEnvironment.getInstance().getConfig().id);
        } else {
            WebServiceClient.getInstance(getActivity()).getContacts(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_contacts_screen));
    }

    @Override
    public void onClick(View clickedView) {
        // Ids come from the three buttons registered in initViews; any other id falls through and
        // does nothing.
        switch (clickedView.getId()) {
            case R.id.btn_messages:
                openMessages();
                break;
            case R.id.btn_add_contact:
                new AddContactDialog().show(getFragmentManager(), "contactAddDialog");
                break;
            case R.id.btn_pending_contacts:
                showPendingContactsDialog();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start refreshes the list each time the fragment starts.
        loadContacts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling requests tied to this callback stops late responses after the screen has
        // stopped; the isAdded checks cover any that still arrive.
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
