/*
 * Shows the current user's device, IP, CPU and network details over the chosen wallpaper, with
 * buttons for leaderboards, changing the IP, rating, choosing a wallpaper, and opening two
 * external web pages. All values come from the shared AppEnvironment config, and refreshDeviceInfo
 * rewrites them both when the view is built and when either dialog reports a change. The IP and
 * wallpaper dialogs are created once per fragment instance and given their callbacks in onCreate.
 * Each one's button is made unclickable while it is open and clickable again when it reports back.
 * When the config user is active, all six buttons are hidden.
 */
package com.cyrelin.hackex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.dialogs.IpPurchaseDialog;
import com.cyrelin.hackex.dialogs.PurchaseIpDialog;
import com.cyrelin.hackex.dialogs.RateAppDialog;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;

public class MyDeviceFragment extends BaseFragment implements View.OnClickListener, PurchaseIpDialog.PurchaseIpDialogListener, IpPurchaseDialog.IpPurchaseCallback {

    private TextView titleText;
    private TextView deviceText;
    private TextView ipText;
    private TextView cpuText;
    private TextView networkText;
    private Button leaderboardsButton;
    private Button changeIpButton;
    private Button rateAppButton;
    private Button wallpaperButton;
    private Button wikiButton;
    private Button faqButton;
    private RelativeLayout deviceLayout;

    /**
     * Kept as fields so the same instances that get callbacks in onCreate are the ones shown on
     * each click.
     */
    private IpPurchaseDialog ipPurchaseDialog = new IpPurchaseDialog();
    private PurchaseIpDialog wallpaperDialog = new PurchaseIpDialog();


    private void openLeaderboards() {
        LeaderboardsFragment leaderboardsFragment = new LeaderboardsFragment();
        FragmentNavigator.getInstance().replaceFragment(getActivity(), getId(), leaderboardsFragment);
    }

    private void changeIp() {
        // Making the button unclickable stops a second tap from showing the dialog again while it
        // is open; onDismissed restores it.
        changeIpButton.setClickable(false);
        ipPurchaseDialog.show(getFragmentManager(), "purchaseIpDialog");
    }

    private void rateApp() {
        RateAppDialog rateDialog = new RateAppDialog();
        rateDialog.show(getFragmentManager(), "rateAppDialog");
    }

    private void setWallpaper() {
        // Same guard as changeIp; onWallpaperDone makes this button clickable again.
        wallpaperButton.setClickable(false);
        wallpaperDialog.show(getFragmentManager(), "wallpaperDialog");
    }

    private void openFaq() {
        try {
            // The debug flag is set before the browser is launched and is cleared in onStart when
            // this fragment next starts.
            AppEnvironment.debugMode = true;
            Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://hackex.wikia.com/wiki/FAQs"));
            // NO_HISTORY keeps the launched page out of the back stack once the user leaves it,
            // and CLEAR_WHEN_TASK_RESET drops it when the task is reset.
            myWebLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            myWebLink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(myWebLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWiki() {
        // Same launch as openFaq with a different page; failures are likewise only logged.
        try {
            AppEnvironment.debugMode = true;
            Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://hackex.wikia.com"));
            myWebLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            myWebLink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(myWebLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_device_fragment_layout, container, false);
        bindViews(v);
        // Views must be bound before refreshDeviceInfo writes to them.
        refreshDeviceInfo();
        return v;
    }

    @Override
    public void onIpPurchased() {
        if (isAdded()) {
            refreshDeviceInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callbacks are attached in onCreate, before any view or click exists, so both dialogs can
        // report back from their first showing.
        ipPurchaseDialog.setCallback(this);
        wallpaperDialog.setListener(this);
    }

    public void refreshDeviceInfo() {
        User user = AppEnvironment.getInstance().getConfig();

        // Each label is a format string from resources filled with one config value; for example,
        // the IP label is filled with user.ip.
        deviceText.setText(String.format(getString(R.string.device_platform), user.device.name));
        ipText.setText(String.format(getString(R.string.my_ip), user.ip));
        cpuText.setText(String.format(getString(R.string.device_cpu), user.device.processor));
        networkText.setText(String.format(getString(R.string.device_network), user.network.name));
        deviceLayout.setBackgroundResource(Wallpaper.getDrawableResById(AppEnvironment.getInstance().getConfig().wallpaper));

        // For an active config user all six buttons are hidden. Otherwise only the leaderboards
        // button is touched, made visible when leaderboards are enabled, and the others keep their
        // layout visibility.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            leaderboardsButton.setVisibility(View.INVISIBLE);
            changeIpButton.setVisibility(View.INVISIBLE);
            rateAppButton.setVisibility(View.INVISIBLE);
            wallpaperButton.setVisibility(View.INVISIBLE);
            wikiButton.setVisibility(View.INVISIBLE);
            faqButton.setVisibility(View.INVISIBLE);
        } else {
            if (user.game.leaderboardsActive) {
                leaderboardsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismissed() {
        // Restores the IP button made unclickable in changeIp.
        changeIpButton.setClickable(true);
    }

    public void bindViews(View v) {
        deviceLayout = (RelativeLayout) v.findViewById(R.id.layout_my_device);
        titleText = (TextView) v.findViewById(R.id.text_title);
        deviceText = (TextView) v.findViewById(R.id.text_device);
        ipText = (TextView) v.findViewById(R.id.text_ip);
        cpuText = (TextView) v.findViewById(R.id.text_cpu);
        networkText = (TextView) v.findViewById(R.id.text_network);
        leaderboardsButton = (Button) v.findViewById(R.id.btn_leaderboards);
        leaderboardsButton.setOnClickListener(this);
        changeIpButton = (Button) v.findViewById(R.id.btn_change_ip);
        changeIpButton.setOnClickListener(this);
        rateAppButton = (Button) v.findViewById(R.id.btn_rate_app);
        rateAppButton.setOnClickListener(this);
        wallpaperButton = (Button) v.findViewById(R.id.btn_wallpaper);
        wallpaperButton.setOnClickListener(this);
        wikiButton = (Button) v.findViewById(R.id.btn_wiki);
        wikiButton.setOnClickListener(this);
        faqButton = (Button) v.findViewById(R.id.btn_faq);
        faqButton.setOnClickListener(this);

        titleText.setTypeface(italicSmallCondensed);
        leaderboardsButton.setTypeface(sansSmallExtraBold);
        changeIpButton.setTypeface(sansSmallExtraBold);
        rateAppButton.setTypeface(sansSmallExtraBold);
        wallpaperButton.setTypeface(sansSmallExtraBold);
        wikiButton.setTypeface(sansSmallExtraBold);
        faqButton.setTypeface(sansSmallExtraBold);
    }

    @Override
    public void onWallpaperChanged() {
        // Refreshed only while attached, since refreshDeviceInfo calls getString and writes to
        // views.
        if (isAdded()) {
            refreshDeviceInfo();
        }
    }

    @Override
    public void onWallpaperDone() {
        // Restores the wallpaper button made unclickable in setWallpaper.
        wallpaperButton.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(getActivity(), getString(R.string.ga_my_device_screen));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_leaderboards:
                openLeaderboards();
                break;
            case R.id.btn_change_ip:
                changeIp();
                break;
            case R.id.btn_rate_app:
                rateApp();
                break;
            case R.id.btn_wallpaper:
                setWallpaper();
                break;
            case R.id.btn_wiki:
                openWiki();
                break;
            case R.id.btn_faq:
                openFaq();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the debug flag set by openFaq and openWiki each time the fragment starts,
        // including on return from the browser.
        AppEnvironment.debugMode = false;
    }
}
