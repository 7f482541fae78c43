/*
 * Turns a server JSON object holding "spam" and "spyware" arrays into one flat list of Attack
 * records. Each record is tagged with a numeric type that getTypeName maps back to a label. Parse
 * errors are printed and swallowed, so callers always get a list, possibly partial, rather than an
 * exception.
 */
package com.cyrelin.hackex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attack {
	
	public int id;
	public String victimIp;
	public int level;
	// 6 = spam, 7 = spyware
	public int type;
	
	/**
	 * Any type other than 6 or 7, including the default 0, yields an empty string.
	 */
	public String getTypeName(){
		
		switch (type) {
		case 6:
			return "Spam";
			
		case 7:
			return "Spyware";
		default:
			return "";
		}
	}
	
	public Attack(){}
	
	/**
	 * Spam entries come first, then spyware. A missing "spam" key throws before either loop and
	 * gives an empty list. A missing "spyware" key keeps the spam entries already added.
	 */
	public static List<Attack> listFromJson(JSONObject json){
		
		List<Attack> list = new ArrayList<Attack>();
		
    	try {
    		
    		JSONArray spamArray = json.getJSONArray("spam");  
    		
    		for (int i = 0, len = spamArray.length(); i < len; ++i) {
				list.add(Attack.spamFromJson(spamArray.getJSONObject(i)));
			}
    		
    		JSONArray spywareArray = json.getJSONArray("spyware");
    		
    		for (int i = 0, len = spywareArray.length(); i < len; ++i) {
				list.add(Attack.spywareFromJson(spywareArray.getJSONObject(i)));
			}    				
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return list;
	}
	
	private static Attack spamFromJson(JSONObject json){
		
		Attack spamAttack = new Attack();
		
		try {
			spamAttack.id				= json.getInt("id");
			spamAttack.victimIp			= json.isNull("victim_ip") 	? null : json.getString("victim_ip");
			spamAttack.level			= json.getInt("spam_level");
			spamAttack.type				= 6;
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return spamAttack;
	}
	
	private static Attack spywareFromJson(JSONObject json){
		
		Attack spywareAttack = new Attack();
		
		try {
			spywareAttack.id			= json.getInt("id");
			spywareAttack.victimIp		= json.isNull("victim_ip") 	? null : json.getString("victim_ip");
			spywareAttack.level			= json.getInt("spyware_level");
			spywareAttack.type			= 7;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return spywareAttack;
	}
}
