/*
 * Lists the player's running spam and lets an entry be removed. Each time the dialog starts it
 * shows the spinner and asks WebServiceClient for the list; onSpamLoaded refills the spamList the
 * adapter reads, then updates the count and the summed hourly rate. Tapping a row opens a confirm
 * dialog, and its onSelect callback requests removal; onVirusRemoved then reloads the list.
 * Pending requests are cancelled in onStop, and dismissing the dialog also removes it through
 * FragmentNavigator.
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
import com.cyrelin.hackex.adapter.SpamAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.Spam;
import com.cyrelin.hackex.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class SpamDetailsDialog extends BaseDialog implements
        Dialogs.SelectCallback,
        WebServiceClient.VirusRemoveCallback,
        WebServiceClient.SpamCallback {


    public static final String TAG = SpamDetailsDialog.class.getSimpleName();

    private ListView listView;
    private TextView titleView;
    private TextView totalView;
    private TextView earningRateView;

    private SpamAdapter adapter;
    /**
     * Handed to SpamAdapter by reference and refilled in place rather than replaced, so the
     * adapter keeps reading the same list and notifyDataSetChanged is enough to redraw.
     */
    private List<Spam> spamList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.spam_details_list_dialog_fragment_layout, container, false);

        bindViews(v);
        initViews(v);

        return v;
    }

    @Override
    public void onSpamLoaded(List<Spam> spam) {
        hideSpinner();

        spamList.clear();

        // Sum of every item's earningRateHr: two items earning 10 and 15 give 25, and an empty
        // result shows a count of 0 and a rate of 0.
        int rate = 0;
        for (Spam item : spam) {
            spamList.add(item);
            rate += item.earningRateHr;
        }

        totalView.setText(String.format(getString(R.string.num_running_spam, spamList.size())));
        earningRateView.setText(String.format(getString(R.string.total_spam_earning_rate), BitcoinsProduct.formatNumber(rate)));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        hideSpinner();
    }

    public void setupAdapter() {

        // Instantiate new adapter.
        adapter = new SpamAdapter(getActivity(), spamList);

        // Set the adapter to the listview
        listView.setAdapter(adapter);

        // Set on item click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Spam spam = (Spam) parent.getItemAtPosition(position);

                // The spam id is passed as the dialog's id argument and comes back in onSelect, so
                // the row itself does not need to be kept.
                Dialogs.showSelectDialog(SpamDetailsDialog.this, getActivity(),
                        getString(R.string.dialog_remove_confirm),
                        String.format(getString(R.string.dialog_confirm_spam_remove), spam.victimIp),
                        spam.id);
            }
        });
    }

    public void bindViews(View v) {

        listView = (ListView) v.findViewById(R.id.list_view);

        titleView = (TextView) v.findViewById(R.id.text_title);
        totalView = (TextView) v.findViewById(R.id.text_spam_total);
        earningRateView = (TextView) v.findViewById(R.id.text_spam_total_earning_rate);

        // Set font type of the views.
        titleView.setTypeface(titleTypeface);
        totalView.setTypeface(bodyTypeface);
        earningRateView.setTypeface(bodyTypeface);
    }

    @Override
    public void onVirusRemoved(int virusId, int softwareTypeId) {

        // Update list
        WebServiceClient.getInstance(getActivity()).getUserSpam(this);

        Toast.makeText(getActivity(), getString(R.string.toast_spam_removed), Toast.LENGTH_LONG).show();
    }

    public void initViews(View v) {

        setupAdapter();
    }

    @Override
    public void onSelect(int id) {

        showSpinner();
        WebServiceClient.getInstance(getActivity()).removeUploadedVirus(this, id, 6);
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_spam_details_screen));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The navigator cleanup runs only while the dialog is still attached, because it needs the
        // hosting activity from getActivity().
        if (isAdded()) {
            FragmentNavigator.getInstance().removeFragment(getActivity(), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading in onStart fetches the list again every time the dialog becomes visible, not
        // only when it is first created.
        showSpinner();
        WebServiceClient.getInstance(getActivity()).getUserSpam(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
