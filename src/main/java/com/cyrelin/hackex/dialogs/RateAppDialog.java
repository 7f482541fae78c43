/*
 * A two-button rating prompt: the positive button opens this app's store listing through a market
 * URI, and the negative button replaces this dialog with a ContactFeedbackDialog. Both buttons
 * route through one click handler that switches on the view id, and the title and button fonts
 * come from typefaces supplied by BaseDialog.
 */
package com.cyrelin.hackex.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.utils.AppEnvironment;

public class RateAppDialog extends BaseDialog implements View.OnClickListener {

    public RateAppDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.dialog_rate_app, container, false);

        TextView title = (TextView) view.findViewById(R.id.text_title);
        Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);

        Button btnNegative = (Button) view.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);

        title.setTypeface(titleTypeface);
        btnPositive.setTypeface(labelTypeface);
        btnNegative.setTypeface(labelTypeface);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.btn_positive:
            {
                openStore();
                break;
            }

            case R.id.btn_negative:
            {
                openContactForm();
                break;
            }
        }
    }

    public void openStore() {
        try {
            AppEnvironment.debugMode = true;
            // The listing is addressed by the running activity's package name, so the URI needs no
            // change between builds with different ids.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT lets it open
            // as its own entry in the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            getActivity().startActivity(intent);
            // Reached only if startActivity succeeds; if no app handles the market scheme, the
            // exception is caught below and the dialog stays open.
            dismiss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openContactForm() {
        // The feedback dialog is shown through the same fragment manager before this one is
        // dismissed, so the user never sees a gap between them.
        new ContactFeedbackDialog().show(getFragmentManager(), "contactFormDialog");
        dismiss();
    }
}
