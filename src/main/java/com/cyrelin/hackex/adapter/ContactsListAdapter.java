/*
 * Turns a list of Message objects into list rows showing each sender's username and IP. Lookups
 * and font setup happen only when a row is first inflated, and a holder kept in the row's tag lets
 * recycled rows be refilled without them.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Message;

import java.util.List;

/**
 * Displays a list of Contacts.
 *
 */
public class ContactsListAdapter extends ArrayAdapter<Message> {
	private LayoutInflater inflater;
	private Context context;

	public ContactsListAdapter(Context context, List<Message> contacts) {
		// The resource passed here is never used to build rows, because getView is overridden and
		// inflates its own layout.
		super(context, R.id.row, contacts);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			// create new row view
			convertView = inflater.inflate(R.layout.contacts_list_row, null);
			holder = new ContactViewHolder();
			
			// Both typefaces are read from assets on every new inflation, but never when a row is
			// recycled.
			Typeface typefaceBold = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansSmExHv.otf");
			Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansRgMd.otf");

			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.ipText = (TextView) convertView.findViewById(R.id.text_ip);
			
			holder.nameText.setTypeface(typefaceBold);
			holder.ipText.setTypeface(typeface);
			
			// The else branch casts this tag back, so every row this adapter returns must carry a
			// ContactViewHolder.
			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (ContactViewHolder) convertView.getTag();
		}

		// position must be within the list's bounds, or getItem throws.
		Message item = getItem(position);

		holder.nameText.setText(item.username);
		holder.ipText.setText(item.ip);

		return convertView;
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class ContactViewHolder {
		TextView nameText;
		TextView ipText;
	}
}
