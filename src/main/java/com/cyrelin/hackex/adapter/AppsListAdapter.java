/*
 * Binds a list of Software to rows that show each item's name, level and icon, plus a signed level
 * difference against the matching entry in the default configuration. Rows are reused through a
 * holder stored as the view tag, so getView inflates, looks up views and sets fonts only when no
 * recycled view is given. The baseline map is fetched from AppEnvironment once, in the
 * constructor.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * Displays a list of Software.
 *
 */
public class AppsListAdapter extends ArrayAdapter<Software> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Default-configuration Software keyed by typeId, used as the baseline for the difference
	 * column.
	 */
	private HashMap<Integer, Software> levelsById;

	public AppsListAdapter(Context context, List<Software> apps) {
		super(context, R.id.row, apps);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		levelsById = AppEnvironment.getInstance().getDefaultConfig().software;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			// create new row view
			convertView = inflater.inflate(R.layout.apps_list_row, null);
			holder = new AppViewHolder();
			
			// The font is loaded from assets once per newly inflated row; a recycled row keeps the
			// typeface already set on its views.
			Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansRgMd.otf");
			
			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.levelText = (TextView) convertView.findViewById(R.id.text_level);
			holder.diffText = (TextView) convertView.findViewById(R.id.text_diff);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
			
			holder.nameText.setTypeface(typeface);
			holder.levelText.setTypeface(typeface);
			holder.diffText.setTypeface(typeface);
			
			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (AppViewHolder) convertView.getTag();
		}

		Software item = getItem(position);

		holder.nameText.setText(item.name);
		// typeId 8 shows "No Level" instead of a number, but its difference column below is still
		// computed from item.level.
		if(item.typeId == 8) {
			holder.levelText.setText("No Level");
		} else {
			holder.levelText.setText("Level " + item.level);
		}
		
		// difference to the level in the default configuration
		if(levelsById.containsKey(item.typeId)) {
			// Worked example: level 5 against a default of 3 gives diff 2, shown as "+2" in green.
			// Level 1 against 3 gives -2, shown as "-2" in red, because String.valueOf already
			// includes the minus sign.
			int diff = item.level - levelsById.get(item.typeId).level;
			if(diff > 0) {
				holder.diffText.setText("+" + diff);
				holder.diffText.setTextColor(context.getResources().getColor(R.color.hackex_green));
			} else if(diff < 0){
				holder.diffText.setText(String.valueOf(diff));
				holder.diffText.setTextColor(context.getResources().getColor(R.color.hackex_red));
			} else {
				// An empty string hides the difference entirely, so whatever colour is left on the
				// view has no visible effect.
				holder.diffText.setText("");
			}
		} else {
			// A type missing from the defaults is measured against zero, so the whole level shows
			// as a gain; level 4 gives "+4".
			holder.diffText.setText("+" + item.level);
			holder.diffText.setTextColor(context.getResources().getColor(R.color.hackex_green));
		}

		// The icon is picked from the typeId alone, independent of level.
		holder.iconImage.setBackgroundResource(Software.getIconResource(item.typeId));

		return convertView;
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class AppViewHolder {
		TextView nameText;
		TextView levelText;
		TextView diffText;
		ImageView iconImage;
	}
}
