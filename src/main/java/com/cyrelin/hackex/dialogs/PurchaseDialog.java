/*
 * Wraps BillingHelper for in-app purchases and hands results to a PurchaseListener set by the
 * subclass. initBilling creates the helper once, runs setup, queries inventory for the given keys,
 * reports their prices through a PricesListener, then consumes any BitcoinsProduct purchases
 * already owned. purchaseItem launches the store flow with the username as developer payload. A
 * finished purchase with a matching payload is consumed, and the consume listener builds a
 * PurchaseInitializer, saves it through DatabaseHelper and passes it on. onDestroy disposes the
 * helper, and most helper callbacks return early once it is null.
 */
package com.cyrelin.hackex.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrelin.hackex.billing.BillingHelper;
import com.cyrelin.hackex.billing.BillingPurchase;
import com.cyrelin.hackex.billing.BillingResult;
import com.cyrelin.hackex.billing.Inventory;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDialog extends BaseDialog {

  protected BillingHelper billingHelper;
  /**
   * Starts true and is cleared only when setup fails; subclasses check it before starting a
   * purchase.
   */
  protected boolean billingAvailable = true;
  private PurchaseListener listener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("PurchaseDialog",
          "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    // debugMode is raised in purchaseItem while the store flow is open and cleared here once any
    // result returns.
    AppEnvironment.debugMode = false;

    if (billingHelper != null) {
      // Pass on the activity result to the helper for handling
      if (resultCode == 0) {
        listener.onPurchaseCancelled();
        disposeHelper();
      } else {
        // A result the helper does not claim falls back to the default fragment handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
          super.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  /**
   * message is not sent to the store: ConsumeFinishedListener keeps it and hands it back as the
   * payload of onPurchaseConsumed. Nothing happens without a helper or a username.
   */
  protected void purchaseItem(int requestCode, final String item, final String message) {

    if (billingHelper != null) {

      AppEnvironment.debugMode = true;

      String username = AppEnvironment.getInstance().getDefaultConfig().username;

      if (username != null) {
        // The username goes in as developer payload, and isPurchaseValid later compares it with
        // the payload on the returned purchase.
        billingHelper.launchPurchaseFlow(getActivity(),
                        item,
                        requestCode,
                        new BillingHelper.SetupListener() {
                          @Override
                          public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
                            Log.d("PurchaseDialog",
                                  "Purchase finished: " + result + ", purchase: "
                                  + purchase);

                            // The helper was disposed while the store flow was open, so the result
                            // is ignored.
                            if (billingHelper == null) {
                              return;
                            }

                            if (result.isFailure()) {
                              onPurchaseError("Error purchasing: " + result);
                            } else if (!isPurchaseValid(purchase)) {
                              onPurchaseError(
                                      "Error purchasing. Authenticity verification failed.");
                            } else {
                              // purchase successful
                              Log.d("PurchaseDialog", "Purchase successful.");
                              billingHelper
                                      .consumeAsync(purchase,
                                         new ConsumeFinishedListener(message));
                            }
                          }
                        }, username);
      }
    }
  }

  public void initBilling(final Context context,
          final List<String> skus,
          final PricesListener pricesListener) {
    // A second call while the helper exists does nothing, so prices are queried once per helper.
    if (billingHelper == null) {
      String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

      // Create the helper, passing it our context and the public key to verify signatures with
      billingHelper = new BillingHelper(context, base64EncodedPublicKey);
      billingHelper.enableDebugLogging(false);

      // Start setup. This is asynchronous and the specified listener
      // will be called once setup completes.
      billingHelper.startSetup(new BillingHelper.InventoryListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
          Log.d("PurchaseDialog", "Setup finished.");

          if (!result.isSuccess()) {
            // Cleared before the alert, so subclasses ignore purchase taps from here on.
            billingAvailable = false;
            onPurchaseError(
                    "Problem setting up in-app billing. Google Play in-app billing is not supported on this device.");
            return;
          }

          // Have we been disposed of in the meantime? If so, quit.
          if (billingHelper == null) {
            return;
          }

          // IAB is fully set up. Now, let's get an inventory of stuff we own.
          Log.d("PurchaseDialog", "Setup successful. Querying inventory.");
          billingHelper.queryInventoryAsync(true,
                          skus,
                          new BillingHelper.PurchaseFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                              if (billingHelper == null) {
                                return;
                              }

                              if (result.isFailure()) {
                                onPurchaseError("Failed to query inventory: " + result);
                              } else {
                                // Keys without store details are left out, so Map.get gives null
                                // for them. For example, four keys with three known produce a map
                                // of three entries.
                                Map<String, String> prices = new HashMap<String, String>();
                                for (String sku : skus) {
                                  if (inventory.hasDetails(sku)) {
                                    prices.put(sku, inventory.getSkuDetails(sku).getPrice());
                                  }
                                }

                                // Prices are delivered first, and consuming previously owned items
                                // follows.
                                pricesListener.onPricesLoaded(prices);

                                // Consume any accumulated items already purchased in the past
                                consumeOwned(inventory);
                              }
                            }
                          });
        }
      });
    }
  }

  /**
   * Checks only BitcoinsProduct keys, whatever keys were queried. Each owned purchase with a
   * matching payload is consumed, and that product's getSku value goes in as the payload.
   */
  public void consumeOwned(Inventory inventory) {
    for (BitcoinsProduct product : BitcoinsProduct.values()) {
      BillingPurchase p = inventory.getPurchase(product.getKey());
      if (p != null && this.isPurchaseValid(p)) {
        Log.d("PurchaseDialog", "Consuming item: " + product.getKey());
        billingHelper
                .consumeAsync(inventory.getPurchase(product.getKey()),
                   new ConsumeFinishedListener(
                           product.getSku()));
      }
    }
  }

  public void setListener(PurchaseListener listener) {
    this.listener = listener;
  }

  /**
   * A purchase counts as valid when its developer payload equals the current username, so one made
   * under another username fails.
   */
  boolean isPurchaseValid(BillingPurchase purchase) {
    return purchase.getDeveloperPayload()
            .equals(AppEnvironment.getInstance().getDefaultConfig().username);
  }

  /**
   * Also resets debugMode; a second call only resets the flag and logs, since the helper is
   * already null.
   */
  public void disposeHelper() {
    AppEnvironment.debugMode = false;
    Log.d("PurchaseDialog", "Destroying helper.");
    if (billingHelper != null) {
      billingHelper.dispose();
      billingHelper = null;
    }
  }

  /**
   * Hides the spinner so the dialog is usable again behind the alert.
   */
  void onPurchaseError(String message) {
    Log.e("PurchaseDialog", "**** Purchase Error: " + message);
    hideSpinner();
    showAlert(message);
  }

  void showAlert(String message) {
    AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
    bld.setMessage(message);
    bld.setNeutralButton("OK", null);
    Log.d("PurchaseDialog", "Showing alert dialog: " + message);
    bld.create().show();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    disposeHelper();
  }

  interface PricesListener {

    void onPricesLoaded(Map<String, String> prices);
  }


  interface PurchaseListener {

    void onPurchaseConsumed(PurchaseInitializer purchase, String message);

    void onPurchaseCancelled();
  }


  /**
   * Carries the message from purchaseItem or consumeOwned through the consume call to
   * onPurchaseConsumed.
   */
  private class ConsumeFinishedListener implements BillingHelper.ConsumeListener {

    private String payload;

    public ConsumeFinishedListener(String payload) {
      this.payload = payload;
    }

    @Override
    public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
      if (billingHelper == null) {
        return;
      }

      if (result.isSuccess()) {
        String sku = "";
        try {
          // Both productId and purchaseToken come from the purchase's original JSON. If either one
          // is missing, the exception is printed and the listener is not called.
          JSONObject data = new JSONObject(purchase.getOriginalJson());
          sku = data.getString("productId");
          String purchaseToken = data.getString("purchaseToken");

          Log.d("PurchaseDialog", "Consumption successful.");
          PurchaseInitializer pi =
                  new PurchaseInitializer(AppEnvironment.getInstance().getDefaultConfig().id,
                                          sku,
                                          purchaseToken);
          // The record is saved before the subclass contacts the server, and it stays until that
          // subclass deletes it after the server confirms.
          DatabaseHelper.getInstance(getActivity()).addPurchasedItem(pi);
          listener.onPurchaseConsumed(pi, payload);

        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        onPurchaseError("Error while consuming: " + result);
      }

      Log.d("PurchaseDialog", "End consumption flow.");
    }
  }
}
