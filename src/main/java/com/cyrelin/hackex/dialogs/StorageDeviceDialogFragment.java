/*
 * Shows a storage device's name, description and processor in a title-less dialog. The three
 * strings pass through the fragment arguments so they are restored when the framework recreates
 * it. onCreate reads them under the keys newInstance wrote, and onCreateView places them in the
 * layout, with the processor formatted through a string resource.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.hackex.R;

public class StorageDeviceDialogFragment extends BaseDialog {
    private String name;
    private String description;
    private String processor;

    /**
     * Kept empty; values come only from the arguments.
     */
    public StorageDeviceDialogFragment() {
    }

    public static StorageDeviceDialogFragment newInstance(String name, String description, String processor) {
        StorageDeviceDialogFragment dialog = new StorageDeviceDialogFragment();
        Bundle args = new Bundle();
        args.putString("nameArg", name);
        args.putString("descArg", description);
        args.putString("processorArg", processor);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_store_device, container, false);

        TextView nameView = (TextView) root.findViewById(R.id.text_name );
        TextView discriptionView = (TextView) root.findViewById(R.id.text_description );
        TextView processorView = (TextView) root.findViewById(R.id.text_processor );


        nameView.setTypeface(titleTypeface);

        nameView.setText(name);
        discriptionView.setText(description);
        // The processor string fills the placeholder in the device_processor format.
        processorView.setText(String.format(getString(R.string.device_processor),processor));


        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        // Only newInstance sets the arguments this reads.
        Bundle args = getArguments();
        name = args.getString("nameArg");
        description = args.getString("descArg");
        processor = args.getString("processorArg");
    }
}
