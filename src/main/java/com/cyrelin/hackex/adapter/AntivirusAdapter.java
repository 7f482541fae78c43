/*
 * Shows a list of Attack entries, one row each with the attack's type name and level. getView
 * inflates a row only when no recycled view is passed in, keeps the two text views in a ViewHolder
 * stored as the view's tag, and sets the text again on every call.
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
import com.cyrelin.hackex.model.Attack;

import java.util.List;

/**
 * This adapter provides view containing the details about antivirus system
 * 
 */
public class AntivirusAdapter extends ArrayAdapter<Attack> {
  private LayoutInflater inflater;
  private Context context;
  
  
  public AntivirusAdapter(Context context, List<Attack> viruses) {
    // The resource given to the base class is not used for rows, because the overridden getView
    // inflates antivirus_list_row itself.
    super(context, R.id.row, viruses);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.antivirus_list_row, null);
      holder = new ViewHolder();
      
      // The font is loaded from assets only when a new row is built; a recycled row keeps the
      // typeface it already has.
      Typeface typeface = Typeface.createFromAsset(context.getAssets(),"UnitedSansRgMd.otf");
      
      holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
      holder.levelView = (TextView) convertView.findViewById(R.id.text_level);
      holder.nameView.setTypeface(typeface);
      holder.levelView.setTypeface(typeface);
      
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    Attack attack = getItem(position);
    
    holder.nameView.setText(attack.getTypeName());
    // For example, an attack with level 3 shows "Level: 3".
    holder.levelView.setText("Level: " + attack.level);
    
    return convertView;
  }
  
  private static class ViewHolder
  {
    TextView nameView;
    TextView levelView;
  }
}
