/*
 * Shows ranked players as striped table rows. Position 0 is drawn as a header with column titles,
 * and every later position shows one User's rank, alias, score, reputation and level. Rows are
 * recycled through a holder kept in the view tag, and the stripe colour comes from the parity of
 * the position.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.User;

import java.util.List;

/**
 * Displays a ranked list of player objects.
 *
 */
public class LeaderboardsListAdapter extends ArrayAdapter<User> {

	private LayoutInflater inflater;
	private Context context;

	public LeaderboardsListAdapter(Context context, List<User> players) {
		super(context, R.id.row, players);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		// The parity of the position picks the stripe, so position 4 gives 0 and position 7 gives
		// 1.
		return position % 2;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaderboardViewHolder holder;
		if (convertView == null) {
			// create new row view
			convertView = inflater.inflate(R.layout.leaderboards_list_row, null);
			holder = new LeaderboardViewHolder();

			// One typeface serves all five columns and is loaded only when a row is inflated.
			Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
					"UnitedSansRgMd.otf");

			holder.rowLayout = (TableLayout) convertView.findViewById(R.id.row);
			holder.rankText = (TextView) convertView.findViewById(R.id.text_rank);
			holder.aliasText = (TextView) convertView.findViewById(R.id.text_username);
			holder.scoreText = (TextView) convertView.findViewById(R.id.text_overall);
			holder.repText = (TextView) convertView.findViewById(R.id.text_reputation);
			holder.levelText = (TextView) convertView.findViewById(R.id.text_level);

			holder.rankText.setTypeface(typeface);
			holder.aliasText.setTypeface(typeface);
			holder.scoreText.setTypeface(typeface);
			holder.repText.setTypeface(typeface);
			holder.levelText.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (LeaderboardViewHolder) convertView.getTag();
		}

		// Type 0 (even positions) gets the darker #333333 and type 1 the lighter #666666. The
		// colour is set on every bind because a recycled row may still carry the other stripe.
		int viewType = getItemViewType(position);

		//set backgrounds based on view type "0" or "1"
		if(viewType == 0) {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#333333"));
		} else {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#666666"));
		}

		// The list's first element is never read, because that slot always shows the column
		// titles; real players start at index 1.
		if(position == 0) {
			//header space
			holder.rankText.setText("Rank");
			holder.aliasText.setText("Alias");
			holder.scoreText.setText("Score");
			holder.repText.setText("Rep");
			holder.levelText.setText("Level");
		} else {
			User item = getItem(position);

			holder.rankText.setText(String.valueOf(item.rank));
			holder.aliasText.setText(item.username);
			// Score and reputation go through BitcoinsProduct.formatNumber, while rank and level
			// are shown as plain integers.
			holder.scoreText.setText(BitcoinsProduct.formatNumber(item.overallScore));
			holder.repText.setText(BitcoinsProduct.formatNumber(item.reputation));
			holder.levelText.setText(String.valueOf(item.level));
		}

		return convertView;
	}

	/**
	 * Stores references to items in the layout for later usage i.e. when
	 * re-using the view between items.
	 */
	private static class LeaderboardViewHolder {
		TableLayout rowLayout;
		TextView rankText;
		TextView aliasText;
		TextView scoreText;
		TextView repText;
		TextView levelText;
	}
}
