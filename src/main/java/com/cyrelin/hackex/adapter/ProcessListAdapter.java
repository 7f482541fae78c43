/*
 * Lists running processes as rows with IP, software label, progress bar, status text and a check
 * image. Tapping the check image toggles that process's id in checkedItems, redraws the list and
 * reports the id to the ProcessCheckListener. Checked state is kept by process id, not by
 * position, so it stays with the process when rows are recycled or the list changes order.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Custom adapter for the process view with a checkbox on each row.
 */
public class ProcessListAdapter extends ArrayAdapter<RunningProcess> implements View.OnClickListener {

	private TimeUtils timeFormatter = new TimeUtils();
	/**
	 * Only the presence of a key matters here; the stored value is always true.
	 */
	private HashMap<Integer, Boolean> checkedItems = new HashMap<>();
	private LayoutInflater inflater;
	private ProcessCheckListener listener;
	private Context context;

	public ProcessListAdapter(Context context, ProcessCheckListener listener, List<RunningProcess> process) {
		super(context, R.layout.process_list_row, process);
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Removes / adds the id from the checked items hashmap.
	 */
	private void toggleChecked(int id) {
		// For example, the first tap on process 5 adds key 5 and a second tap removes it, so each
		// tap flips the state.
		if (checkedItems.containsKey(id)) {
			checkedItems.remove(id);
		} else {
			checkedItems.put(id, true);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProcessViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.process_list_row, null, false);
			holder = new ProcessViewHolder();

			Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansRgMd.otf");

			holder.ipText = (TextView) convertView.findViewById(R.id.text_ip);
			holder.typeText = (TextView) convertView.findViewById(R.id.text_process_type);
			holder.softwareText = (TextView) convertView.findViewById(R.id.text_software_type);
			holder.completionText = (TextView) convertView.findViewById(R.id.text_completion);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_remaining);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.btn_check);
			// One listener, the adapter itself, serves every row; onClick finds which process was
			// tapped through the tag set on the check image.
			holder.checkBox.setOnClickListener(this);

			holder.softwareText.setTypeface(typeface);
			holder.completionText.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			holder = (ProcessViewHolder) convertView.getTag();
		}

		RunningProcess item = getItem(position);

		holder.ipText.setText(item.ip);
		holder.softwareText.setText(Software.getLabel(item.softwareTypeId, item.softwareLevel));
		// The bar fills as progress over duration, so progress 30 with duration 120 shows a
		// quarter.
		holder.progressBar.setMax(item.duration);
		holder.progressBar.setProgress(item.progress);

		// The colour is reset to white first because a recycled row may still be green or red from
		// an earlier finished process.
		holder.completionText.setTextColor(Color.WHITE);
		// status 2 is shown in green, status 3 in red
		if (item.isFinished() && (item.status == 2 || item.status == 3)) {
			// Only finished processes with status 2 or 3 show their title and how long ago they
			// ended; all other processes show their action name and a completion text instead.
			holder.completionText.setText(item.getTitle());
			holder.typeText.setText(timeFormatter.describeFinishedAgo(item.endedAt));

			if (item.status == 2) {
				holder.completionText.setTextColor(context.getResources().getColor(R.color.hackex_green));
			} else {
				holder.completionText.setTextColor(context.getResources().getColor(R.color.hackex_red));
			}
		} else {
			holder.typeText.setText(RunningProcess.getActionName(item.processType));
			// Status 0 always shows the completing text. Other statuses show the remaining time,
			// unless it has dropped below zero, for example -3, in which case they also fall back
			// to the completing text.
			if (item.status == 0) {
				holder.completionText.setText(context.getString(R.string.completing));
			} else {
				if (item.getRemainingTime() >= 0) {
					holder.completionText.setText(item.getRemainingTimeText());
				} else {
					holder.completionText.setText(context.getString(R.string.completing));
				}
			}
		}

		// The check image is set again on every bind from checkedItems, so a recycled row never
		// shows a stale state.
		if (checkedItems.containsKey(item.id)) {
			holder.checkBox.setImageResource(R.drawable.check_box_checked_normal);
		} else {
			holder.checkBox.setImageResource(R.drawable.check_box_unchecked_normal);
		}

		// The tag is replaced on every bind so that a recycled check image points at the process
		// it now shows.
		holder.checkBox.setTag(item);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		RunningProcess item = (RunningProcess) v.getTag();
		toggleChecked(item.id);
		// The list is redrawn before the listener is called, so the new check image is already
		// requested when the callback runs.
		notifyDataSetChanged();

		listener.onItemChecked(item.id);
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class ProcessViewHolder {
		TextView ipText;
		TextView typeText;
		TextView softwareText;
		TextView completionText;
		ProgressBar progressBar;
		ImageView checkBox;
	}

	/**
	 * The callback gets only the process id, not whether that process is now checked or unchecked.
	 */
	public interface ProcessCheckListener {
		void onItemChecked(int processId);
	}
}
