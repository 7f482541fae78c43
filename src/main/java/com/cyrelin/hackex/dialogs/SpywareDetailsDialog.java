/*
 * Lists the player's running spyware and lets each entry be reviewed and removed. onStart shows
 * the spinner and requests the list; onSpywareLoaded refills the spywareList the adapter reads and
 * updates the count. A tapped row opens a LogDialog with the entry's id, IP and text, which
 * reports back through onSpywareRemoved. That starts a removal request, and onVirusRemoved reloads
 * the list and confirms with a toast. Requests are cancelled in onStop, and dismissal removes the
 * dialog through FragmentNavigator.
 */
package com.cyrelin.hackex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.SpywareAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Spyware;
import com.cyrelin.hackex.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class SpywareDetailsDialog extends BaseDialog implements
        LogDialog.OnSpywareRemovedListener,
        WebServiceClient.VirusRemoveCallback,
        WebServiceClient.SpywareCallback {

    public static final String TAG = SpywareDetailsDialog.class.getSimpleName();

    private ListView listView;
    private TextView titleView;
    private TextView totalView;

    private SpywareAdapter adapter;
    /**
     * Shared with SpywareAdapter and refilled in place, so the adapter's reference to this list
     * stays valid.
     */
    private List<Spyware> spywareList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.spyware_details_list_dialog_fragment_layout, container, false);

        bindViews(v);
        initViews(v);

        return v;
    }

    @Override
    public void onSpywareLoaded(List<Spyware> spyware) {
        hideSpinner();

        spywareList.clear();

        for (Spyware item : spyware) {
            spywareList.add(item);
        }

        totalView.setText(String.format(getString(R.string.num_running_spyware, spywareList.size())));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        hideSpinner();
        // The server's message is shown as is in a long toast, after the spinner is cleared.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void setupAdapter() {

        // Instantiate new adapter.
        adapter = new SpywareAdapter(getActivity(), spywareList);

        // Set the adapter to the listview
        listView.setAdapter(adapter);

        // Set on item click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Spyware spyware = (Spyware) parent.getItemAtPosition(position);

                LogDialog dlg = LogDialog.newInstance(spyware.id, spyware.victimIp, spyware.text);
                // Registering this dialog as the listener routes a removal chosen in LogDialog
                // back to onSpywareRemoved.
                dlg.setListener(SpywareDetailsDialog.this);
                dlg.show(getFragmentManager(), "textArg");
            }
        });
    }

    public void bindViews(View v) {

        listView = (ListView) v.findViewById(R.id.list_view);

        titleView = (TextView) v.findViewById(R.id.text_title);
        totalView = (TextView) v.findViewById(R.id.text_spyware_total);

        // Set font type of the views.
        titleView.setTypeface(titleTypeface);
        totalView.setTypeface(bodyTypeface);
    }

    @Override
    public void onVirusRemoved(int virusId, int softwareTypeId) {

        // Update
        WebServiceClient.getInstance(getActivity()).getUserSpyware(this);

        Toast.makeText(getActivity(), getString(R.string.toast_spyware_removed), Toast.LENGTH_LONG).show();
    }

    public void initViews(View v) {

        setupAdapter();
    }

    @Override
    public void onSpywareRemoved(int id) {

        showSpinner();
        WebServiceClient.getInstance(getActivity()).removeUploadedVirus(this, id, 7);
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_spyware_details_screen));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The navigator cleanup runs only while attached, because it needs the hosting activity.
        if (isAdded()) {
            FragmentNavigator.getInstance().removeFragment(getActivity(), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the dialog always fetches the list again.
        showSpinner();
        WebServiceClient.getInstance(getActivity()).getUserSpyware(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops any pending requests that were made with this dialog as the callback.
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
