package com.cyrelin.hackex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spyware {

  public int id;
  public int userId;
  public int victimUserId;
  public String victimIp;
  public int spywareLevel;
  public String text;

  public static Spyware fromJson(JSONObject json) {
    Spyware spyware = new Spyware();

    try {
      spyware.id = json.getInt("id");
      spyware.userId = json.getInt("user_id");
      spyware.victimUserId = json.getInt("victim_user_id");
      spyware.victimIp = json.isNull("victim_ip") ? null : json.getString("victim_ip");
      spyware.spywareLevel = json.getInt("spyware_level");
      spyware.text = json.isNull("text") ? null : json.getString("text");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return spyware;
  }

  public static List<Spyware> fromJsonArray(JSONArray arr) {
    List<Spyware> spywares = new ArrayList<Spyware>();

    try {
      int len = arr.length();
      for (int i = 0; i < len; i++) {
        spywares.add(Spyware.fromJson(arr.getJSONObject(i)));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return spywares;
  }
}
