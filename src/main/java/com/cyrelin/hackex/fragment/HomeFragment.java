/*
 * Main hub screen: it shows the welcome text, device name, badge, level and wallpaper from the
 * current AppEnvironment config and routes each button to another screen or dialog. Navigation
 * replaces this fragment in its container through FragmentNavigator; processes, scan and store go
 * through navigateTo, which refuses them with a toast while the config is active. onStart
 * refreshes the header and clears the debug flag, and onResume tracks the screen and, outside
 * active mode, checks for a level-up.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.dialogs.AppsListDialog;
import com.cyrelin.hackex.dialogs.PlayerDetailsDialog;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;
import com.cyrelin.hackex.utils.SettingsManager;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();
    private TextView welcomeDevice, welcomeUser, playerLevel;

    private Button contactsButton, processesButton, myDeviceButton, bankButton, storeButton, scanButton, appsButton, logButton;

    private ImageView badgeImage;
    private RelativeLayout homeLayout, playerLayout;

    /**
     * Handler bound to the looper of the thread that creates the fragment; refreshTask runs there.
     */
    private Handler handler = new Handler();
    /**
     * Each run refreshes the header and reschedules itself 2000 ms later, so once posted it
     * repeats until its callbacks are removed from handler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshUi();
            handler.postDelayed(refreshTask, 2000);
        }
    };


    /******************************************************************************************************
     * Actions
     ******************************************************************************************************/

    private void openProcesses() {
        Fragment fragment = new ProcessesFragment();
        // Gated by navigateTo, unlike bank, contacts, log and my device, which replace the
        // fragment directly in every mode.
        navigateTo(fragment);
    }

    private void openScan() {
        Fragment fragment = new ScanFragment();
        navigateTo(fragment);
    }

    private void openBank() {
        Fragment fragment = new BankHomeFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), fragment);
    }

    private void openStore() {
        Fragment fragment = new StoreFragment();
        navigateTo(fragment);
    }

    private void openContacts() {
        Fragment fragment = new ContactsFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), fragment);
    }

    private void openLog() {
        Fragment fragment = new LogFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), fragment);
    }

    private void openApps() {
        DialogFragment dialog = new AppsListDialog();
        dialog.show(getFragmentManager(), "appsListDialog");
    }

    private void openMyDevice() {
        Fragment fragment = new MyDeviceFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), fragment);
    }

    /******************************************************************************************************
     * Life cycle
     ******************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        initViews(view);
        return view;
    }


    /******************************************************************************************************
	 * UI
     ******************************************************************************************************/

    public void refreshUi() {
        // The welcome string resource is a format pattern filled with the config username.
        String welcomeMessage = String.format(getString(R.string.welcome_message), AppEnvironment.getInstance().getConfig().username);
        welcomeUser.setText(welcomeMessage);
        // Device may be null; the device text then stays as it was.
        if (AppEnvironment.getInstance().getConfig().device != null) {
            welcomeDevice.setText(AppEnvironment.getInstance().getConfig().device.name);
        }
        badgeImage.setBackgroundResource(AppEnvironment.getInstance().getConfig().getBadgeResource());
        // Levels of 26 and above leave the level text unchanged: level 25 shows "25", but level 26
        // keeps whatever the layout or an earlier refresh set.
        if (AppEnvironment.getInstance().getConfig().level < 26) {
            playerLevel.setText(String.valueOf(AppEnvironment.getInstance().getConfig().level));
        }

        // Decoding a large wallpaper can run out of memory; the error is caught and the activity
        // is finished instead of crashing.
        try {
            homeLayout.setBackgroundResource(Wallpaper.getDrawableResById(AppEnvironment.getInstance().getConfig().wallpaper));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }

    public void checkLevelUp() {
        // Compares the stored level with the default config's level, not the current config's:
        // stored 4 and default 5 shows the dialog, and storing 5 afterwards keeps the next resume
        // from showing it again.
        int prevUserLevel = SettingsManager.getInstance(getActivity()).getUserLevel();
        if (AppEnvironment.getInstance().getDefaultConfig().level > prevUserLevel) {
            showLevelUpDialog();
        }
        int newUserLevel = AppEnvironment.getInstance().getDefaultConfig().level;
        SettingsManager.getInstance(getActivity()).setUserLevel(newUserLevel);
    }

    public void initViews(View view) {
        homeLayout = (RelativeLayout) view.findViewById(R.id.layout_home_fragment);
        playerLayout = (RelativeLayout) view.findViewById(R.id.layout_player);
        // Tapping the player header opens the player details dialog.
        playerLayout.setOnClickListener(this);

        playerLevel = (TextView) view.findViewById(R.id.text_player_level);
        welcomeUser = (TextView) view.findViewById(R.id.text_welcome_user);
        welcomeDevice = (TextView) view.findViewById(R.id.text_welcome_device);
        badgeImage = (ImageView) view.findViewById(R.id.img_badge);

        processesButton = (Button) view.findViewById(R.id.btn_processes);
        processesButton.setOnClickListener(this);
        scanButton = (Button) view.findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);
        bankButton = (Button) view.findViewById(R.id.btn_bank);
        bankButton.setOnClickListener(this);
        storeButton = (Button) view.findViewById(R.id.btn_store);
        storeButton.setOnClickListener(this);
        contactsButton = (Button) view.findViewById(R.id.btn_contacts);
        contactsButton.setOnClickListener(this);
        logButton = (Button) view.findViewById(R.id.btn_log);
        logButton.setOnClickListener(this);
        appsButton = (Button) view.findViewById(R.id.btn_apps);
        appsButton.setOnClickListener(this);
        myDeviceButton = (Button) view.findViewById(R.id.btn_my_device);
        myDeviceButton.setOnClickListener(this);

        playerLevel.setTypeface(sansSmallCondensedBold);
        welcomeUser.setTypeface(italicSmallCondensed);
        welcomeDevice.setTypeface(italicCondensedMedium);


    }

    public void showPlayerDetails() {
        DialogFragment dialog = new PlayerDetailsDialog();
        dialog.show(getFragmentManager(), "playerDetailsDialog");
    }

    public void navigateTo(Fragment target) {
        // An active config blocks these screens and shows an access-denied toast instead.
        if (!AppEnvironment.getInstance().getConfig().isActive()) {
            FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), target);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_access_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Active mode tracks a separate screen name and skips the level-up check, so the stored
        // level is only updated outside active mode.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            analytics.trackScreen(getActivity(), getString(R.string.ga_victim_home_screen));
        } else {
            analytics.trackScreen(getActivity(), getString(R.string.ga_home_screen));
            checkLevelUp();
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Each registered view maps to one action; any other id does nothing.
        switch (clickedView.getId()) {
            case R.id.layout_player:
                showPlayerDetails();
                break;
            case R.id.btn_processes:
                openProcesses();
                break;
            case R.id.btn_scan:
                openScan();
                break;
            case R.id.btn_bank:
                openBank();
                break;
            case R.id.btn_store:
                openStore();
                break;
            case R.id.btn_contacts:
                openContacts();
                break;
            case R.id.btn_log:
                openLog();
                break;
            case R.id.btn_apps:
                openApps();
                break;
            case R.id.btn_my_device:
                openMyDevice();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUi();
        // Clears the global debug flag on every start of this screen, after the header is
        // refreshed.
        AppEnvironment.debugMode = false;
    }
}
