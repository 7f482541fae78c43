/*
 * Shows bitcoin purchase products as grid cells. Each new cell is inflated from
 * dialog_purchase_bitcoins_grid_row, and its three text views get one of two asset fonts and are
 * cached in a ViewHolder tag. Every call then fills the cell from the product at that position. A
 * recycled cell skips inflating and font loading and only gets new text.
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
import com.cyrelin.hackex.model.BitcoinsProduct;

import java.util.List;

/**
 * This adapter provides view containing details about a bitcoin purchase product
 * 
 */
public class BitcoinAdapter extends ArrayAdapter<BitcoinsProduct>{
  private Context context;
  private LayoutInflater inflater;
  
  
  public BitcoinAdapter(Context context, List<BitcoinsProduct> bitcoinProducts) {
    // Passing 0 as the resource works here because getView never asks the base class to inflate a
    // row.
    super(context, 0, bitcoinProducts);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.dialog_purchase_bitcoins_grid_row, null);
      holder = new ViewHolder();
      
      // The heavier font is used for the amount and price views and the regular font for the
      // middle label.
      Typeface typefaceCond = Typeface.createFromAsset(context.getAssets(),"UnitedSansSmExHv.otf");
      Typeface typeface = Typeface.createFromAsset(context.getAssets(),"UnitedSansRgMd.otf");
      
      holder.bitcoinAmountView = (TextView) convertView.findViewById(R.id.text_bitcoin_amnt);
      holder.bitcoinsView = (TextView) convertView.findViewById(R.id.text_bitcoins);
      holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
      holder.bitcoinAmountView.setTypeface(typefaceCond);
      holder.bitcoinsView.setTypeface(typeface);
      holder.priceView.setTypeface(typefaceCond);
      
      convertView.setTag(holder);
    }
    else {
      // This cast holds because every view built by this adapter gets a ViewHolder as its tag
      // before it is returned.
      holder = (ViewHolder) convertView.getTag();
    }
    
    BitcoinsProduct bitcoinProduct = getItem(position);
    // The amount view shows getPrice as plain text, and the price view fills the purchase_price
    // format string with getSku.
    holder.bitcoinAmountView.setText(String.valueOf(bitcoinProduct.getPrice()));
    holder.priceView.setText(String.format(context.getString(R.string.purchase_price), bitcoinProduct.getSku()));
    
    return convertView;
  }
  
  private class ViewHolder {
    TextView bitcoinAmountView;
    TextView bitcoinsView;
    TextView priceView;
  }
}
