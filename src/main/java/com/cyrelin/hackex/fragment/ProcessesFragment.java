/*
 * Shows the player's processes in three tabs, keeps their progress ticking once per second, and
 * passes the user's actions on them to the web service. Choosing a tab reads rows from the local
 * database into showProcesses, which refills the list shared with the adapter and restarts the
 * refresh loop on the handler. Server callbacks save or delete rows in DatabaseHelper, then show
 * the reply through filterProcesses, so only rows already on screen stay listed. pendingProcess
 * carries a hack request from onHackClicked to onSoftwareLoaded, and selectedIds collects checked
 * rows until a bulk removal completes.
 */
package com.cyrelin.hackex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.adapter.ProcessListAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.dialogs.ProcessActionsDialog;
import com.cyrelin.hackex.dialogs.PurchaseOverclocksDialog;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.SettingsManager;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Fragment for listing running processes
 *
 */
public class ProcessesFragment extends BaseFragment implements View.OnClickListener, 
    ProcessListAdapter.ProcessCheckListener, ProcessActionsDialog.ActionListener, PurchaseOverclocksDialog.PurchaseCallback, 
    Dialogs.LogoutCallback, Dialogs.AmountCallback, Dialogs.RangeCallback, WebServiceClient.SoftwareCallback, 
    WebServiceClient.OverclockCallback, WebServiceClient.ProcessRetryCallback, WebServiceClient.ProcessDeleteCallback,
    WebServiceClient.ProcessesDeleteCallback, WebServiceClient.ProcessCallback, WebServiceClient.UserProcessesCallback {
    
    private static final String TAG = ProcessesFragment.class.getSimpleName();
    
    private RelativeLayout processesLayout;
    private ListView processListView;
    private RelativeLayout removeSelectedLayout;
    
    private TextView runningCountText;
    private TextView totalCountText;
    private TextView overclockTotalText;
    private TextView messageText;
    private Button bypassingButton;
    private Button crackingButton;
    private Button networkingButton;
    
    private ProcessListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in setupList, so it is cleared and refilled
     * in place rather than reassigned; a new list would leave the adapter showing the old one.
     */
    private List<RunningProcess> processes = new ArrayList<RunningProcess>();
    
    /**
     * Runs refreshTask; a Handler built with no arguments posts to the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler();
    
    /**
     * Set only by onHackClicked and cleared in onSoftwareLoaded; while it is non-null, a software
     * reply is treated as the victim check for that hack instead of the user's own software.
     */
    private RunningProcess pendingProcess = null;
    
    /**
     * Created once per fragment; onCreate registers this fragment as its purchase callback, so a
     * purchase ends in onPurchased refreshing the header.
     */
    private PurchaseOverclocksDialog overclocksDialog = new PurchaseOverclocksDialog();
    
    /**
     * Current tab value: 1, 2 or 4, as passed from onClick; any value other than 1 or 2 shows the
     * advanced process list. The field survives onStop, so onStart reselects the same tab.
     */
    private int selectedTab = 1;
    
    /**
     * Ids of checked rows; onItemChecked toggles membership, so each id appears at most once.
     */
    private List<Integer> selectedIds = new ArrayList<Integer>();
    
    private TimeUtils timeFormatter = new TimeUtils();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.processes_list_fragment_layout, 
                container, false);
        // Views must be bound before updateHeader, which writes into overclockTotalText and
        // processesLayout.
        bindViews(view);
        updateHeader();
        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered on creation, before the dialog can be shown from onClick or
        // useOverclocks.
        overclocksDialog.setCallback(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        analytics.trackScreen(getActivity(), getString(R.string.ga_processes_screen));
    }

    @Override
    public void onItemChecked(int id) {
        if (selectedIds.contains(id)) {
            // The Integer cast selects List.remove(Object), which removes the id by value; a plain
            // int would call remove(int index) instead.
            selectedIds.remove((Integer) id);
        } else {
            selectedIds.add(id);
        }
        // The remove-selected bar is visible only while at least one row is checked.
        if (selectedIds.size() == 0) {
            removeSelectedLayout.setVisibility(View.GONE);
        } else {
            removeSelectedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Stops the one-second loop and cancels this fragment's pending requests, so no timer tick
        // or server callback acts on it after it stops.
        stopRefresh();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }

    @Override
    public void onUserProcessesLoaded(List<RunningProcess> processes) {
        // The full server list is saved, but only rows already displayed survive filterProcesses,
        // so the current tab is refreshed without switching tabs.
        DatabaseHelper.getInstance(getActivity()).saveProcesses(processes);
        showProcesses(filterProcesses(processes));
    }

    @Override
    public void onProcessLoaded(RunningProcess process) {
        refreshProcess(process);
    }

    @Override
    public void onProcessRetried(List<RunningProcess> processes) {
        DatabaseHelper.getInstance(getActivity()).saveProcesses(processes);
        showProcesses(filterProcesses(processes));
        hideSpinner();
    }

    @Override
    public void onPurchased() {
        updateHeader();
    }

    @Override
    public void onProcessDeleteMissing(int id) {
        // The server reported the process as missing, so the local row is dropped and the current
        // tab is reloaded from the database.
        DatabaseHelper.getInstance(getActivity()).deleteProcess(id);
        selectTab(selectedTab);
        hideSpinner();
    }

    @Override
    public void onProcessDeleted(int id, List<RunningProcess> processes) {
        DatabaseHelper.getInstance(getActivity()).deleteProcess(id);
        DatabaseHelper.getInstance(getActivity()).saveProcesses(processes);
        showProcesses(filterProcesses(processes));
        hideSpinner();
    }

    @Override
    public void onProcessesDeleted(String ids, List<RunningProcess> processes) {
        // Local rows are removed for each id still in selectedIds; then the selection and its bar
        // are reset.
        for (int id : selectedIds) {
            DatabaseHelper.getInstance(getActivity()).deleteProcess(id);
        }
        selectedIds.clear();
        removeSelectedLayout.setVisibility(View.GONE);
        
        showProcesses(filterProcesses(processes));
        hideSpinner();
    }

    @Override
    public void onOverclocksClicked(RunningProcess process) {
        useOverclocks(process);
        
    }

    @Override
    public void onError(String error) {
        hideSpinner();
    }

    @Override
    public void onRemoveClicked(RunningProcess process) {
        // A status 2 process of type 1 asks for confirmation, and a status 2 process of any other
        // type is deleted at once. Any other status also asks for confirmation, which
        // showRemoveConfirm words as a cancel.
        if (process.status == 2) {
            if (process.processType == 1) {
                showRemoveConfirm(process);
            } else {
                showSpinner();
                WebServiceClient.getInstance(getActivity()).deleteProcess(this, process.id);
            }
        } else {
            showRemoveConfirm(process);
        }
    }

    @Override
    public void onHackClicked(RunningProcess process) {
        showSpinner();
        // Kept so that onSoftwareLoaded can check the victim's current IP and software against
        // this process.
        this.pendingProcess = process;
        WebServiceClient.getInstance(getActivity()).getVictimSoftware(this, process.victimUserId);
    }

    @Override
    public void onRetryClicked(RunningProcess process) {
        showSpinner();
        WebServiceClient.getInstance(getActivity()).retryProcess(this, process.id);
    }

    @Override
    public void onOverclocked(User user, RunningProcess process) {
        hideSpinner();
        updateUser(user);
        refreshProcess(process);
    }

    @Override
    public void onSoftwareLoaded(HashMap<Integer, Software> software,
            User victim) {
        hideSpinner();
        if (pendingProcess != null) {
            // Access is allowed only if the victim's IP still equals the process IP and the level
            // of the software keyed 1 is not above softwareLevel. For example, level 7 against
            // softwareLevel 6 shows the upgraded-firewall alert, while equal levels open the
            // device.
            if (!victim.ip.equals(pendingProcess.ip)) {
                Dialogs.showAlert(getActivity(), getString(R.string.dialog_unable_to_access_device), 
                        getString(R.string.dialog_user_changed_ip));
            } else {
                if (software.get(1).level > pendingProcess.softwareLevel) {
                    Dialogs.showAlert(getActivity(), getString(R.string.dialog_unable_to_access_device), 
                            getString(R.string.dialog_user_upgraded_firewall));
                } else {
                    accessDevice(pendingProcess);
                }
            }
            // Cleared on both branches, so the next software reply is treated as the user's own.
            pendingProcess = null;
        } else {
            // With no pending hack, this reply came from getUserSoftware in loadSoftware, so it
            // updates the user and the stored software map.
            updateUser(victim);
            AppEnvironment.getInstance().getDefaultConfig().software = software;
        }
    }


    
    public void loadSoftware(RunningProcess process) {
        //Refresh the user's own software after a completed process of type 3
        if (process.status == 2 && 
                process.processType == 3) {
            WebServiceClient.getInstance(getActivity()).getUserSoftware(this);
        }
    }
    
    public void updateUser(User user) {
        // A true result from updateFrom shows the level-up dialog.
        if (AppEnvironment.getInstance().getDefaultConfig().updateFrom(getActivity(), user)) {
            showLevelUpDialog();
        }
    
        // The overclock text is written only while the fragment is attached, because getString
        // needs an attached context.
        if (isAdded()) {
            overclockTotalText.setText(String.format(getString(R.string.num_overclocks), 
                AppEnvironment.getInstance().getDefaultConfig().overclocks));
        }
        SettingsManager.getInstance(getActivity()).setUserLevel(user.level);
    }

    @Override
    public void onAmount(int id) {
        showSpinner();
        // The confirm callback from the dialog opened by showRemoveConfirm; id is the process id
        // given to that dialog.
        WebServiceClient.getInstance(getActivity()).deleteProcess(this, id);
    }

    @Override
    public void onRange(int id, int amount) {
        showSpinner();
        
        // Sets the matching row's progress to its full duration before the request is sent. amount
        // comes from the range dialog and is only reported to analytics.
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).id == id) {
                processes.get(i).progress = processes.get(i).duration;
                break;
            }
        }
        
        
        WebServiceClient.getInstance(getActivity()).overclockProcess(this, id);
        analytics.trackEvent(getString(R.string.ga_processes_screen), getString(R.string.ga_event_overclocks_used), 
                String.valueOf(amount));
    }
    
    public void refreshProcess(RunningProcess process) {
        // Status 2 or 3 is treated as done: progress is set to full, a completion notice is
        // raised, software may be reloaded, and the whole process list is fetched again.
        if (process.status == 2 || 
                process.status == 3) {
            process.progress = process.duration;
            RunningProcess.notifyCompleted(getActivity(), process);
            loadSoftware(process);
            WebServiceClient.getInstance(getActivity()).getUserProcesses(this);
        } else {
            // The server still reports it unfinished. Setting lastProgress to 5 gives the timer
            // loop five one-second ticks before it polls again. A copy is passed because
            // showProcesses clears this.processes before it iterates its argument, and passing the
            // field itself would empty it.
            process.lastProgress = 5;
            List<RunningProcess> temp = new ArrayList<RunningProcess>();
            for (RunningProcess p : processes) {
                if (p.id == process.id) {
                    p.lastProgress = 5;
                }
                temp.add(p);
            }
            showProcesses(temp);
        }
    }

    
    
    public void showProcesses(List<RunningProcess> processes) {
        // Removes any pending tick first, so repeated calls never run more than one refresh loop;
        // handler.post at the end restarts it.
        stopRefresh();
        this.processes.clear();
        
        for (RunningProcess process : processes) {
            if (process.status == 2 ||
                    process.status == 3) {
                process.progress = process.duration;
            } else {
                // A running process gets its progress as seconds since startedAt; one started 90
                // seconds ago gets progress 90.
                process.progress = timeFormatter.secondsSince(
                        process.startedAt);
            }
            this.processes.add(process);
        }
        if (processes.size() > 0) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getEmptyMessage());
        }
        if (isAdded()) {
            // These counts come from the database across all process types, not just the shown
            // tab.
            runningCountText.setText(String.format(getString(R.string.num_running_processes), 
                DatabaseHelper.getInstance(getActivity()).countActiveProcesses()));
            totalCountText.setText(String.format(getString(R.string.num_total_processes), 
                DatabaseHelper.getInstance(getActivity()).countProcesses()));
        }
        adapter.notifyDataSetChanged();
        handler.post(refreshTask);
    }
    
    public List<RunningProcess> filterProcesses(List<RunningProcess> processes) {
        // Keeps only incoming processes whose id is in the displayed list, in displayed order. For
        // example, displayed ids [3,7] and incoming [7,9,3] give [3,7]. An empty displayed list
        // gives an empty result.
        List<RunningProcess> filterProcesses = new ArrayList<RunningProcess>();
        for (int i = 0; i < this.processes.size(); i++) {
            for (RunningProcess process : processes) {
                if (process.id == this.processes.get(i).id) {
                    filterProcesses.add(process);
                }
            }
        }
        return filterProcesses;
    }
    
    public String getEmptyMessage() {
        String message;
        // Tab 4 (networking) takes the default branch.
        switch(selectedTab) {
        case 1:
            message = "You have no bypassing processes";
            break;
        case 2:
            message = "You have no cracking processes";
            break;
        default:
            message = "You have no network processes";
            break;
        }
        
        return message;
    }
    
    public void updateProcessTimers() {
        for (int i = 0; i < processes.size(); i++) {
            //If the process is not yet finished
            if (!processes.get(i).isFinished() || 
                    (processes.get(i).isFinished() && processes.get(i).status == 1) ||
                        (processes.get(i).isFinished() && processes.get(i).status == 0)) {
                processes.get(i).progress = timeFormatter.secondsSince(processes.get(i).startedAt);
                if (processes.get(i).isFinished()) {
                    if (processes.get(i).lastProgress <= 0) {
                        processes.get(i).status = 0;
                        WebServiceClient.getInstance(getActivity()).getProcess(this, processes.get(i).id);
                    } else if (processes.get(i).lastProgress > 0) {
                        processes.get(i).lastProgress--;
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateProcessTimers();
            // Reschedules itself 1000 ms after each update, so the loop runs until stopRefresh
            // removes it.
            handler.postDelayed(refreshTask, 1000);
        }   
    };
    
    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }
    
    public void setupList() {
        // The fragment is the adapter's check listener, so checkbox toggles reach onItemChecked; a
        // row tap opens the actions dialog.
        adapter = new ProcessListAdapter(getActivity(), this, processes);
        processListView.setAdapter(adapter);
        processListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                RunningProcess process = (RunningProcess)parent.getItemAtPosition(position);
                showProcessActions(process);
            }
        });
    }
    
    public void showOverclockDialog() {
        overclocksDialog.show(getFragmentManager(), "purchaseOverclockssDialog");  
    }
    
    public void removeSelected() {
        // Joins selectedIds with "|", so [4,9,12] gives "4|9|12". current counts the items, so no
        // separator follows the last one.
        StringBuilder builder = new StringBuilder();
        int current = 0;
        int size = selectedIds.size();
        for (int id : selectedIds) {
            current++;
            builder.append(id);
            if (current != size) {
                builder.append("|");
            }
        }
        Log.i(TAG, "Remove Selected: " + builder.toString());
        showSpinner();
        WebServiceClient.getInstance(getActivity()).deleteProcesses(this, builder.toString());
    }
    
    public void accessDevice(RunningProcess process) {
        // Logs the access, then opens LoadingActivity with the victim id and IP under the extras
        // "victimIdEx" and "loadingEx".
        AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(
                String.format(getString(R.string.log_access_device), process.ip));
        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        intent.putExtra("victimIdEx", process.victimUserId);
        intent.putExtra("loadingEx", process.ip);
        getActivity().startActivity(intent); 
    }
    
    public void showProcessActions(RunningProcess process) {
        ProcessActionsDialog.newInstance(this, process)
            .show(getFragmentManager(), "processActionsDialog");
    }
    
    public void showRemoveConfirm(RunningProcess process) {
        // Status 2 uses the remove wording and any other status uses the cancel wording. Both
        // route a confirmation to onAmount with the process id.
        if (process.status == 2) {
            Dialogs.showAmountDialog(this, getActivity(), getString(R.string.dialog_confirm), 
                    getString(R.string.dialog_remove_process_confirm), process.id);
        } else {
            Dialogs.showAmountDialog(this, getActivity(), getString(R.string.dialog_confirm), 
                    getString(R.string.dialog_cancel_process_confirm), process.id);
        }
    }
    
    public void useOverclocks(RunningProcess process) {
        // Only status 1 processes accept overclocks. If the remaining ticks exceed the overclocks
        // owned (for example 30 against 12), the purchase dialog opens; otherwise the range dialog
        // offers up to the remaining ticks and answers in onRange.
        if (process.status == 1) {
            //If the user doesn't have enough overclocks
            if (process.getRemainingTicks() > 
                    AppEnvironment.getInstance().getDefaultConfig().overclocks) {
                showOverclockDialog();
            } else {
                Dialogs.showRangeDialog(this, 
                        getActivity(), getString(R.string.dialog_use_overclocks), 
                        getResources().getQuantityString(R.plurals.dialog_user_overclocks_confirm, 
                                process.getRemainingTicks(), process.getRemainingTicks()), 
                        process.id, process.getRemainingTicks());
            }
        }
    }
    
    public void selectTab(int selected) {
        selectedTab = selected;
        // Resets all three buttons, then highlights the chosen one. The list is reloaded from the
        // database, which replaces whatever rows were shown.
        bypassingButton.setTextColor(android.graphics.Color.WHITE);
        crackingButton.setTextColor(android.graphics.Color.WHITE);
        networkingButton.setTextColor(android.graphics.Color.WHITE);
        bypassingButton.setBackgroundResource(R.drawable.select_process_nav);
        crackingButton.setBackgroundResource(R.drawable.select_process_nav);
        networkingButton.setBackgroundResource(R.drawable.select_process_nav);
        
        if (selected == 1) {
            bypassingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.hackex_green));
            bypassingButton.setBackgroundResource(R.drawable.select_list_row);
            showProcesses(DatabaseHelper.getInstance(getActivity()).
                    getProcessesByType(selected));
        } else if (selected == 2) {
            crackingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.hackex_green));
            crackingButton.setBackgroundResource(R.drawable.select_list_row);
            showProcesses(DatabaseHelper.getInstance(getActivity()).
                    getProcessesByType(selected));
        } else {
            networkingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.hackex_green));
            networkingButton.setBackgroundResource(R.drawable.select_list_row);
            showProcesses(DatabaseHelper.getInstance(getActivity()).getAdvancedProcesses());
        }
    }
    
    public void updateHeader() {
        // The overclock count is read from getDefaultConfig, while the wallpaper is read from
        // getConfig.
        overclockTotalText.setText(String.format(getString(R.string.num_overclocks), 
                AppEnvironment.getInstance().getDefaultConfig().overclocks));
        processesLayout.setBackgroundResource(Wallpaper.getDrawableResById(
                AppEnvironment.getInstance().getConfig().wallpaper));
    }
    
    @Override
    public void onLogout() {
        // The logout confirm dialog is used as the remove-selected confirmation opened in onClick,
        // so confirming it runs removeSelected.
        removeSelected();
    }
    
    public void bindViews(View view) {
        processesLayout = (RelativeLayout) view.findViewById(R.id.layout_processes);
        RelativeLayout layoutOc = (RelativeLayout) view.findViewById(R.id.layout_oc);
        layoutOc.setOnClickListener(this);
        removeSelectedLayout = (RelativeLayout) view.findViewById(R.id.layout_remove_selected);
        
        processListView = (ListView) view.findViewById(R.id.list_view);
        
        TextView titleText = (TextView) view.findViewById(R.id.text_title);
        messageText = (TextView) view.findViewById(R.id.text_message);
        runningCountText = (TextView) view.findViewById(R.id.text_num_running);
        totalCountText = (TextView) view.findViewById(R.id.text_num_total);
        overclockTotalText = (TextView) view.findViewById(R.id.text_overclock_total);
        
        bypassingButton = (Button) view.findViewById(R.id.nav_btn_bypassing);
        bypassingButton.setOnClickListener(this);
        crackingButton = (Button) view.findViewById(R.id.nav_btn_cracking);
        crackingButton.setOnClickListener(this);
        networkingButton = (Button) view.findViewById(R.id.nav_btn_networking);
        networkingButton.setOnClickListener(this);
        Button removeSelectedButton = (Button) view.findViewById(R.id.btn_remove_selected);
        removeSelectedButton.setOnClickListener(this);
        
        titleText.setTypeface(italicSmallCondensed);
        messageText.setTypeface(sansMedium);
        runningCountText.setTypeface(sansMedium);
        totalCountText.setTypeface(sansMedium);
        overclockTotalText.setTypeface(sansMedium);
        bypassingButton.setTypeface(sansMedium);
        crackingButton.setTypeface(sansMedium);
        networkingButton.setTypeface(sansMedium);
        removeSelectedButton.setTypeface(sansSmallExtraBold);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // The adapter is rebuilt and the tab reloaded on each start, which restarts the loop that
        // onStop stopped.
        setupList();
        selectTab(selectedTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_btn_bypassing:
            selectTab(1);
            break;
        case R.id.nav_btn_cracking:
            selectTab(2);
            break;
        case R.id.nav_btn_networking:
            // The networking tab uses value 4, which selectTab and getEmptyMessage handle in their
            // default branches.
            selectTab(4);
            break;
        case R.id.btn_remove_selected:
            Dialogs.showLogoutConfirmDialog(this, 
                    getActivity(), getString(R.string.dialog_confirm),
                getString(R.string.dialog_remove_selected_processes));
            break;
        case R.id.layout_oc:
            showOverclockDialog();
        }
    }

}
