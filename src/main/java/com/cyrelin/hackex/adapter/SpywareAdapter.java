/*
 * Lists spyware entries, one row each with the victim IP and spyware level. New rows are inflated
 * from spyware_details_list_row with both text views cached in a ViewHolder tag, and each call
 * sets the text from the Spyware at that position.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Spyware;

import java.util.List;

/**
 * This adapter provides view containing the spyware system details
 *  
 */
public class SpywareAdapter extends ArrayAdapter<Spyware> {
  /**
   * Only the inflater is kept, because no fonts or string resources are needed here.
   */
  private LayoutInflater inflater;
 
  public SpywareAdapter(Context context, List<Spyware> spywares) {
    super(context, R.id.row, spywares);
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.spyware_details_list_row, null);
      holder = new ViewHolder();
      
      holder.ipView = (TextView) convertView.findViewById(R.id.text_ip);
      holder.levelView = (TextView) convertView.findViewById(R.id.text_level);
      
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    Spyware spyware = getItem(position);
    
    holder.ipView.setText(spyware.victimIp);
    // For example, spywareLevel 4 shows "Level: 4".
    holder.levelView.setText("Level: " + spyware.spywareLevel);
    
    return convertView;
  }

  
  private static class ViewHolder
  {
      TextView ipView;
      TextView levelView;
  }
}
