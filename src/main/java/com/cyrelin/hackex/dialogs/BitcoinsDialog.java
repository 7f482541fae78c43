/*
 * Shows the four BitcoinsProduct entries in a grid and turns a completed store purchase into
 * bitcoins on the server. On start it asks the PurchaseDialog base to set up billing for the four
 * product keys. The returned price strings are stored on each enum entry through setSku, and then
 * the grid is filled. A tap starts the base purchase flow. When the base reports the purchase
 * consumed, its token goes to WebServiceClient.addBitcoins, and the onBitcoinsAdded reply stores
 * the new bank, deletes the saved purchase record and notifies the optional PurchaseCallback.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.BitcoinAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.BankAccount;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BitcoinsDialog extends PurchaseDialog implements PurchaseDialog.PurchaseListener,
                                                              WebServiceClient.BitcoinsCallback {

  /**
   * Set by onPurchaseConsumed so the server reply can delete this purchase's database record; it
   * is null until a purchase has been consumed.
   */
  private PurchaseInitializer purchase;

  public interface PurchaseCallback {

    void onBitcoinsAdded();
  }

  private BitcoinAdapter adapter;

  private PurchaseCallback callback;

  /**
   * Backing list for the grid adapter, refilled in place by loadProducts.
   */
  private List<BitcoinsProduct> products = new ArrayList<>();

  private GridView gridView;
  private TextView disclaimerView;
  private TextView descView;

  /**
   * The spinner stays until a reply, cancel or error hides it. The product's getSku value, which
   * onStart filled with the store price text, goes in as the message and comes back as the payload
   * in onPurchaseConsumed.
   */
  private void startPurchase(BitcoinsProduct product) {
    showSpinner();
    purchaseItem(12001, product.getKey(), product.getSku());
    analytics.trackBeginCheckout(getString(R.string.ga_purchase_bitcoins_screen),
                getString(R.string.ga_event_purchase_bitcoins_clicked),
                product.getKey(),
                product.getSku());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View v =
            inflater
                    .inflate(R.layout.dialog_purchase_bitcoins_grid_layout, container, false);
    bindViews(v);
    applyFonts();

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers this dialog so the base class can deliver consumed and cancelled purchases here;
    // it must be set before any purchase result arrives.
    setListener(this);
  }

  public void setCallback(PurchaseCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onBitcoinsAdded(BankAccount bank) {
    hideSpinner();
    Log.d("purchaseBitcoinsDialog", "Bitcoins successfully added to savings.");
    // Replaces the cached bank with the server's copy, so later reads of the default config see
    // the credited balance.
    AppEnvironment.getInstance().getDefaultConfig().bank = bank;
    if (purchase != null) {
      // Once the server has credited the purchase, the record saved by the base class's consume
      // listener is no longer kept.
      DatabaseHelper.getInstance(getActivity()).deletePurchase(purchase);
    }

    if (callback != null) {
      callback.onBitcoinsAdded();
    }

  }

  @Override
  public void onPurchaseConsumed(PurchaseInitializer purchase, String payload) {
    this.purchase = purchase;
    // The reply comes through this dialog's BitcoinsCallback methods, onBitcoinsAdded or onError,
    // and both of them hide the spinner shown in startPurchase.
    WebServiceClient.getInstance(getActivity()).addBitcoins(this,
                                                            purchase.sku,
                                                            purchase.purchaseToken);
    analytics.trackPurchase(getString(R.string.ga_purchase_bitcoins_screen),
                getString(R.string.ga_event_purchase_bitcoins_complete),
                purchase.sku,
                payload);
  }

  @Override
  public void onError(String message) {
    hideSpinner();
    Dialogs.showAlert(getActivity(), "Error", message);
  }

  public void applyFonts() {
    descView.setTypeface(titleTypeface);
    disclaimerView.setTypeface(titleTypeface);
  }

  public void loadProducts() {
    products.clear();

    // Adds every enum entry in declaration order, so an entry whose key had no price is still
    // shown, with the null that setSku received.
    for (BitcoinsProduct product : BitcoinsProduct.values()) {
      products.add(product);
    }
    setupGrid();
  }

  public void setupGrid() {
    adapter = new BitcoinAdapter(getActivity(), products);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // billingAvailable turns false when billing setup fails, and from then on taps do nothing.
        if (billingAvailable) {
          startPurchase((BitcoinsProduct) parent.getItemAtPosition(position));
        }
      }
    });

  }

  public void bindViews(View v) {
    gridView = (GridView) v.findViewById(R.id.gridview);
    disclaimerView = (TextView) v.findViewById(R.id.text_disclaimer);
    descView = (TextView) v.findViewById(R.id.text_desc);
  }

  @Override
  public void onPurchaseCancelled() {
    hideSpinner();
  }

  @Override
  public void onResume() {
    super.onResume();
    analytics.trackScreen(getActivity(),
                getString(R.string.ga_purchase_bitcoins_screen));
  }

  @Override
  public void onStart() {
    super.onStart();
    // The spinner stays until onPricesLoaded hides it; if setup or the inventory query fails,
    // onPurchaseError hides it instead.
    showSpinner();
    initBilling(getActivity(),
                Arrays.asList(BitcoinsProduct.BITCOINS_001.getKey(),
                              BitcoinsProduct.BITCOINS_002.getKey(),
                              BitcoinsProduct.BITCOINS_003.getKey(),
                              BitcoinsProduct.BITCOINS_004.getKey()), new PricesListener() {
      @Override
      public void onPricesLoaded(Map<String, String> prices) {
        // Map values are price strings keyed by product key, and a key without store details
        // yields null here.
        BitcoinsProduct.BITCOINS_001.setSku(prices.get(BitcoinsProduct.BITCOINS_001.getKey()));
        BitcoinsProduct.BITCOINS_002.setSku(prices.get(BitcoinsProduct.BITCOINS_002.getKey()));
        BitcoinsProduct.BITCOINS_003.setSku(prices.get(BitcoinsProduct.BITCOINS_003.getKey()));
        BitcoinsProduct.BITCOINS_004.setSku(prices.get(BitcoinsProduct.BITCOINS_004.getKey()));
        loadProducts();
        hideSpinner();
      }
    });
  }
}
