package com.cyrelin.hackex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spam {

  public int id;
  public int userId;
  public int victimUserId;
  public String victimIp;
  public int spamLevel;
  public int earningRateHr;
  public int totalEarnings;
  public String startedAt;
  public String lastCollectedAt;

  public static Spam fromJson(JSONObject json) {
    Spam spam = new Spam();

    try {
      spam.id = json.getInt("id");
      spam.userId = json.getInt("user_id");
      spam.victimUserId = json.getInt("victim_user_id");
      spam.victimIp = json.isNull("victim_ip") ? null : json.getString("victim_ip");
      spam.spamLevel = json.getInt("spam_level");
      spam.earningRateHr = json.getInt("earning_rate_hr");
      spam.totalEarnings = json.getInt("total_earnings");
      spam.startedAt = json.isNull("started_at") ? null : json.getString("started_at");
      spam.lastCollectedAt = json.isNull("last_collected_at") ? null :
          json.getString("last_collected_at");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return spam;
  }

  public static List<Spam> fromJsonArray(JSONArray arr) {
    List<Spam> spams = new ArrayList<Spam>();

    try {
      int len = arr.length();
      for (int i = 0; i < len; i++) {
        spams.add(Spam.fromJson(arr.getJSONObject(i)));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return spams;
  }
}
