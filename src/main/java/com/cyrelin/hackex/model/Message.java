/*
 * Holds one contact or message row and builds it from two JSON shapes: contact listings through
 * fromJson and message entries through fromMessageJson, each with a list wrapper. Instances also
 * travel between Android components through Parcelable. The constructor taking a Parcel reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.cyrelin.hackex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Parcelable {
	
	public int id;
	public int userId;
	public int contactUserId;
	public String username;
	public String ip;	
	public int level;
	public int reputation;
	public String text;
	public int status;	
	public String timestamp;
	
	public Message(){}
	
	/**
	 * Field order must match writeToParcel exactly. A Parcel carries no field names, so adding or
	 * reordering a field on only one side shifts every later value.
	 */
	public Message(Parcel in) {
		id = in.readInt();
		userId = in.readInt();
		contactUserId = in.readInt();
		username = in.readString();
		ip = in.readString();
		level = in.readInt();
		reputation = in.readInt();
		text = in.readString();
		status = in.readInt();
		timestamp = in.readString();
	}
	
	/**
	 * Contact shape: fills level and reputation but leaves text, status and timestamp unset. A bad
	 * or missing key stops parsing at that point and returns the object filled so far.
	 */
	public static Message fromJson(JSONObject json){
		Message msg = new Message();
		try {
			msg.id				= json.getInt("id");
			msg.userId			= json.getInt("user_id");
			msg.contactUserId	= json.getInt("contact_user_id");
			msg.username		= json.isNull("username") 				? null : json.getString("username");
			msg.ip				= json.isNull("ip") 					? null : json.getString("ip");			
			msg.level			= json.getInt("level");
			msg.reputation		= json.getInt("reputation");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * If one element fails to parse as an object, the loop stops and the rows already added are
	 * returned.
	 */
	public static List<Message> listFromJson(JSONArray json){
		
		List<Message> list = new ArrayList<Message>();
		
		try {								
			for (int i = 0, len = json.length(); i < len; ++i) {
				list.add(Message.fromJson(json.getJSONObject(i)));
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * Message shape: the contact id, name and ip come from the from_contact_ keys, while level and
	 * reputation stay 0.
	 */
	public static Message fromMessageJson(JSONObject json){
		Message msg = new Message();
				
		try {
			msg.id				= json.getInt("id");
			msg.userId			= json.getInt("user_id");
			msg.contactUserId	= json.getInt("from_contact_user_id");
			msg.username		= json.isNull("from_contact_username") 	? null : json.getString("from_contact_username");
			msg.ip				= json.isNull("from_contact_ip") 		? null : json.getString("from_contact_ip");
			msg.text				= json.isNull("message") 			? null : json.getString("message");
			msg.timestamp		= json.isNull("timestamp") 				? null : json.getString("timestamp");
			msg.status			= json.getInt("status");
		} catch (JSONException e) {		
			e.printStackTrace();
		}
		
		return msg;
	}
	
	public static List<Message> listFromMessageJson(JSONArray json){
		
		List<Message> list = new ArrayList<Message>();
		
		try {								
			for (int i = 0, len = json.length(); i < len; ++i) {
				list.add(Message.fromMessageJson(json.getJSONObject(i)));
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeInt(contactUserId);
		dest.writeString(username);
		dest.writeString(ip);
		dest.writeInt(level);
		dest.writeInt(reputation);
		dest.writeString(text);
		dest.writeInt(status);
		dest.writeString(timestamp);
	}
	
	/**
	 * Required by Parcelable so Android can rebuild Message objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
