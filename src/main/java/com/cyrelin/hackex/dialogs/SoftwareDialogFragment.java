/*
 * Shows a software product's name, level, description and use text in a title-less dialog. All
 * four values travel as strings through the fragment arguments. newInstance writes them under
 * fixed keys, and onCreate copies them into fields before onCreateView fills the layout, so both
 * sides must use the same keys.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.hackex.R;

public class SoftwareDialogFragment extends BaseDialog {
    private String name;
    private String level;
    private String description;
    private String use;

    /**
     * Needed for the framework to recreate the dialog, which then gets its values from the
     * restored arguments.
     */
    public SoftwareDialogFragment() {
    }

    public static SoftwareDialogFragment newInstance(String name, String level, String description, String use) {
        SoftwareDialogFragment dialog = new SoftwareDialogFragment();
        Bundle args = new Bundle();
        args.putString("nameArg", name);
        args.putString("levelArg", level);
        args.putString("descArg", description);
        args.putString("useArg", use);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_store_software, container, false);

        TextView nameView = (TextView) root.findViewById(R.id.text_product_name );
        TextView levelView = (TextView) root.findViewById(R.id.text_product_level );
        TextView discriptionView = (TextView) root.findViewById(R.id.text_product_description );
        TextView useView = (TextView) root.findViewById(R.id.text_product_use );

        nameView.setTypeface(titleTypeface);
        levelView.setTypeface(bodyTypeface);

        nameView.setText(name);
        // Level is shown as given after the prefix, so "3" becomes "Level 3".
        levelView.setText("Level " + level);
        discriptionView.setText(description);
        useView.setText(use);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        // Requires the arguments set by newInstance; without them getArguments returns null.
        Bundle args = getArguments();
        name = args.getString("nameArg");
        level = args.getString("levelArg");
        description = args.getString("descArg");
        use = args.getString("useArg");

    }
}
