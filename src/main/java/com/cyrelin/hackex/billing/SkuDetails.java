/*
 * Holds one purchasable item's details, parsed once from a JSON string when constructed; the
 * fields are then read through the getters, and toString returns the raw JSON untouched.
 */
package com.cyrelin.hackex.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String price;

    String itemType;
    String type;

    String title;
    String description;
    String json;


    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;

        this.json = json;
        // Missing keys become empty strings because optString is used, so only JSON that cannot be
        // parsed at all throws JSONException.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
