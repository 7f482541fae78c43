/*
 * Lists virus level strings, one row each, shown as "level " plus the string. New rows are
 * inflated from virus_levels_list_row, given an asset font and cached in a ViewHolder tag;
 * recycled rows only get new text.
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

import java.util.List;

/**
 * The view adapter for the virus level list
 * 
 */
public class VirusLevelAdapter extends ArrayAdapter<String> {
  private LayoutInflater inflater;
  private Context context;
  
  
  public VirusLevelAdapter(Context context, List<String> levels) {
    // The base-class resource is not used for rows, since getView inflates its own layout.
    super(context, R.id.row, levels);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.virus_levels_list_row, null);
      holder = new ViewHolder();
      
      Typeface typeface = Typeface.createFromAsset(context.getAssets(),"UnitedSansRgMd.otf");
      
      holder.levelView = (TextView) convertView.findViewById(R.id.text_level);
      holder.levelView.setTypeface(typeface);
      
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    String level = getItem(position);
    
    // The string is used as given, so "5" shows "level 5".
    holder.levelView.setText("level " + level);
    
    return convertView;
  }
  
  private static class ViewHolder {
    TextView levelView;
  }
}
