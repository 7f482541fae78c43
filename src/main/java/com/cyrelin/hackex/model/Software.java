package com.cyrelin.hackex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrelin.hackex.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Software implements Parcelable {

  public int softwareId;
  public int typeId;
  public String name;
  public int level;
  public int price;
  public String description;
  public String use;
  public int order;

  public static String getSoftwareName(int typeId) {
    switch (typeId) {
      case 1:
        return "Firewall";
      case 2:
        return "Bypasser";
      case 3:
        return "Cracker";
      case 4:
        return "Encryptor";
      case 5:
        return "Antivirus";
      case 6:
        return "Spam";
      case 7:
        return "Spyware";
      case 8:
        return "Notepad";
      default:
        return "";
    }
  }

  public static String getLabel(int typeId, int level) {
    return getSoftwareName(typeId) + " level " + level;
  }

  public static HashMap<Integer, Software> mapFromJsonArray(JSONArray json) {
    HashMap<Integer, Software> softwareList = new HashMap<Integer, Software>();

    try {
      int len = json.length();
      for (int i = 0; i < len; i++) {
        Software software = Software.fromSoftwareJson(json.getJSONObject(i));
        softwareList.put(software.typeId, software);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return softwareList;
  }

  public static int getIconResource(int typeId) {
    switch (typeId) {
      case 1:
        return R.drawable.icon_firewall;
      case 2:
        return R.drawable.icon_bypasser;
      case 3:
        return R.drawable.icon_password_cracker;
      case 4:
        return R.drawable.icon_password_encryptor;
      case 5:
        return R.drawable.icon_antivirus;
      case 6:
        return R.drawable.icon_spam;
      case 7:
        return R.drawable.icon_spyware;
      case 8:
        return R.drawable.icon_notepad;
      default:
        return R.drawable.icon_firewall;
    }
  }

  public static Software fromJson(JSONObject json) {
    Software software = new Software();

    try {
      software.typeId = json.getInt("id");
      software.name = json.isNull("name") ? null : json.getString("name");
      software.level = json.getInt("level");
      software.price = json.getInt("price");
      software.description = json.isNull("description") ? null : json.getString("description");
      software.use = json.isNull("use") ? null : json.getString("use");
      software.order = json.getInt("order");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return software;
  }

  /**
   * Private method to create a software object from its API description
   */
  private static Software fromSoftwareJson(JSONObject json) {
    Software software = new Software();

    try {
      software.softwareId = json.getInt("software_id");
      software.typeId = json.has("software_type_id")
          ? json.getInt("software_type_id") : 0;
      software.name = json.isNull("name") ? null : json.getString("name");
      software.level = json.getInt("software_level");
      software.description = json.isNull("description") ? null : json.getString("description");
      software.use = json.isNull("use") ? null : json.getString("use");
      software.order = json.getInt("order");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return software;
  }

  public Software() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(softwareId);
    out.writeInt(typeId);
    out.writeString(name);
    out.writeInt(level);
  }

  public static final Creator<Software> CREATOR
      = new Creator<Software>() {
    public Software createFromParcel(Parcel in) {
      return new Software(in);
    }

    public Software[] newArray(int size) {
      return new Software[size];
    }
  };

  public Software(Parcel parcel) {
    softwareId = parcel.readInt();
    typeId = parcel.readInt();
    name = parcel.readString();
    level = parcel.readInt();
  }
}
