package com.cyrelin.hackex.model;

import android.content.Context;
import android.util.Log;

import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.List;

public class PurchaseInitializer {

  private static final String TAG = PurchaseInitializer.class.getSimpleName();
  private static Context context;
  private static PurchaseInitializer bitcoinsItem;
  private static PurchaseInitializer overclocksItem;
  private static PurchaseInitializer ipItem;

  public int id;
  public String sku;
  public String purchaseToken;

  public PurchaseInitializer() {
  }

  public PurchaseInitializer(int id, String sku, String purchaseToken) {
    this.id = id;
    this.sku = sku;
    this.purchaseToken = purchaseToken;
  }

  public static void buyPendingItems(Context ctx) {
    context = ctx;

    // Query for pending purchases
    List<PurchaseInitializer> pending = DatabaseHelper.getInstance(ctx).getPurchasedItems();

    for (PurchaseInitializer initializer : pending) {
      if (initializer.sku.contains("bitcoins")) {
        // Purchased bitcoins, add to account and remove from DB
        bitcoinsItem = initializer;
        WebServiceClient.getInstance(ctx).addBitcoins(new WebServiceClient.BitcoinsCallback() {
          @Override
          public void onBitcoinsAdded(BankAccount updatedAccount) {
            // Update user's savings bitcoins
            Log.d(TAG, "Bitcoins successfully added to savings.");
            AppEnvironment.getInstance().getDefaultConfig().bank = updatedAccount;

            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(bitcoinsItem);
          }

          @Override
          public void onError(String msg) {
            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(bitcoinsItem);
          }
        }, initializer.sku, initializer.purchaseToken);
      } else if (initializer.sku.contains("overclocks")) {
        // Purchased overclocks, add to account and remove from DB
        overclocksItem = initializer;
        WebServiceClient.getInstance(ctx).addOverclocks(new WebServiceClient.OverclocksCallback() {
          @Override
          public void onOverclocksAdded(User updatedUser) {
            // Update user's overclocks
            Log.d(TAG, "Overclocks successfully added.");
            AppEnvironment.getInstance().getDefaultConfig().overclocks = updatedUser.overclocks;
            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(overclocksItem);
          }

          @Override
          public void onError(String msg) {
            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(overclocksItem);
          }
        }, initializer.sku, initializer.purchaseToken);
      } else if (initializer.sku.contains("gen_ip")) {
        // Purchased new IP, generate IP and update user's IP
        ipItem = initializer;
        WebServiceClient.getInstance(ctx).verifyStorePurchase(new WebServiceClient.PurchaseVerifyCallback() {
          @Override
          public void onPurchaseVerified(User updatedUser) {
            // Update user's IP
            Log.d(TAG, "New IP successfully generated.");
            AppEnvironment.getInstance().getDefaultConfig().ip = updatedUser.ip;

            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(ipItem);
          }

          @Override
          public void onError(String msg) {
            // Delete purchase record from the DB
            DatabaseHelper.getInstance(context).deletePurchase(ipItem);
          }
        }, initializer.sku, initializer.purchaseToken);
      }
    }
  }
}
