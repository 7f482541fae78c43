/*
 * Shows a list of remote devices to attack, fills it from the web service, and starts a process
 * against the one the player picks. Views are bound and the adapter is built in onCreateView, and
 * a random scan runs each time the fragment starts. The player can also look up one device by
 * typing an IP and pressing ping. Both requests disable the two buttons until a loaded or error
 * callback comes back. Tapping a row opens a confirmation dialog, and the dialog's onAccount
 * answer starts the process through bypassDevice.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.ScanResultAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanFragment extends BaseFragment implements OnClickListener, Dialogs.AccountCallback,
		WebServiceClient.ProcessStartCallback,
		WebServiceClient.RandomUsersCallback,
		WebServiceClient.UserByIpCallback {

	private Button refreshButton, pingButton;
	private EditText ipInput;
	private ListView listView;
    /**
     * Backing list handed to ScanResultAdapter in setupList; the loaded callbacks append to it and
     * then notify the adapter.
     */
    private List<User> devices = new ArrayList<User>();
	private TextView statusText;
	private ScanResultAdapter resultAdapter;
	private RelativeLayout layoutRoot;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		       Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.scan_list_fragment_layout,
				                     container, false);

		// The view must be bound before applyTheme, because applyTheme sets layoutRoot's
		// background and its setupList call attaches the adapter to listView.
		bindViews(view);
		applyTheme();
		
		return view;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // startScan touches the buttons and the adapter, which exist here because onCreateView
        // runs before onStart; it also means every return to this screen triggers a new scan.
        startScan();
    }

	@Override
	public void onStop() {
		super.onStop();
        // Drops any pending requests made with this fragment as callback, so a stopped screen
        // receives no further scan, ping or process results.
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
	}
	
	public void bindViews(View v) {
		layoutRoot = (RelativeLayout) v.findViewById(R.id.layout_scan);
		listView = (ListView) v.findViewById(R.id.list_view);
		statusText = (TextView) v.findViewById(R.id.text_scan);
		statusText.setTypeface(sansMedium);
		
		ipInput = (EditText) v.findViewById(R.id.edit_search);
		ipInput.setTypeface(sansMedium);
		
		pingButton = (Button) v.findViewById(R.id.btn_ping);
		pingButton.setOnClickListener(this);
		pingButton.setTypeface(sansSmallExtraBold);
		
		refreshButton = (Button) v.findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		refreshButton.setTypeface(sansSmallExtraBold);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		analytics.trackScreen(getActivity(), getString(R.string.ga_scan_screen));
	}

	public void applyTheme() {
		layoutRoot.setBackgroundResource(Wallpaper.getDrawableResById(
				AppEnvironment.getInstance().getConfig().wallpaper));
		setupList();
	}


    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_refresh:
				startScan();
				break;
			case R.id.btn_ping:
				startPing();
				break;
		}
	}

	public void bypassDevice(User user) {
        // When the process limit is reached the method returns here, with no spinner and no
        // request.
        if (!RunningProcess.exceedsProcessLimit(getActivity())) {

            showSpinner();

            RunningProcess process = RunningProcess.create(user, 1);

            // Start process on server.
            WebServiceClient.getInstance(getActivity()).startProcess(this, process.victimUserId,
                    process.processType, user.getSoftwareId(), null);
        }
	}

	@Override
    public void onUserLoaded(User user) {

		// The response can arrive after the fragment is detached, when getString and the views can
		// no longer be used safely.
		if (!isAdded()) {
			return;
		}
		
		// Re-enables the buttons that startPing disabled, so another scan or ping can be sent.
		pingButton.setClickable(true);
		refreshButton.setClickable(true);
		statusText.setVisibility(View.GONE);

        // A ping returns a single device, which is appended to the list that startPing emptied
        // through the adapter.
        devices.add(user);
		resultAdapter.notifyDataSetChanged();
	}

    @Override
    public void onError(String errorMessage) {
        // Hidden before the isAdded check, so a spinner shown by bypassDevice is cleared even when
        // the fragment is detached.
        hideSpinner();

        if (isAdded()) {
            refreshButton.setClickable(true);
            pingButton.setClickable(true);
            statusText.setText(getString(R.string.zero_results_found));
        }
    }

	public void startScan() {
		
		// Both buttons stay unclickable until onRandomUsersLoaded or onError, which keeps a second
		// request from overlapping this one.
		refreshButton.setClickable(false);
        pingButton.setClickable(false);
        statusText.setVisibility(View.VISIBLE);
        resultAdapter.clear();
        statusText.setText(getString(R.string.scanning_devices));

        WebServiceClient.getInstance(getActivity()).getRandomUsers(this, 5);
	}

    @Override
    public void onRandomUsersLoaded(List<User> userList) {
        if (!isAdded()) {
            return;
        }

        refreshButton.setClickable(true);
        pingButton.setClickable(true);

        // Results are appended to whatever the list already holds; the resultAdapter.clear() call
        // in startScan runs before the request.
        for (User user : userList) {
            devices.add(user);
        }

        // The status text stays visible from startScan, so an empty result leaves the "zero
        // results" message showing in place of "scanning".
        if (!devices.isEmpty()) {
            statusText.setVisibility(View.GONE);
            resultAdapter.notifyDataSetChanged();
        } else {
            statusText.setText(getString(R.string.zero_results_found));
        }
    }

    public void startPing() {
		
		Pattern pattern = Pattern.compile("(?<!\\S)(?:(?:\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\b|.\\b){7}(?!\\S)");
		Matcher matcher = pattern.matcher(ipInput.getText().toString());
		
		// Only a matching entry disables the buttons and sends a request; any other entry just
		// shows a toast and leaves the list unchanged.
		if (matcher.matches()) {
			pingButton.setClickable(false);
	        refreshButton.setClickable(false);
            statusText.setVisibility(View.VISIBLE);
            resultAdapter.clear();
            statusText.setText(getString(R.string.pinging_device));

            WebServiceClient.getInstance(getActivity()).getUserByIp(this, ipInput.getText().toString());
		} else {
			
			// User made an invalid entry.
			Toast.makeText(getActivity(), 
					getString(R.string.toast_please_enter_valid_ip), Toast.LENGTH_LONG).show();
		}
	}

	public void setupList() {
		
		// Built over the devices field itself, so updates to that list show after
		// notifyDataSetChanged.
		resultAdapter = new ScanResultAdapter(getActivity(), devices);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Taken from the ListView rather than from devices, so the row follows the
				// adapter's position.
				final User user = (User) listView.getItemAtPosition(position); 
				
				// Confirm attack with user.
				String message = String.format(getString(R.string.dialog_bypass_device_confirm), user.getSoftwareLevel(), AppEnvironment.getInstance().getDefaultConfig().software.get(2).level);
				// Passes this fragment as the callback, so confirming the dialog reaches onAccount
				// and then bypassDevice with the same user.
				Dialogs.showAccountDialog(ScanFragment.this, getActivity(), getString(R.string.dialog_bypass), message, user);
			}
		});
	}

    @Override
    public void onAccount(User user) {
        bypassDevice(user);
    }

    @Override
	public void onProcessesStarted(List<RunningProcess> processList) {
        hideSpinner();
        RunningProcess.notifyAllStarted(getActivity(), processList);
		Toast.makeText(getActivity(), 
				getString(R.string.toast_process_added), Toast.LENGTH_LONG).show();
	}

    @Override
    public void onProcessStartFailed(String errorMessage) {
        hideSpinner();

        // Any failure message from the server is ignored; the same fixed alert is always shown.
        Dialogs.showAlert(getActivity(),
                getString(R.string.dialog_cannot_add_process),
                getString(R.string.dialog_already_processing_ip));
    }
}
