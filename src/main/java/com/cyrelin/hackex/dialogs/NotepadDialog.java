/*
 * Loads the user's notepad from the web service each time the dialog starts, shows it as plain
 * text in an editor, and saves edits back. onNotepadLoaded keeps the returned UserLog, which
 * saveNote needs to encode the edited text, so saving does nothing until a load has succeeded.
 * Failures replace the editor contents with the error message.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.UserLog;

/**
 * Notepad dialog allows user to open a simple text editor.
 */
public class NotepadDialog extends BaseDialog implements View.OnClickListener,
        WebServiceClient.NotepadCallback {

    private EditText noteEditor;
    private TextView titleView;
    private Button saveButton;

    private UserLog note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notepad, container, false);

        // Bind views
        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

    }

    @Override
    public void onNotepadLoaded(UserLog log) {
        note = log;
        // Keeping the loaded log is what enables saveNote. The editor only gets the sanitized
        // copy.
        noteEditor.setText(sanitizeText(log.text));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the request is made in onStart, the note reloads whenever the dialog becomes
        // visible again, and the loaded text replaces whatever is in the editor.
        WebServiceClient.getInstance(getActivity()).getUserNotepad(this);
    }

    @Override
    public void onError(String message) {
        noteEditor.setText(message);
    }

    public void saveNote() {
        if (note != null) {
            WebServiceClient.getInstance(getActivity())
                    .saveUserNotepad(note.encodeFromSpanned(noteEditor.getText()));

            Toast.makeText(getActivity(), getString(R.string.toast_notepad_saved), Toast.LENGTH_LONG).show();
        }
    }

    public String sanitizeText(String content) {
        // The first decode unescapes entities and the second strips the markup this produces,
        // leaving plain text.
        String text = Html.fromHtml(Html.fromHtml(content).toString())
                .toString();

        // Text is capped at 5000 characters, so a 6200-character note keeps only its first 5000.
        if (text.length() > 5000) {
            text = text.substring(0, 5000);
        }

        return text;
    }

    public void bindViews(View view) {
        noteEditor = (EditText) view.findViewById(R.id.edit_log);
        titleView = (TextView) view.findViewById(R.id.text_title);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        saveButton.setTypeface(labelTypeface);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_notepad_screen));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveNote();
                break;
        }
    }
}
