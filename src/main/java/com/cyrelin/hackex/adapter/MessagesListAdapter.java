/*
 * Lists Messages with sender name, an elapsed-time label and a preview of the text. The whole row
 * is coloured green when the message's status is 1 and white otherwise. Rows reuse a holder kept
 * on the view tag, and one TimeUtils instance formats every row's timestamp.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.List;

/**
 * Displays a list of Messages.
 *
 */
public class MessagesListAdapter extends ArrayAdapter<Message> {
	/**
	 * One formatter shared by every row this adapter binds.
	 */
	private TimeUtils timeFormatter = new TimeUtils();
	private LayoutInflater inflater;
	private Context context;

	public MessagesListAdapter(Context context, List<Message> messages) {
		super(context, R.id.row, messages);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			// create new row view
			convertView = inflater.inflate(R.layout.messages_list_row, null);
			holder = new MessageViewHolder();

			Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansRgMd.otf");
			Typeface typefaceBold = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansSmExHv.otf");

			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.text_date);
			holder.previewText = (TextView) convertView.findViewById(R.id.text_preview);

			// The name uses the heavy face; the date and preview share the regular one.
			holder.nameText.setTypeface(typefaceBold);
			holder.dateText.setTypeface(typeface);
			holder.previewText.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (MessageViewHolder) convertView.getTag();
		}

		Message item = getItem(position);

		holder.nameText.setText(item.username);
		// describeElapsed's output is joined directly to "ago", so any space between them must
		// come from that output.
		holder.dateText.setText(timeFormatter.describeElapsed(item.timestamp) + "ago");
		holder.previewText.setText(item.text);

		// status 1 is shown highlighted in green
		if(item.status == 1) {
			int color = context.getResources().getColor(R.color.hackex_green);
			holder.nameText.setTextColor(color);
			holder.dateText.setTextColor(color);
			holder.previewText.setTextColor(color);
		} else {
			holder.nameText.setTextColor(Color.WHITE);
			holder.dateText.setTextColor(Color.WHITE);
			holder.previewText.setTextColor(Color.WHITE);
		}

		return convertView;
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class MessageViewHolder {
		TextView nameText;
		TextView dateText;
		TextView previewText;
	}
}
