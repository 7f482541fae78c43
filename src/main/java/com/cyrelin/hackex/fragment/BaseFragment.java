/*
 * Shared base for the game's screens: onCreate injects the analytics tracker through the
 * application's component and loads eight typefaces from assets into protected fields, which
 * subclasses apply to their views in their own onCreateView. It also keeps one loading-spinner
 * dialog at a time and has a helper that shows the level-up dialog. Subclasses must call
 * super.onCreate before they touch the fonts or the analytics field.
 */
package com.cyrelin.hackex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyrelin.hackex.analytics.AnalyticsTracker;
import com.cyrelin.hackex.app.HackExApplication;
import com.cyrelin.hackex.dialogs.LevelUpDialog;
import com.cyrelin.hackex.dialogs.LoadingDialog;

import javax.inject.Inject;

public class BaseFragment extends Fragment {

    protected Typeface sansMedium;
    protected Typeface italicCondensedMedium;
    protected Typeface italicSmallCondensed;
    protected Typeface sansSmallExtraBold;
    protected Typeface sansSmallCondensedBold;

    protected Typeface georgiaBold;
    protected Typeface georgiaItalic;
    protected Typeface georgiaBoldItalic;

    @Inject
    AnalyticsTracker analytics;

    /**
     * Spinner this fragment showed last; showSpinner replaces it, while hideSpinner only dismisses
     * it and leaves the reference in place.
     */
    private LoadingDialog spinnerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HackExApplication) getActivity().getApplication()).getAppComponent().injectFragment(this);

        // Each fragment instance loads its own Typeface objects from the activity's assets on
        // every onCreate, so the fields are set before onCreateView runs.
        sansMedium = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansRgMd.otf");
        italicCondensedMedium = Typeface.createFromAsset(getActivity().getAssets(), "UnitedItalicCdMd.otf");
        italicSmallCondensed = Typeface.createFromAsset(getActivity().getAssets(), "UnitedItalicSmCdBk.otf");
        sansSmallExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansSmExHv.otf");
        sansSmallCondensedBold = Typeface.createFromAsset(getActivity().getAssets(), "UnitedSansSmCdHv.otf");

        georgiaBold = Typeface.createFromAsset(getActivity().getAssets(), "GeorgiaBold.ttf");
        georgiaItalic = Typeface.createFromAsset(getActivity().getAssets(), "GeorgiaItalic.ttf");
        georgiaBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "GeorgiaBoldItalic.ttf");

    }

    /******************************************************************************************************
     * UI
     ******************************************************************************************************/

    protected void showSpinner() {
        // Dismissing an earlier spinner first means repeated calls leave at most one spinner from
        // this fragment on screen.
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

    protected void showLevelUpDialog() {
        DialogFragment dialog = new LevelUpDialog();
        dialog.show(getFragmentManager(), "levelUpDialog");
    }


}
