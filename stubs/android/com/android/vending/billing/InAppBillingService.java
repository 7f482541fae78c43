/* Stand-in for the far side of IInAppBillingService: the Play Store's in-app billing service (not served here).
 * It answers as a store where nothing is ever paid for:
 *   isBillingSupported: OK; getSkuDetails: each product id asked for, without a price (there is no store listing);
 *   getBuyIntent: USER_CANCELED (1), so the purchase flow never charges anything;
 *   getPurchases: only the purchases a test registered with addOwnedPurchase(json, signature);
 *   consumePurchase: OK for a registered purchase's token (which removes it), ITEM_NOT_OWNED (8) otherwise.
 * A test's own call is the only way to own a purchase: addOwnedPurchase(purchaseJson, signature) with the purchase
 * JSON and signature as Play hands them out ("productId", "purchaseToken", "developerPayload"...); reset() forgets. */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

    private static final List<String[]> owned = new ArrayList<>(); // {productId, purchaseToken, json, signature}

    public static synchronized void addOwnedPurchase(String purchaseJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseJson);
        owned.add(new String[] {o.getString("productId"), o.optString("purchaseToken"), purchaseJson, signature});
    }

    public static synchronized void reset() {
        owned.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\"}");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (InAppBillingService.class) {
            for (String[] p : owned) {
                skus.add(p[0]);
                data.add(p[2]);
                signatures.add(p[3]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingService.class) {
            for (String[] p : owned) {
                if (p[1].equals(purchaseToken)) {
                    owned.remove(p);
                    return 0;
                }
            }
        }
        return 8;
    }
}
