/*
 * Holds one user log entry read from JSON and keeps its text HTML-escaped with listed words
 * masked; fromJson builds instances, encodeFromSpanned replaces the text and appendMessage
 * prepends timestamped lines.
 */
package com.cyrelin.hackex.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.cyrelin.hackex.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLog {
	
	private static final String TAG = UserLog.class.getSimpleName();
		
	public int id;
	public int userId;
	public String text;
	public String lastUpdated;	
	
	private TimeUtils timeFormatter = new TimeUtils();
	
	public UserLog(){}
	
	static public UserLog fromJson(JSONObject json){	
		
		UserLog log = new UserLog();
		
		try {
			// A missing or mistyped key stops the assignments here, so later fields keep 0 or null
			// and the partly filled log is still returned.
			log.id		 	= json.getInt("id");
			log.userId	 	= json.getInt("user_id");
			log.text	 	= json.getString("text");
			log.lastUpdated	= json.getString("last_updated");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return log;
	}
	
	public String encodeFromSpanned(Spanned spanned) {
		
		String html =
				Html.toHtml(spanned);
		
		String escape = TextUtils.htmlEncode(html);		
		// Masking runs after escaping, so it matches against the encoded string.
		String cleaned = censorProfanity(escape);
		
		return (text = cleaned);
	}
	
	public String appendMessage(String msg){	
		
		if (msg != null) {
			
			// The whole entry, including its line break tag, is escaped, and it goes before
			// existing text so the newest entry comes first.
			String entry = TextUtils.htmlEncode("[" + timeFormatter.formatShortNow() + "] " + msg + "<br/>");
			
			return (text = entry + (text == null ? "" : text));
		}
		
		return text;
	}

	public String censorProfanity(String string){
		String[] profanities = new String[]{"fag", "nigger", "nigga", "bitch", "rape", "raping", "sex", "fuck", "chink", "shit", "dick", "cock"};
		String replacement = "!@#%";

        for (int i = 0; i < profanities.length; i ++)
			string = string.replaceAll("(?i)" + profanities[i], replacement);
		
		return string;
	}
}
