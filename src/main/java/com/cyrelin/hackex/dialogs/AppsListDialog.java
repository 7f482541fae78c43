package com.cyrelin.hackex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.AppsListAdapter;
import com.cyrelin.hackex.adapter.VirusLevelAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the device on screen. On the player's own device an app opens its dialog; on a victim's device
 * the player downloads the victim's apps and uploads spam or spyware to it.
 */
public class AppsListDialog extends BaseDialog implements View.OnClickListener,
        Dialogs.ProductCallback, Dialogs.ItemNameCallback,
        WebServiceClient.ProcessStartCallback {

    private ListView listView;
    private TextView titleView;
    private Button uploadSpamButton;
    private Button uploadSpywareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apps_list, container, false);

        bindViews(view);
        setupAdapter();

        return view;
    }

    public void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        titleView = (TextView) view.findViewById(R.id.text_title);
        uploadSpamButton = (Button) view.findViewById(R.id.btn_upload_spam);
        uploadSpamButton.setOnClickListener(this);
        uploadSpywareButton = (Button) view.findViewById(R.id.btn_upload_spyware);
        uploadSpywareButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        uploadSpamButton.setTypeface(labelTypeface);
        uploadSpywareButton.setTypeface(labelTypeface);

        // Uploads go to a victim's device, with the player's own spam and spyware
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            uploadSpamButton.setVisibility(getOwnSoftware(6) != null ? View.VISIBLE : View.GONE);
            uploadSpywareButton.setVisibility(getOwnSoftware(7) != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setupAdapter() {
        List<Software> apps = new ArrayList<>(AppEnvironment.getInstance().getConfig().software.values());
        listView.setAdapter(new AppsListAdapter(getActivity(), apps));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Software app = (Software) parent.getItemAtPosition(position);

                if (AppEnvironment.getInstance().getConfig().isActive()) {
                    User victim = AppEnvironment.getInstance().getActiveConfig();
                    Dialogs.showProductDialog(AppsListDialog.this, getActivity(),
                            getString(R.string.dialog_download),
                            String.format(getString(R.string.dialog_download_confirm), app.level, app.name, victim.ip),
                            app);
                } else {
                    openApp(app.typeId);
                }
            }
        });
    }

    public void openApp(int typeId) {
        switch (typeId) {
            case 5:
                new AntivirusDialogFragment().show(getFragmentManager(), AntivirusDialogFragment.TAG);
                break;
            case 6:
                new SpamDetailsDialog().show(getFragmentManager(), SpamDetailsDialog.TAG);
                break;
            case 7:
                new SpywareDetailsDialog().show(getFragmentManager(), SpywareDetailsDialog.TAG);
                break;
            case 8:
                new NotepadDialog().show(getFragmentManager(), "notepadDialog");
                break;
        }
    }

    /**
     * Let the player pick the level to upload the spam or spyware at: 1 up to the player's own level of it.
     */
    public void chooseUploadLevel(final Software virus) {
        final List<String> levels = new ArrayList<>();
        for (int i = 1; i <= virus.level; i++) {
            levels.add(String.valueOf(i));
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(virus.name)
                .setAdapter(new VirusLevelAdapter(getActivity(), levels), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Dialogs.showItemNameDialog(AppsListDialog.this, getActivity(),
                                getString(R.string.dialog_upload),
                                String.format(getString(R.string.dialog_upload_confirm), levels.get(which), virus.name,
                                        AppEnvironment.getInstance().getActiveConfig().ip),
                                virus, levels.get(which));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create().show();
    }

    @Override
    public void onProduct(Software product) {
        startProcess(3, product.softwareId, null);
    }

    @Override
    public void onItemNamed(Software item, String level) {
        startProcess(4, item.softwareId, level);
    }

    public void startProcess(int processType, int softwareId, String softwareLevel) {
        if (!RunningProcess.exceedsProcessLimit(getActivity())) {

            showSpinner();

            RunningProcess process = RunningProcess.create(AppEnvironment.getInstance().getActiveConfig(), processType);

            // Start process on server.
            WebServiceClient.getInstance(getActivity()).startProcess(this, process.victimUserId,
                    process.processType, softwareId, softwareLevel);
        }
    }

    @Override
    public void onProcessesStarted(List<RunningProcess> processList) {
        hideSpinner();
        RunningProcess.notifyAllStarted(getActivity(), processList);
        Toast.makeText(getActivity(), getString(R.string.toast_process_added), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProcessStartFailed(String errorMessage) {
        hideSpinner();

        Dialogs.showAlert(getActivity(),
                getString(R.string.dialog_cannot_add_process),
                getString(R.string.dialog_already_processing_ip));
    }

    @Override
    public void onError(String message) {
        hideSpinner();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private Software getOwnSoftware(int typeId) {
        return AppEnvironment.getInstance().getDefaultConfig().software.get(typeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_apps_screen));
    }

    @Override
    public void onStop() {
        super.onStop();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_spam:
                chooseUploadLevel(getOwnSoftware(6));
                break;
            case R.id.btn_upload_spyware:
                chooseUploadLevel(getOwnSoftware(7));
                break;
        }
    }
}
