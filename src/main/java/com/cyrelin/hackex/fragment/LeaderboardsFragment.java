/*
 * Leaderboard screen: onStart builds the list adapter over the entries list and asks
 * WebServiceClient for the leaderboard, and onStop cancels that request. onLeaderboardLoaded
 * refills entries with a placeholder User first and the loaded users after it, so real players
 * start at row 1. Tapping any row but 0 opens a dialog with that player's rank, name, score,
 * reputation and level, and errors replace the loading text with the message.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.LeaderboardsListAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.LeaderboardPlayerDialog;
import com.cyrelin.hackex.model.User;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsFragment extends BaseFragment implements WebServiceClient.LeaderboardCallback {

    private ListView leaderboardList;
    private LeaderboardsListAdapter leaderboardAdapter;

    /**
     * Shared with the adapter by reference and refilled in place; once data has loaded, row 0 is
     * the placeholder.
     */
    private List<User> entries = new ArrayList<>();

    private TextView titleView;
    private TextView loadingText;

    /******************************************************************************************************
	 * Life cycle
     ******************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.leaderboards_list_fragment_layout, container, false);
        initViews(view);
        refresh();
        return view;
    }

    /******************************************************************************************************
	 * Callbacks
     ******************************************************************************************************/

    @Override
    public void onLeaderboardLoaded(List<User> entries) {
        if (isAdded()) {
            this.entries.clear();
            // The placeholder at index 0 shifts every loaded user down one row, so the first
            // loaded user sits at position 1.
            this.entries.add(new User(0, "", 0, 0, 0));
            for (User entry : entries) {
                this.entries.add(entry);
            }
            this.leaderboardAdapter.notifyDataSetChanged();
            // The loading text is hidden even when the loaded list is empty, which leaves only the
            // placeholder row.
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (isAdded()) {
            // The error text replaces the loading message, and the list keeps whatever entries it
            // held.
            loadingText.setText(errorMessage);
        }
    }

    /******************************************************************************************************
	 * Data
     ******************************************************************************************************/

    public void refresh() {
    }

    /******************************************************************************************************
	 * UI
     ******************************************************************************************************/

    public void setupList() {
        // A new adapter is built on each onStart over the same entries list, so earlier rows stay
        // visible until the new load arrives.
        leaderboardAdapter = new LeaderboardsListAdapter(getActivity(), entries);
        leaderboardList.setAdapter(leaderboardAdapter);
        leaderboardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds the placeholder, so taps on it are ignored.
                if (position != 0) {
                    User user = (User) parent.getItemAtPosition(position);
                    // The rank is passed as a string; the other fields go through as they are on
                    // the User.
                    LeaderboardPlayerDialog.newInstance(
                            String.valueOf(user.rank),
                            user.username,
                            user.overallScore,
                            user.reputation,
                            user.level
                    ).show(getFragmentManager(), "leaderboardPlayerDetailsDialog");
                }

            }
        });
    }

    public void initViews(View view) {
        leaderboardList = (ListView) view.findViewById(R.id.list_view);
        titleView = (TextView) view.findViewById(R.id.text_title);
        loadingText = (TextView) view.findViewById(R.id.text_loading);

        titleView.setTypeface(italicSmallCondensed);
        loadingText.setTypeface(sansMedium);
    }


    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_leaderboards_screen));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupList();
        // The request uses this fragment as callback, which is what cancelRequests in onStop
        // matches.
        WebServiceClient.getInstance(getActivity()).getLeaderboard(this, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
