/*
 * Lets the user view and edit a log text held in the current config. onCreateView fills the editor
 * from the stored log, HTML-decoded and cut to 2500 characters, and sets the username title and
 * wallpaper. The save button encodes the editor's content back into the config log, sends it
 * through WebServiceClient with the victim or own upload depending on active mode, and shows a
 * saved toast.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;

public class LogFragment extends BaseFragment implements View.OnClickListener {

    private TextView usernameView;
    private EditText logEdit;
    private TextView logView;
    private TextView logSizeView;
    private Button saveButton;
    private RelativeLayout logLayout;


    /******************************************************************************************************
	 * Life cycle
     ******************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.log_fragment_layout, container, false);
        initViews(view);
        updateViews();
        return view;
    }

    /******************************************************************************************************
	 * UI
     ******************************************************************************************************/

    public void updateViews() {
        // The users_log resource is a format pattern filled with the config username.
        usernameView.setText(String.format(getString(R.string.users_log), AppEnvironment.getInstance().getConfig().username));
        logEdit.setText(getLogText());
        logLayout.setBackgroundResource(Wallpaper.getDrawableResById(AppEnvironment.getInstance().getConfig().wallpaper));
    }

    public String getLogText() {
        // The text is HTML-decoded twice, so entities escaped twice come out as plain characters:
        // "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" and then the literal "<b>". Markup is dropped
        // because each pass keeps only toString().
        String logText = Html.fromHtml(
                Html.fromHtml(
                        AppEnvironment.getInstance().getConfig().log.text
                ).toString()
        ).toString();
        // Caps the editor content at 2500 characters, so a 3000-character log shows only its first
        // 2500.
        if (logText.length() > 2500) {
            logText = logText.substring(0, 2500);
        }
        return logText;
    }

    public void initViews(View view) {
        logLayout = (RelativeLayout) view.findViewById(R.id.layout_log);
        logEdit = (EditText) view.findViewById(R.id.edit_log);
        logSizeView = (TextView) view.findViewById(R.id.text_log_size);
        usernameView = (TextView) view.findViewById(R.id.text_username);
        logView = (TextView) view.findViewById(R.id.text_log);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        usernameView.setTypeface(italicSmallCondensed);
        logView.setTypeface(italicCondensedMedium);
        logSizeView.setTypeface(sansMedium);
        saveButton.setTypeface(sansSmallExtraBold);
    }

    public void saveLog() {
        // The editor's Spanned text is written into the config log before either send call.
        AppEnvironment.getInstance().getConfig().log.encodeFromSpanned(logEdit.getText());
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            WebServiceClient.getInstance(getActivity()).sendVictimUserLog();
        } else {
            WebServiceClient.getInstance(getActivity()).sendUserLog();
        }
        // The toast appears right after the send call, without waiting for any server result.
        Toast.makeText(getActivity(), getString(R.string.toast_log_saved), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Active mode tracks a separate analytics screen name.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            analytics.trackScreen(getActivity(), getString(R.string.ga_victim_log_screen));
        } else {
            analytics.trackScreen(getActivity(), getString(R.string.ga_log_screen));
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.btn_save:
                saveLog();
                break;
        }
    }
}
