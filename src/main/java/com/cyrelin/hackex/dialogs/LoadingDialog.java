/*
 * Full-screen translucent dialog that shows a loading spinner layout; onCreate sets the frameless
 * translucent style before the view is inflated, so the spinner appears with no dialog frame
 * around it.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrelin.hackex.R;

public class LoadingDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.spinner_loading_dialog_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }
}
