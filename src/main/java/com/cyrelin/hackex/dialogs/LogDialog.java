/*
 * Displays a player's log for one IP and lets the user remove the linked spyware after confirming.
 * newInstance packs the id, IP and text into the fragment arguments, and onCreate reads them back
 * before onCreateView fills the views. The remove button opens a confirmation that answers through
 * onLogout, which tells the registered listener and dismisses the dialog.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyrelin.hackex.R;

/**
 * Display a player's log
 */
public class LogDialog extends DialogFragment implements View.OnClickListener, Dialogs.LogoutCallback{


    private final static String ARG_IP = "ipArg";
    private final static String ARG_TEXT = "textArg";
    private final static String ARG_ID = "spyIdArg";

    private int spyId;
    private String ip;
    private String text;

    private OnSpywareRemovedListener listener;

    /**
     * The values are stored as arguments rather than plain fields, so they survive when the system
     * recreates the fragment.
     */
    public static LogDialog newInstance(int id, String ip, String text) {
        LogDialog dialog = new LogDialog();

        Bundle args = new Bundle();
        args.putString(ARG_IP, ip);
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_ID, id);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_log, container, false);

        EditText text_ip = (EditText) view.findViewById(R.id.text_ip);
        EditText text_log = (EditText) view.findViewById(R.id.text_log);

        Button btn_remove = (Button) view.findViewById(R.id.btn_remove);
        btn_remove.setOnClickListener(this);

        text_ip.setText(String.format(getString(R.string.log_for), ip));
        // Decoding twice turns escaped markup into plain text: "&lt;b&gt;hi&lt;/b&gt;" becomes
        // "<b>hi</b>" after the first pass and "hi" after the second.
        text_log.setText(Html.fromHtml(Html.fromHtml(text).toString()).toString());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        Bundle bundle = getArguments();
        ip = bundle.getString(ARG_IP);
        text = bundle.getString(ARG_TEXT);
        spyId = bundle.getInt(ARG_ID);
    }

    public void setListener(OnSpywareRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener nothing is reported and the dialog stays open.
     */
    public void notifyRemoved() {
        if (listener != null) {
            listener.onSpywareRemoved(spyId);
            dismiss();
        }
    }

    @Override
    public void onLogout() {
        notifyRemoved();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_remove:
                // This dialog is passed as the LogoutCallback, so the confirmation's answer
                // arrives in onLogout.
                Dialogs.showLogoutConfirmDialog(
                        this,
                        getActivity(),
                        getString(R.string.dialog_remove_confirm),
                        getString(R.string.dialog_confirm_spyware_remove)
                );
                break;
        }
    }

    /**
     * Receives the id that newInstance stored, once removal is confirmed.
     */
    public interface OnSpywareRemovedListener {
        void onSpywareRemoved(int spyId);
    }
}
