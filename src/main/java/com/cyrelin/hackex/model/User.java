/*
 * Models a player in several forms, each built by its own JSON factory: a full profile, a victim
 * view, a ranking row or a plain list entry. Profile and victim payloads carry nested bank,
 * software, log, device, network and game objects. Each of these is parsed only when its key is
 * present and non-null, and is otherwise left null. resolve and setActive mark an instance as
 * active, updateFrom merges fresh progress data into an existing instance, and getBadgeResource
 * maps the level to a drawable.
 */
package com.cyrelin.hackex.model;

import android.content.Context;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.utils.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public int id = 0;
	public String label = null;
	public String username = null;
	public String ip = null;
	public String createdAt = null;

	public int wallpaper = 1;
	public String authToken = null;

    /**
     * Only fromJson fills these. The profile and victim factories reset them to 0.
     */
    private int softwareId = 0;
    private int softwareLevel = 0;

	// Profile data
	public int level;
	public int reputation;
	public int ptsToNextLevel;
	public int levelProgress;
	public int status;
	
	public int overclocks;

    public int overallScore;
	
	// Ranking data
	public int rank;
	
	/**
	 * Set only through setActive. resolve sets it for a preferred user, and every constructor
	 * leaves it false.
	 */
	private boolean active = false;
	
	public boolean passwordCracked = false;
	/**
	 * -1 means no encryption level was received. fromVictimJson overwrites it only when the key is
	 * present and non-null.
	 */
	public int victimEncryptionLevel = -1;
	
	public BankAccount bank;
	/**
	 * Filled only by fromProfileJson and fromVictimJson when "user_software" is present; null
	 * otherwise.
	 */
	public HashMap<Integer, Software> software;
	public UserLog log;
	public Device device;
	public Network network;
	public GameSettings game;

	/**
	 * Repeats the field defaults, so a fresh User has no id (hasId is false) and is inactive.
	 */
	public User(){
		id = 0;
		active = false;
		
		passwordCracked = false;
		victimEncryptionLevel = -1;
	}
	
	/**
	 * Used for ranking rows. The field initializers still apply, so id stays 0 and
	 * victimEncryptionLevel stays -1.
	 */
	public User(int rank, String username, int overallScore, int reputation, int level){
		this.rank = rank;
		this.username = username;
		this.overallScore = overallScore;
		this.reputation = reputation;
		this.level = level;
	}
		
	/**
	 * Returns the preferred user itself, mutated to active. When it is null, returns a new
	 * inactive User with no id.
	 */
	public static User resolve(Context context, User preferredUser) {

		User user = null;
		
		if (preferredUser != null) {
			user = preferredUser;
			user.setActive(true);
		} else {
			user = new User();
		}
		
		return user;		
	}
	
	/**
	 * Reads only the ranking fields. No id is read, so hasId returns false for these users.
	 */
	public static User fromRankingJson(JSONObject json){

		User user = new User();
		
    	try {
    		user.username			= json.isNull("username") 			? null : json.getString("username");
    		user.level				= json.getInt("level");
    		user.reputation			= json.getInt("reputation");
            user.rank               = json.getInt("rank");
            user.overallScore       = json.getInt("overall_score");
    	} catch (JSONException e) {	
    		e.printStackTrace();
    	}
    	
    	return user;
	}
	
	public static List<User> listFromRankingJson(JSONArray json){

		List<User> list = new ArrayList<User>();

		try {								
			for (int i = 0, len = json.length(); i < len; ++i) {
				list.add(User.fromRankingJson(json.getJSONObject(i)));
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * The only factory that reads software_id and software_level. Any missing key aborts parsing
	 * and returns the user filled so far.
	 */
	public static User fromJson(JSONObject json){

		User user = new User();
		
    	try {
    		// id is read first, so a payload missing it yields a user with hasId false and every
    		// other field unset.
    		user.id		 			= json.getInt("id");    	
    		user.username			= json.isNull("username") 			? null : json.getString("username");
    		user.ip 				= json.isNull("ip") 				? null : json.getString("ip");
    		user.level				= json.getInt("level");
    		user.reputation			= json.getInt("reputation");
    		user.softwareId			= json.getInt("software_id");
            user.softwareLevel      = json.getInt("software_level");
    	} catch (JSONException e) {	
    		e.printStackTrace();
    	}
    	
    	return user;
	}
	
	public static List<User> listFromJson(JSONArray json){

		List<User> list = new ArrayList<User>();

		try {								
			for (int i = 0, len = json.length(); i < len; ++i) {
				list.add(User.fromJson(json.getJSONObject(i)));
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Expects the player fields under a nested "user" object, with the related objects as its
	 * siblings. The auth token is copied only when present, so a profile without it leaves
	 * authToken null.
	 */
	public static User fromProfileJson(JSONObject json){
		
		User user = new User();
		
    	try {    		
    		// Get actual user data
    		JSONObject jsonUser = json.getJSONObject("user");
    		
    		user.id 				= jsonUser.getInt("id");    		
    		user.username			= jsonUser.isNull("username") 				? null : jsonUser.getString("username");
    		user.ip 				= jsonUser.isNull("ip") 					? null : jsonUser.getString("ip");
    		user.level				= jsonUser.getInt("level");
    		user.reputation			= jsonUser.getInt("reputation");
    		user.ptsToNextLevel		= jsonUser.getInt("pts_to_next_level");
    		user.levelProgress		= jsonUser.getInt("pts_level_progress");
    		user.overclocks			= jsonUser.getInt("overclocks");
    		user.createdAt 			= jsonUser.isNull("created_at")				? null : jsonUser.getString("created_at");  	
    		user.status				= jsonUser.getInt("status");
    		user.wallpaper			= jsonUser.getInt("wallpaper");
    		
    		if (!jsonUser.isNull("auth_token"))
    			user.authToken = jsonUser.getString("auth_token");
    		
    		// Get actual user bank
    		if (!json.isNull("user_bank")) {
    			user.bank = BankAccount.fromJson(json.getJSONObject("user_bank"));
    		}
    		
    		// Get actual user software
    		if (!json.isNull("user_software")) {
    			user.software = Software.mapFromJsonArray(json.getJSONArray("user_software"));
    		}
    		
    		// Get actual user log
    		if (!json.isNull("user_log")) {
    			user.log = UserLog.fromJson(json.getJSONObject("user_log"));
    		}
    		
    		// Get actual user device
    		if (!json.isNull("user_device")) {
    			user.device = Device.fromJson(json.getJSONObject("user_device"));
    		}
    		
    		// Get actual user network
    		if (!json.isNull("user_network")) {
    			user.network = Network.fromJson(json.getJSONObject("user_network"));
    		}

            // Get game settings
            if (!json.isNull("game")) {
                user.game = GameSettings.fromJson(json.getJSONObject("game"));
            }

            // Reset software id and level
            user.softwareId = 0;
            user.softwareLevel = 0;

    	} catch (JSONException e) {		
    		e.printStackTrace();
    	}
    	
    	return user;
	}
	
	/**
	 * Same layout as fromProfileJson, but it skips auth_token. It also reads
	 * victim_encryption_level and password_cracked from the top level, and both keep their
	 * defaults (-1 and false) when absent.
	 */
	public static User fromVictimJson(JSONObject json){
		
		User user = new User();
		
    	try {    		
    		// Get actual user data
    		JSONObject jsonUser = json.getJSONObject("user");
    		
    		user.id 				= jsonUser.getInt("id");    		
    		user.username			= jsonUser.isNull("username") 				? null : jsonUser.getString("username");
    		user.ip 				= jsonUser.isNull("ip") 					? null : jsonUser.getString("ip");
    		user.level				= jsonUser.getInt("level");
    		user.reputation			= jsonUser.getInt("reputation");
    		user.ptsToNextLevel		= jsonUser.getInt("pts_to_next_level");
    		user.levelProgress		= jsonUser.getInt("pts_level_progress");
    		user.overclocks			= jsonUser.getInt("overclocks");
    		user.createdAt 			= jsonUser.isNull("created_at")				? null : jsonUser.getString("created_at");  	
    		user.status				= jsonUser.getInt("status");
    		user.wallpaper			= jsonUser.getInt("wallpaper");
    		
    		// Get victim encryption level
    		if (!json.isNull("victim_encryption_level")) {
    			user.victimEncryptionLevel = json.getInt("victim_encryption_level");
    		}
    		// Get if password is cracked
    		if (!json.isNull("password_cracked")) {
    			user.passwordCracked = json.getBoolean("password_cracked");
    		}
    		
    		// Get actual user bank
    		if (!json.isNull("user_bank")) {
    			user.bank = BankAccount.fromJson(json.getJSONObject("user_bank"));
    		}
    		
    		// Get actual user software
    		if (!json.isNull("user_software")) {
    			user.software = Software.mapFromJsonArray(json.getJSONArray("user_software"));
    		}
    		
    		// Get actual user log
    		if (!json.isNull("user_log")) {
    			user.log = UserLog.fromJson(json.getJSONObject("user_log"));
    		}
    		
    		// Get actual user device
    		if (!json.isNull("user_device")) {
    			user.device = Device.fromJson(json.getJSONObject("user_device"));
    		}
    		
    		// Get actual user network
    		if (!json.isNull("user_network")) {
    			user.network = Network.fromJson(json.getJSONObject("user_network"));
    		}

            // Get game settings
            if (!json.isNull("game")) {
                user.game = GameSettings.fromJson(json.getJSONObject("game"));
            }

            // Reset software id and level
    		user.softwareId = 0;
            user.softwareLevel = 0;

    	} catch (JSONException e) {		
    		e.printStackTrace();
    	}
    	
    	return user;
	}

	public void setActive(boolean active){
		this.active = active;
	}
	
	/**
	 * 0 comes from the field initializer and both constructors, so only a parsed non-zero id makes
	 * this true.
	 */
	public boolean hasId(){
		return (id != 0);
	}
	
	public boolean isActive(){
		return active;
	}
	
	/**
	 * Copies only wallpaper, level and the progress fields; username, ip, reputation and the
	 * nested objects are left alone. Returns true when the level stored by SettingsManager is
	 * below the new one. For example, stored 4 and new level 5 gives true, while equal levels give
	 * false.
	 */
	public boolean updateFrom(Context context, User updateUser){
		
		wallpaper = updateUser.wallpaper;
				
		level = updateUser.level;
		ptsToNextLevel = updateUser.ptsToNextLevel;
		levelProgress = updateUser.levelProgress;
		overclocks = updateUser.overclocks;

		return (SettingsManager.getInstance(context).getUserLevel() < level);
	}

    public int getSoftwareId() {
        return softwareId;
    }

    public int getSoftwareLevel() {
        return softwareLevel;
    }

    /**
     * Levels 1 to 29 each pick their own badge. 0, negative values and anything from 30 up fall
     * through to badge_30. For example, level 12 gives badge_12 and level 45 gives badge_30.
     */
    public int getBadgeResource(){
        int res = R.drawable.badge_30;

        switch(level){
            case 1: res = R.drawable.badge_01; break;
            case 2: res = R.drawable.badge_02; break;
            case 3: res = R.drawable.badge_03; break;
            case 4: res = R.drawable.badge_04; break;
            case 5: res = R.drawable.badge_05; break;
            case 6: res = R.drawable.badge_06; break;
            case 7: res = R.drawable.badge_07; break;
            case 8: res = R.drawable.badge_08; break;
            case 9: res = R.drawable.badge_09; break;
            case 10: res = R.drawable.badge_10; break;
            case 11: res = R.drawable.badge_11; break;
            case 12: res = R.drawable.badge_12; break;
            case 13: res = R.drawable.badge_13; break;
            case 14: res = R.drawable.badge_14; break;
            case 15: res = R.drawable.badge_15; break;
            case 16: res = R.drawable.badge_16; break;
            case 17: res = R.drawable.badge_17; break;
            case 18: res = R.drawable.badge_18; break;
            case 19: res = R.drawable.badge_19; break;
            case 20: res = R.drawable.badge_20; break;
            case 21: res = R.drawable.badge_21; break;
            case 22: res = R.drawable.badge_22; break;
            case 23: res = R.drawable.badge_23; break;
            case 24: res = R.drawable.badge_24; break;
            case 25: res = R.drawable.badge_25; break;
            case 26: res = R.drawable.badge_26; break;
            case 27: res = R.drawable.badge_27; break;
            case 28: res = R.drawable.badge_28; break;
            case 29: res = R.drawable.badge_29; break;
            default: res = R.drawable.badge_30; break;
        }

        return res;
    }
}
