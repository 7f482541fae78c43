package com.cyrelin.hackex.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningProcess implements Parcelable {

    public int id;
    public int userId;
    public int victimUserId;
    public int softwareTypeId;
    public int softwareLevel;
    public int duration;
    public String startedAt;
    public String endedAt;
    public String ip;
    public int successRate;
    public int processType;
    public int overclocksNeeded;
    public int status;
    public int progress = 0;
    public int lastProgress = 0;

    public boolean isFinished() {
        return progress >= duration;
    }

    public boolean isSuccessful() {
        return status == 2;
    }

    public int getRemainingTicks() {
        return (int) Math.ceil((duration - progress) / AppEnvironment.getInstance()
                .getDefaultConfig().game.secondsPerOverclock);
    }

    public String getTitle() {
        String actionString = "";
        switch (processType) {
            case 1:
                actionString = "Bypass " +
                        (isSuccessful() ? "successful" : "unsuccessful");
                break;
            case 2:
                actionString = "Crack " +
                        (isSuccessful() ? "successful" : "unsuccessful");
                break;
            case 3:
                actionString = "Download Complete";
                break;
            case 4:
                actionString = "Upload Complete";
                break;
        }

        return actionString;
    }

    public String getRemainingTimeText() {
        return TimeUtils.formatDuration(duration - progress);
    }

    public int getRemainingTime() {
        return duration - progress;
    }

    public static String getActionName(int actionId) {
        String action = "";

        switch (actionId) {
            case 1:
                action = "Bypassing";
                break;
            case 2:
                action = "Cracking";
                break;
            case 3:
                action = "Downloading";
                break;
            case 4:
                action = "Uploading";
                break;
        }

        return action;
    }

	public static String getCompletionMessage(RunningProcess process) {
        String message = "";

        switch (process.processType) {
            case 1:
                message = "Bypass of device at " + process.ip + getOutcomeSuffix(process);
                break;
            case 2:
                message = "Cracking password at " + process.ip + getOutcomeSuffix(process);
                break;
            case 3:
                message = "Level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) +
                        " from " + process.ip + " downloaded.";
                break;
            case 4:
                message = "Level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) +
                        " uploaded to " + process.ip + ".";
                break;
        }

        return message;
    }

    public static List<RunningProcess> fromJsonArray(JSONArray arr) {
        List<RunningProcess> processes = new ArrayList<RunningProcess>();

        try {
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                processes.add(RunningProcess.fromJson(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return processes;
    }

    public static RunningProcess create(User victim, int processType) {
        RunningProcess process = new RunningProcess();
        process.userId = AppEnvironment.getInstance().getDefaultConfig().id;
        process.victimUserId = victim.id;
        process.processType = processType;

        return process;
    }

    public static void notifyCompleted(Activity activity, RunningProcess process) {
        // Save completed process to DB
        DatabaseHelper.getInstance(activity).saveProcess(process);

        // Insert log notification for process completions
        AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(getCompletionMessage(process));
    }

    public static void notifyAllStarted(Activity activity, List<RunningProcess> processes) {
        // Save started processes to DB
        DatabaseHelper.getInstance(activity).saveProcesses(processes);

        RunningProcess process = processes.get(0);

        // Insert log notification for the first process
        AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(getStartMessage(process));

        if (AppEnvironment.getInstance().getConfig().isActive()) {
            // Send alert to the victim's log
            AppEnvironment.getInstance().getActiveConfig().log.appendMessage(getAlertMessage(process));

            // Update victim's logs
            WebServiceClient.getInstance(activity).sendUserLog();
        }
    }

    public static boolean exceedsProcessLimit(Activity activity) {
        int processLimit = AppEnvironment.getInstance().getDefaultConfig().game.maxProcessesLimit;
        if (DatabaseHelper.getInstance(activity).countProcesses() >= processLimit) {
            String msg = activity.getString(R.string.toast_exceeded_max_process_limit);
            Toast.makeText(activity, String.format(msg, processLimit), Toast.LENGTH_LONG).show();

            return true;
        } else {
            return false;
        }
    }

    public static String getStartMessage(RunningProcess process) {
        String message = "";

        switch (process.processType) {
            case 1:
                message = "Bypass of device at " + process.ip + ".";
                break;
            case 2:
                message = "Cracking password at " + process.ip + ".";
                break;
            case 3:
                message = "Downloading level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) + " from "
                        + process.ip + ".";
                break;
            case 4:
                message = "Uploading level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) + " to "
                        + process.ip + ".";
                break;
        }

        return message;
    }

    public static String getAlertMessage(RunningProcess process) {
        switch (process.processType) {
            case 2:
                return "Alert from PNT Bank: Account may be compromised. Access attempted by " +
                        AppEnvironment.getInstance().getDefaultConfig().ip + ".";
            case 3:
                return "Level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) + " downloading to " +
                        AppEnvironment.getInstance().getDefaultConfig().ip;
            case 4:
                return "Level " + process.softwareLevel + " " +
                        Software.getSoftwareName(process.softwareTypeId) + " uploading from " +
                        AppEnvironment.getInstance().getDefaultConfig().ip;
            default:
                return null;
        }
    }

    private static String getOutcomeSuffix(RunningProcess process) {
        return process.status == 2 ? " successful." : " failed.";
    }

    public RunningProcess() {}

    public static RunningProcess fromJson(JSONObject json) {
        RunningProcess process = new RunningProcess();

        try {
            process.id = json.getInt("id");
            process.userId = json.getInt("user_id");
            process.victimUserId = json.getInt("victim_user_id");
            process.softwareTypeId = json.getInt("software_type_id");
            process.softwareLevel = json.getInt("software_level");
            process.duration = json.getInt("duration");
            process.startedAt = json.isNull("started_at") ? null : json.getString("started_at");
            process.endedAt = json.isNull("ended_at") ? null : json.getString("ended_at");
            process.ip = json.isNull("ip") ? null : json.getString("ip");
            process.successRate = json.getInt("success_rate");
            process.processType = json.getInt("process_type_id");
            process.overclocksNeeded = json.getInt("overclocks_needed");
            process.status = json.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return process;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(userId);
        out.writeInt(victimUserId);
        out.writeInt(softwareTypeId);
        out.writeInt(softwareLevel);
        out.writeInt(duration);
        out.writeString(startedAt);
        out.writeString(endedAt);
        out.writeString(ip);
        out.writeInt(successRate);
        out.writeInt(processType);
        out.writeInt(overclocksNeeded);
        out.writeInt(status);
    }

    public static final Creator<RunningProcess> CREATOR
            = new Creator<RunningProcess>() {
        public RunningProcess createFromParcel(Parcel in) {
            return new RunningProcess(in);
        }

        public RunningProcess[] newArray(int size) {
            return new RunningProcess[size];
        }
    };

    public RunningProcess(Parcel parcel) {
        id = parcel.readInt();
        userId = parcel.readInt();
        victimUserId = parcel.readInt();
        softwareTypeId = parcel.readInt();
        softwareLevel = parcel.readInt();
        duration = parcel.readInt();
        startedAt = parcel.readString();
        endedAt = parcel.readString();
        ip = parcel.readString();
        successRate = parcel.readInt();
        processType = parcel.readInt();
        overclocksNeeded = parcel.readInt();
        status = parcel.readInt();
    }
}
