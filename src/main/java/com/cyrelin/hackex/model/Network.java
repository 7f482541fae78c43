package com.cyrelin.hackex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {

    public int id;
    public String name;
    public int level;
    public int price;
    public String download;
    public String upload;

    public static Network fromJson(JSONObject json) {
        Network network = new Network();

        try {
            network.id = json.getInt("network_id");
            network.name = json.isNull("name") ? null : json.getString("name");
            network.level = json.getInt("level");
            network.price = json.getInt("price");
            network.download = json.isNull("download") ? null : json.getString("download");
            network.upload = json.isNull("upload") ? null : json.getString("upload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return network;
    }
}
