package com.cyrelin.hackex.model;

import com.cyrelin.hackex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

  public int id;
  public String name;
  public int level;
  public int price;
  public int osTypeId;
  public String description;
  public String processor;

  public static int getDeviceIcon(int deviceType) {
    switch (deviceType) {
      case 4204:
      case 4205:
      case 4206:
        return R.drawable.icon_device_bolt;
      case 4207:
      case 4208:
      case 4209:
      case 4210:
      case 4211:
        return R.drawable.icon_device_nova;
      default:
        return R.drawable.icon_device_raider;
    }
  }

  public static Device fromJson(JSONObject json) {
    Device device = new Device();

    try {
      device.id = json.getInt("device_id");
      device.name = json.isNull("name") ? null : json.getString("name");
      device.level = json.getInt("level");
      device.price = json.getInt("price");
      device.osTypeId = json.getInt("os_type_id");
      device.description = json.isNull("description") ? null : json.getString("description");
      device.processor = json.isNull("processor") ? null : json.getString("processor");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return device;
  }
}
