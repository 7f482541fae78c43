/*
 * Shows a network product's name with download and upload figures in a title-less dialog.
 * newInstance stores the three strings in the fragment arguments under fixed keys. onCreate reads
 * them back into fields, and onCreateView formats them into the layout, so the keys in both places
 * must match.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.hackex.R;

public class NetworkDialogFragment extends BaseDialog {
    private String name;
    private String download;
    private String upload;

    /**
     * An empty public constructor lets the framework recreate the fragment; the restored arguments
     * are then read again in onCreate.
     */
    public NetworkDialogFragment() {
    }

    public static NetworkDialogFragment newInstance(String name, String download, String upload) {
        NetworkDialogFragment dialog = new NetworkDialogFragment();
        Bundle args = new Bundle();
        args.putString("nameArg", name);
        args.putString("downloadArg", download);
        args.putString("uploadArg", upload);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_store_network, container, false);

        TextView nameView = (TextView) root.findViewById(R.id.text_name );
        TextView downloadView = (TextView) root.findViewById(R.id.text_download );
        TextView uploadView = (TextView) root.findViewById(R.id.text_upload );


        nameView.setTypeface(titleTypeface);

        // The name gets " Network" appended, so "Home" shows as "Home Network".
        nameView.setText(name + " Network");
        downloadView.setText(String.format(getString(R.string.network_download),download));
        uploadView.setText(String.format(getString(R.string.network_upload),upload));

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        // Only newInstance sets arguments; a fragment built any other way has none, and this read
        // fails.
        Bundle args = getArguments();
        name = args.getString("nameArg");
        download = args.getString("downloadArg");
        upload = args.getString("uploadArg");

    }
}
