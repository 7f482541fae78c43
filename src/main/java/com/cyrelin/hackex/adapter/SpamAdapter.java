/*
 * Lists running spam entries, one row each with victim IP, level, earning rate, total earnings and
 * how long the entry has been active. New rows are inflated from spam_details_list_row and their
 * five text views are cached in a ViewHolder tag. Each call fills them through format strings from
 * resources.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.Spam;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.List;

/**
 * This adapter provides view containing the spam system details
 *  
 */
public class SpamAdapter extends ArrayAdapter<Spam> {
  private Context context;
  private LayoutInflater inflater;
  /**
   * One TimeUtils is made per adapter and shared by all rows for their elapsed-time text.
   */
  private TimeUtils timeFormatter;
 
  public SpamAdapter(Context context, List<Spam> spam) {
    super(context, R.id.row, spam);
    this.timeFormatter = new TimeUtils();
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      // Unlike most adapters here, no asset fonts are applied, so the rows use the layout's fonts.
      convertView = inflater.inflate(R.layout.spam_details_list_row, null);
      holder = new ViewHolder();
      
      holder.ipView = (TextView) convertView.findViewById(R.id.text_ip);
      holder.levelView = (TextView) convertView.findViewById(R.id.text_level);
      holder.earningRateView = (TextView) convertView.findViewById(R.id.text_earning_rate);
      holder.totalEarningsView = (TextView) convertView.findViewById(R.id.text_total_earnings);
      holder.activeDurationView = (TextView) convertView.findViewById(R.id.text_active_duration);
      
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    Spam spam = getItem(position);
    holder.ipView.setText(spam.victimIp);
    // For example, spam level 2 shows "(Level 2)".
    holder.levelView.setText("(Level " + spam.spamLevel + ")");
    // Total earnings go through BitcoinsProduct.formatNumber before being put into the
    // spam_total_earnings string.
    holder.totalEarningsView.setText(String.format(
        context.getString(R.string.spam_total_earnings), BitcoinsProduct.formatNumber (spam.totalEarnings)));

    // The hourly rate is passed straight into spam_earning_rate without number formatting.
    holder.earningRateView.setText(String.format(
        context.getString(R.string.spam_earning_rate), spam.earningRateHr));
    
    // The elapsed time is worked out when the row is bound, so it only changes when getView runs
    // again for that row.
    holder.activeDurationView.setText(String.format(
        context.getString(R.string.spam_active_for), timeFormatter.describeElapsed(spam.startedAt)));
    
    return convertView;
  }
  
  private static class ViewHolder
  {
      TextView ipView;
      TextView levelView;
      TextView earningRateView;
      TextView totalEarningsView;
      TextView activeDurationView;
  }
}
