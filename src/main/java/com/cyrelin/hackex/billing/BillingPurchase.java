package com.cyrelin.hackex.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, as Google Play describes it in its purchase JSON.
 */
public class BillingPurchase {
    String sku;
    String token;
    String developerPayload;
    String originalJson;

    public BillingPurchase(String json) throws JSONException {
        this.originalJson = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "BillingPurchase:" + originalJson;
    }
}
