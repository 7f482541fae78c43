package com.cyrelin.hackex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSettings {

    public int bankMaxLimitMultiplier;
    public double secondsPerOverclock;
    public int overclocksEarnedBase;
    public int repPointsForVirus;
    public int maxProcessesLimit;
    public boolean leaderboardsActive;

    public static GameSettings fromJson(JSONObject json) {
        GameSettings settings = new GameSettings();

        try {
            settings.bankMaxLimitMultiplier = json.getInt("bank_max_limit_multiplier");
            settings.secondsPerOverclock = json.getDouble("seconds_per_overclock");
            settings.overclocksEarnedBase = json.getInt("overclocks_earned_base");
            settings.repPointsForVirus = json.getInt("rep_points_for_virus");
            settings.maxProcessesLimit = json.getInt("max_processes_limit");
            settings.leaderboardsActive = json.getBoolean("leaderboards_active");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return settings;
    }
}
