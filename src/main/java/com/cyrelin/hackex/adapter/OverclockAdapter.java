/*
 * Shows overclock purchase products as grid cells, built the same way as the bitcoin grid. A new
 * cell is inflated from dialog_purchase_overclocks_grid_row and its three text views get asset
 * fonts and are cached in a ViewHolder tag. Each call then sets the amount and price text from the
 * product at that position.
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
import com.cyrelin.hackex.model.OverclockProduct;

import java.util.List;

/**
 *
 * This adapter provides view containing details about an overclock purchase product
 *
 */
public class OverclockAdapter extends ArrayAdapter<OverclockProduct> {
  private Context context;
  private LayoutInflater inflater;

  public OverclockAdapter(Context context, List<OverclockProduct> overclockProducts) {
    // Resource 0 is never used for inflating, since getView builds its own cells.
    super(context, 0, overclockProducts);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.dialog_purchase_overclocks_grid_row, null);
      holder = new ViewHolder();

      // Both fonts are loaded only for newly inflated cells, not on reuse.
      Typeface typefaceCond = Typeface.createFromAsset(context.getAssets(), "UnitedSansSmExHv.otf");
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), "UnitedSansRgMd.otf");

      holder.overclocksAmountView = (TextView) convertView
              .findViewById(R.id.text_overclocks_amnt);
      holder.overclocksView = (TextView) convertView.findViewById(R.id.text_overclocks);
      holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
      holder.overclocksAmountView.setTypeface(typefaceCond);
      holder.overclocksView.setTypeface(typeface);
      holder.priceView.setTypeface(typefaceCond);

      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    OverclockProduct overclockProduct = getItem(position);

    // When getItem returns null, both text views keep whatever text they already hold, which in a
    // recycled cell is the previous product's.
    if (overclockProduct != null) {
      holder.overclocksAmountView.setText(String.valueOf(overclockProduct.getPrice()));
      // The purchase_price format string is filled with the value from getSku.
      holder.priceView.setText(
              String.format(context.getString(R.string.purchase_price), overclockProduct.getSku()));
    }
    return convertView;
  }

  private class ViewHolder {
    TextView overclocksAmountView;
    TextView overclocksView;
    TextView priceView;
  }
}
