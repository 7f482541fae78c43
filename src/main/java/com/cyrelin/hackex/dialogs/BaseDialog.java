package com.cyrelin.hackex.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.app.HackExApplication;

import javax.inject.Inject;

public class BaseDialog extends DialogFragment {

    protected Typeface titleTypeface;
    protected Typeface bodyTypeface;
    protected Typeface labelTypeface;
    protected Typeface accentTypeface;

    @Inject
    AnalyticsTracker analytics;

    private LoadingDialog spinnerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HackExApplication) getActivity().getApplication()).getAppComponent().injectDialog(this);

        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "UnitedItalicSmCdBk.otf");
        bodyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansRgMd.otf");
        labelTypeface = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansSmExHv.otf");
        accentTypeface = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansSmCdHv.otf");

    }

    /******************************************************************************************************
     * UI
     ******************************************************************************************************/

    protected void showSpinner() {
        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
        }
        spinnerDialog = new LoadingDialog();
        spinnerDialog.show(getFragmentManager(), "spinLoadTag");
    }

    protected void hideSpinner() {
        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
        }
    }


}
