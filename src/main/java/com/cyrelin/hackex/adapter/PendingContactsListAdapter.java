/*
 * Shows pending contact requests, each a Message, with the username and accept and decline
 * buttons. getView stores the row's Message in both buttons' tags, and the adapter itself handles
 * their clicks. onClick reads the tag back and forwards the contactUserId to the
 * PendingContactListener given at construction.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Message;

import java.util.List;

/**
 * Displays a list of pending contact requests with accept and decline buttons.
 *
 */
public class PendingContactsListAdapter extends ArrayAdapter<Message> implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives the accept and decline callbacks; onClick calls it without a null check, so it must
	 * be set.
	 */
	private PendingContactListener listener;

	public PendingContactsListAdapter(Context context, PendingContactListener listener, List<Message> messages) {
		super(context, R.id.row, messages);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PendingViewHolder holder;
		if (convertView == null) {
			// create new row view
			convertView = inflater.inflate(R.layout.pending_contacts_list_row, null);
			holder = new PendingViewHolder();

			Typeface typefaceBold = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansSmExHv.otf");

			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.acceptButton = (Button) convertView.findViewById(R.id.btn_accept);
			// Click listeners are attached once per inflated row; on rebind only the button tags
			// change.
			holder.acceptButton.setOnClickListener(this);
			holder.declineButton = (Button) convertView.findViewById(R.id.btn_decline);
			holder.declineButton.setOnClickListener(this);

			holder.nameText.setTypeface(typefaceBold);
			holder.acceptButton.setTypeface(typefaceBold);
			holder.declineButton.setTypeface(typefaceBold);

			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (PendingViewHolder) convertView.getTag();
		}

		Message item = getItem(position);

		holder.nameText.setText(item.username);
		// Tags are rewritten on every bind so that a recycled row's buttons report the Message now
		// shown, not the one the row first displayed.
		holder.acceptButton.setTag(item);
		holder.declineButton.setTag(item);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Message item = (Message) v.getTag();

		// Dispatch is by view id, and views with any other id do nothing. A button whose tag is
		// null is also skipped in both cases.
		switch(v.getId()) {
			case R.id.btn_accept :
				if(item != null)
					listener.onAccept(item.contactUserId);
				break;
			case R.id.btn_decline :
				if(item != null)
					listener.onDecline(item.contactUserId);
				break;
		}
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class PendingViewHolder {
		TextView nameText;
		Button acceptButton;
		Button declineButton;
	}

	/**
	 * Callback receiving the contactUserId of the request that was accepted or declined.
	 */
	public interface PendingContactListener {
		void onAccept(int userId);
		void onDecline(int userId);
	}
}
