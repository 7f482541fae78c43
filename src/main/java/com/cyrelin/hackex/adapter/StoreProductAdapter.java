/*
 * Binds store items to list rows, each showing a name, an optional level, a price and a buy
 * button. The price is coloured green or red depending on whether the bank balance read once at
 * construction covers it. New rows are inflated, styled and cached in a ViewHolder, and recycled
 * rows reuse that holder from the view tag. Each bind stores the row's item on its buy button. The
 * adapter is the one click listener for every button and forwards that item's fields to the
 * PurchaseListener.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.Device;
import com.cyrelin.hackex.model.InventoryItem;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.List;

/**
 * This adapter provides view containing item information.
 * 
 */
public class StoreProductAdapter extends ArrayAdapter<InventoryItem> implements View.OnClickListener {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Balance snapshot, assigned only in the constructor, so prices are compared against the balance
   * as it was when this adapter was built.
   */
  private int funds = 0;
  private PurchaseListener listener;
  
  /**
   * Receives the type, id, name and price of the item whose buy button was pressed.
   */
  public interface PurchaseListener {
    void onPurchase(int type, int id, String name, int price);
  }
  
  
  public StoreProductAdapter(Context context, PurchaseListener listener, List<InventoryItem> items) {
    // getView is overridden and inflates its own layout, so it does not build rows from this
    // resource argument.
    super(context, R.id.row, items);
    this.listener = listener;
    this.context = context;
    
    funds = AppEnvironment.getInstance().getDefaultConfig().bank.getBalance();
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    // Only a fresh row needs inflating, view lookup and typeface setup; a recycled row already
    // carries its holder in its tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.store_products_list_row, null);
      holder = new ViewHolder();
      
      // Both typefaces are loaded from assets each time a new row is created, not once per
      // adapter.
      Typeface typeface = Typeface.createFromAsset(context.getAssets(),"UnitedSansRgMd.otf");
      Typeface typefaceBtn = Typeface.createFromAsset(context.getAssets(),"UnitedSansSmExHv.otf");
      holder.productView = (TextView) convertView.findViewById(R.id.text_product);
      holder.levelView = (TextView) convertView.findViewById(R.id.text_level);
      holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
      holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
      holder.dividerView = (ImageView) convertView.findViewById(R.id.img_divider);
      holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
      // One shared listener serves all rows; onClick tells rows apart by the button's tag, set
      // below.
      holder.buyButton.setOnClickListener(this);
      holder.productView.setTypeface(typeface);
      holder.levelView.setTypeface(typeface);
      holder.priceView.setTypeface(typeface);
      holder.buyButton.setTypeface(typefaceBtn);
      
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    InventoryItem item = getItem(position);
    
    holder.priceView.setText(BitcoinsProduct.formatNumber (item.price));
    // With funds 500, a price of 500 shows green and a price of 501 shows red.
    if (funds >= item.price) {
      holder.priceView.setTextColor(context.getResources().getColor(R.color.hackex_green));
    }
    else {
      holder.priceView.setTextColor(context.getResources().getColor(R.color.hackex_red));
    }
    
    // item types: 3 = software, 1 = device, 2 = network
    if (item.type == 3) {
      holder.iconView.setBackgroundResource(Software.getIconResource(item.id));
      holder.productView.setText(item.name);
      // Software with id 8 shows no level and hides the divider, while every other software id
      // shows "Level n".
      if (item.id != 8) {
        holder.levelView.setText("Level " + item.level);
        holder.dividerView.setVisibility(View.VISIBLE);
      }
      else {
        holder.dividerView.setVisibility(View.GONE);
        holder.levelView.setText("");
      }
    }
    else if (item.type == 1) {
      holder.iconView.setBackgroundResource(Device.getDeviceIcon(item.id));
      holder.productView.setText("Device: " + item.name);
      // Level text is cleared because a recycled row may still hold a previous software row's
      // level; a type other than 1, 2 or 3 leaves the icon, name and level views untouched.
      holder.dividerView.setVisibility(View.GONE);
      holder.levelView.setText(""); 
    }
    else if(item.type == 2) {
      holder.iconView.setBackgroundResource(R.drawable.icon_network);
      holder.productView.setText("Network: " + item.name);
      holder.dividerView.setVisibility(View.GONE);
      holder.levelView.setText(""); 
    }
    
    // Reset on every bind so a recycled button reports the item now shown, not the one its row was
    // first created for.
    holder.buyButton.setTag(item);
    
    return convertView;
  }

  @Override
  public void onClick(View view) {
    // Depends on getView having tagged the button with its InventoryItem.
    InventoryItem item = (InventoryItem) view.getTag();
    listener.onPurchase (item.type, item.id, item.name, item.price);
  }
  
  private static class ViewHolder {
    TextView productView;
    TextView levelView;
    TextView priceView;
    Button buyButton;
    ImageView iconView;
    ImageView dividerView;
  }
}
