/*
 * Lists scanned users, one row each with the user's IP and a firewall label. New rows are inflated
 * from scan_devices_list_row with their two text views cached in a ViewHolder tag. Each call then
 * sets the text from the User at that position.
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
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;

import java.util.List;

/**
 *
 * This adapter provides view containing the information about a scanned device.
 *
 */
public class ScanResultAdapter extends ArrayAdapter<User> {
  private Context context;
  private LayoutInflater inflater;

  public ScanResultAdapter(Context context, List<User> users) {
    super(context, R.id.row, users);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.scan_devices_list_row, null);
      holder = new ViewHolder();

      // Only the firewall view gets this font; the IP view keeps the font from the layout.
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), "UnitedSansRgMd.otf");

      holder.ipView = (TextView) convertView.findViewById(R.id.text_ip);
      holder.firewallView = (TextView) convertView.findViewById(R.id.text_firewall);
      holder.firewallView.setTypeface(typeface);

      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    User user = getItem(position);

    holder.ipView.setText(user.ip);
    // The firewall text comes from Software.getLabel for this user's software level, with the
    // first argument fixed at 1.
    holder.firewallView.setText(Software.getLabel(1, user.getSoftwareLevel()));

    return convertView;
  }

  private static class ViewHolder {
    TextView ipView;
    TextView firewallView;
  }
}
