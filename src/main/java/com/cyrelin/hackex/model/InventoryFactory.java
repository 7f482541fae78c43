package com.cyrelin.hackex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InventoryFactory {

    public InventoryFactory() {
    }

    public static List<InventoryItem> buildInventory(JSONArray softwares, JSONArray devices, JSONArray networks) {
        List<InventoryItem> items = new ArrayList<InventoryItem>();
        int softwLen = softwares.length();
        int deviceLen = devices.length();
        int networkLen = networks.length();

        try {
            for (int i = 0; i < deviceLen; i++) {
                items.add(InventoryItem.fromDevice(Device.fromJson(devices.getJSONObject(i))));
            }
            for (int i = 0; i < networkLen; i++) {
                items.add(InventoryItem.fromNetwork(Network.fromJson(networks.getJSONObject(i))));
            }
            for (int i = 0; i < softwLen; i++) {
                items.add(InventoryItem.fromSoftware(Software.fromJson(softwares.getJSONObject(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }
}
