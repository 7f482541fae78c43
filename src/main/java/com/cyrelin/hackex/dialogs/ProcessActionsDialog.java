/*
 * Shows the actions available for one running process. onCreate reads the process back from the
 * argument bundle, and onCreateView shows or hides buttons based on its status and type. Each
 * button click hands the process to an ActionListener and closes the dialog.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.RunningProcess;

public class ProcessActionsDialog extends BaseDialog implements View.OnClickListener {

  private ActionListener listener;

  private RunningProcess process;

  public static ProcessActionsDialog newInstance(ActionListener listener, RunningProcess process) {
    ProcessActionsDialog pad = new ProcessActionsDialog();
    // The listener is kept only in a field, while the process goes into the argument bundle under
    // "processArg" for onCreate to read back.
    pad.listener = listener;

    Bundle args = new Bundle();
    args.putParcelable("processArg", process);
    pad.setArguments(args);

    return pad;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_process_actions, container, false);
    TextView title = (TextView) v.findViewById(R.id.text_title);
    Button hack = (Button) v.findViewById(R.id.btn_hack);
    hack.setOnClickListener(this);
    Button overclocks = (Button) v.findViewById(R.id.btn_overclocks);
    overclocks.setOnClickListener(this);
    Button remove = (Button) v.findViewById(R.id.btn_remove);
    remove.setOnClickListener(this);
    Button retry = (Button) v.findViewById(R.id.btn_retry);
    retry.setOnClickListener(this);

    title.setTypeface(titleTypeface);
    hack.setTypeface(labelTypeface);
    overclocks.setTypeface(labelTypeface);
    remove.setTypeface(labelTypeface);
    retry.setTypeface(labelTypeface);


    // Status 2 hides overclocks and shows hack only when processType is also 1. Status 3 shows
    // retry and hides overclocks. Any other status keeps overclocks and labels it with the
    // remaining tick count.
    if (process.status == 2) {
      overclocks.setVisibility(View.GONE);
      if (process.processType == 1) {
        hack.setVisibility(View.VISIBLE);
      }
    } else if (process.status == 3) {
      retry.setVisibility(View.VISIBLE);
      overclocks.setVisibility(View.GONE);
    } else {
      overclocks.setText(String.format(getString(R.string.num_overclocks_full),
                                       process.getRemainingTicks()));
    }

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    // onCreate runs before onCreateView, so process is set before the status checks above read it.
    process = getArguments().getParcelable("processArg");
  }

  @Override
  public void onClick(View v) {
    // While listener is null, clicks are ignored and the dialog stays open. Otherwise the matching
    // callback gets the process, then dismiss closes the dialog.
    if (listener != null) {
      switch (v.getId()) {
      case R.id.btn_remove:
        listener.onRemoveClicked(process);
        dismiss();
        break;
      case R.id.btn_overclocks:
        listener.onOverclocksClicked(process);
        dismiss();
        break;
      case R.id.btn_hack:
        listener.onHackClicked(process);
        dismiss();
        break;
      case R.id.btn_retry:
        listener.onRetryClicked(process);
        dismiss();
        break;
      }
    }
  }

  /**
   * Callbacks for the four buttons, each given the process the dialog was built with.
   */
  public interface ActionListener {

    void onHackClicked(RunningProcess process);

    void onOverclocksClicked(RunningProcess process);

    void onRemoveClicked(RunningProcess process);

    void onRetryClicked(RunningProcess process);
  }
}
