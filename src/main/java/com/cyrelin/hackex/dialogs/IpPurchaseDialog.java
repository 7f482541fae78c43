/*
 * Sells the single IpProduct.GEN_IP_01 through the billing flow inherited from PurchaseDialog. On
 * start it loads that product's price, stores it on the enum with setSku and shows it in the price
 * label. Tapping the button row starts the purchase. When the base class reports the purchase
 * consumed, its token goes to WebServiceClient.verifyStorePurchase. A verified reply copies the
 * user's new ip into the default config, deletes the stored purchase record and calls
 * onIpPurchased. The callback also hears each dismiss.
 */
package com.cyrelin.hackex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.IpProduct;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.Collections;
import java.util.Map;

public class IpPurchaseDialog extends PurchaseDialog implements View.OnClickListener,
                                                                PurchaseDialog.PurchaseListener,
                                                                WebServiceClient.PurchaseVerifyCallback {

  public interface IpPurchaseCallback {

    void onIpPurchased();

    void onDismissed();
  }

  private IpPurchaseCallback callback;

  private RelativeLayout container;

  private TextView ipTitleView;
  private TextView priceView;
  private TextView titleView;
  /**
   * Set in onPurchaseConsumed and read in onPurchaseVerified to delete its local record.
   */
  private PurchaseInitializer purchase;

  private void purchaseIp() {
    // Does nothing once billing setup has failed.
    if (billingAvailable) {
      showSpinner();
      // getSku returns the price text stored in onStart. It becomes the payload handed back to
      // onPurchaseConsumed, which passes it to trackPurchase.
      purchaseItem(12003,
                   IpProduct.GEN_IP_01.getKey(),
                   IpProduct.GEN_IP_01.getSku());
      analytics.trackBeginCheckout(getString(R.string.ga_purchase_ip_screen),
                  getString(R.string.ga_event_purchase_ip_clicked),
                  IpProduct.GEN_IP_01.getKey(),
                  IpProduct.GEN_IP_01.getSku());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_purchase_ip, container, false);
    bindViews(v);
    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the same style that PurchaseDialog.onCreate already applies.
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    // Lets the base class deliver consumed and cancelled purchases to this dialog.
    setListener(this);
  }

  public void setCallback(IpPurchaseCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onPurchaseConsumed(PurchaseInitializer purchase, String payload) {
    this.purchase = purchase;
    WebServiceClient.getInstance(getActivity())
            .verifyStorePurchase(this, purchase.sku, purchase.purchaseToken);
    analytics.trackPurchase(getString(R.string.ga_purchase_ip_screen),
                getString(R.string.ga_event_purchase_ip_complete),
                purchase.sku,
                payload);
  }

  @Override
  public void onPurchaseVerified(User user) {
    hideSpinner();
    // Only the ip field of the returned user is copied, and the rest of the default config stays
    // as it was.
    AppEnvironment.getInstance().getDefaultConfig().ip = user.ip;
    if (purchase != null) {
      DatabaseHelper.getInstance(getActivity()).deletePurchase(purchase);
    }

    if (callback != null) {
      callback.onIpPurchased();
    }
  }

  @Override
  public void onError(String message) {
    hideSpinner();
    Dialogs.showAlert(getActivity(), "Error", message);
  }

  public void updatePrice() {
    // Runs after prices load, so the purchase_price format string receives the store's price text.
    priceView.setText(
            String.format(getString(R.string.purchase_price), IpProduct.GEN_IP_01.getSku()));
  }

  public void bindViews(View v) {
    titleView = (TextView) v.findViewById(R.id.text_title);
    ipTitleView = (TextView) v.findViewById(R.id.btn_ip_title);
    priceView = (TextView) v.findViewById(R.id.btn_ip_price);
    container = (RelativeLayout) v.findViewById(R.id.btn_gen_ip);
    // The whole row acts as the buy button, and onClick matches its id.
    container.setOnClickListener(this);

    titleView.setTypeface(titleTypeface);
    ipTitleView.setTypeface(labelTypeface);
    priceView.setTypeface(labelTypeface);
  }

  @Override
  public void onPurchaseCancelled() {
    hideSpinner();
  }

  @Override
  public void onResume() {
    super.onResume();
    analytics.trackScreen(getActivity(),
                getString(R.string.ga_purchase_ip_screen));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_gen_ip:
      purchaseIp();
      break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // callback is called without a null check, so setCallback has to run before the dialog can be
    // dismissed.
    callback.onDismissed();
  }

  @Override
  public void onStart() {
    super.onStart();
    showSpinner();
    initBilling(getActivity(),
                Collections.singletonList(IpProduct.GEN_IP_01.getKey()), new PricesListener() {
      @Override
      public void onPricesLoaded(Map<String, String> prices) {
        IpProduct.GEN_IP_01.setSku(prices.get(IpProduct.GEN_IP_01.getKey()));
        hideSpinner();
        updatePrice();
      }
    });
  }
}
