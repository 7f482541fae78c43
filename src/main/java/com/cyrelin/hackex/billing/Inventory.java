package com.cyrelin.hackex.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the player's owned purchases, as queried from Google Play.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, BillingPurchase> purchaseMap = new HashMap<String, BillingPurchase>();

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
