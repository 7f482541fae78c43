package com.cyrelin.hackex.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.cyrelin.hackex.R;
import com.cyrelin.hackex.app.HackExApplication;
import com.cyrelin.hackex.model.Attack;
import com.cyrelin.hackex.model.BankAccount;
import com.cyrelin.hackex.model.InventoryFactory;
import com.cyrelin.hackex.model.InventoryItem;
import com.cyrelin.hackex.model.Message;
import com.cyrelin.hackex.model.RunningProcess;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.Spam;
import com.cyrelin.hackex.model.Spyware;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.model.UserLog;
import com.cyrelin.hackex.prefs.CurrentUser;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.SettingsManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game server (the stand-in in stubs/server answers the same endpoints). Answers reach the callback
 * on the main thread; each request is tagged with its callback, so cancelRequests(callback) drops the pending ones.
 */
public class WebServiceClient {

    private static volatile WebServiceClient instance;

    CurrentUser settings;

    private Context context;
    private RequestQueue queue;

    private WebServiceClient(Context context) {
        this.context = context.getApplicationContext();
        this.queue = Volley.newRequestQueue(this.context);
        ((HackExApplication) this.context).getAppComponent().injectWebServiceClient(this);
    }

    public static WebServiceClient getInstance(Context context) {
        if (instance == null) {
            synchronized (WebServiceClient.class) {
                if (instance == null) {
                    instance = new WebServiceClient(context);
                }
            }
        }
        return instance;
    }

    public interface ErrorCallback { void onError(String message); }
    public interface AuthCallback extends ErrorCallback { void onAuthenticated(User user); void onAuthFailed(JSONObject error); }
    public interface UsernameChangeCallback extends ErrorCallback { void onUsernameChanged(User user); void onUsernameChangeFailed(JSONObject error); }
    public interface PasswordChangeCallback extends ErrorCallback { void onPasswordChanged(); }
    public interface RandomUsersCallback extends ErrorCallback { void onRandomUsersLoaded(List<User> userList); }
    public interface UserByIpCallback extends ErrorCallback { void onUserLoaded(User user); }
    public interface ProcessStartCallback extends ErrorCallback { void onProcessesStarted(List<RunningProcess> processes); void onProcessStartFailed(String message); }
    public interface UserProcessesCallback extends ErrorCallback { void onUserProcessesLoaded(List<RunningProcess> processes); }
    public interface ProcessCallback extends ErrorCallback { void onProcessLoaded(RunningProcess process); }
    public interface ProcessRetryCallback extends ErrorCallback { void onProcessRetried(List<RunningProcess> processes); }
    public interface OverclockCallback extends ErrorCallback { void onOverclocked(User user, RunningProcess process); }
    public interface ProcessDeleteCallback extends ErrorCallback { void onProcessDeleted(int id, List<RunningProcess> processes); void onProcessDeleteMissing(int id); }
    public interface ProcessesDeleteCallback extends ErrorCallback { void onProcessesDeleted(String ids, List<RunningProcess> processes); }
    public interface SoftwareCallback extends ErrorCallback { void onSoftwareLoaded(HashMap<Integer, Software> software, User victim); }
    public interface BankCallback extends ErrorCallback { void onBankLoaded(BankAccount bank); }
    public interface SavingsTransferCallback extends ErrorCallback { void onSavingsTransferred(); }
    public interface VictimTransferCallback extends ErrorCallback { void onVictimTransferred(); }
    public interface PasswordCrackCallback extends ErrorCallback { void onCracked(); void onNotCracked(); }
    public interface BankQuoteCallback extends ErrorCallback { void onQuoteLoaded(String quote); void onQuoteUnavailable(JSONObject error); }
    public interface ContactsCallback extends ErrorCallback { void onContactsLoaded(List<Message> contacts); }
    public interface PendingContactsCallback extends ErrorCallback { void onPendingLoaded(List<Message> pending); void onPendingFailed(); }
    public interface ContactAcceptCallback extends ErrorCallback { void onContactsUpdated(List<Message> pending, List<Message> contacts); }
    public interface ContactDeclineCallback extends ErrorCallback { void onPendingUpdated(List<Message> contacts); }
    public interface ContactRemoveCallback extends ErrorCallback { void onContactRemoved(List<Message> contacts); }
    public interface ContactRequestCallback extends ErrorCallback { void onContactRequestSent(); }
    public interface ContactMessagesCallback extends ErrorCallback { void onContactMessagesLoaded(List<Message> messages); }
    public interface MessageReadCallback extends ErrorCallback { void onMessagesRead(List<Message> messages); }
    public interface ContactMessageRemoveCallback extends ErrorCallback { void onContactMessagesRemoved(List<Message> messages); }
    public interface ContactMessageSendCallback extends ErrorCallback { void onMessageSent(); }
    public interface LeaderboardCallback extends ErrorCallback { void onLeaderboardLoaded(List<User> entries); }
    public interface StoreCallback extends ErrorCallback { void onStoreLoaded(List<InventoryItem> products, BankAccount bank); void onStoreFailed(); }
    public interface PurchaseCallback extends ErrorCallback { void onPurchased(User user); }
    public interface VirusesCallback extends ErrorCallback { void onVirusesLoaded(List<Attack> viruses); }
    public interface VirusRemoveAllCallback extends ErrorCallback { void onAllVirusesRemoved(List<Attack> viruses); }
    public interface SpamCallback extends ErrorCallback { void onSpamLoaded(List<Spam> spam); }
    public interface SpywareCallback extends ErrorCallback { void onSpywareLoaded(List<Spyware> spyware); }
    public interface VirusRemoveCallback extends ErrorCallback { void onVirusRemoved(int virusId, int softwareTypeId); }
    public interface NotepadCallback extends ErrorCallback { void onNotepadLoaded(UserLog log); }
    public interface BitcoinsCallback extends ErrorCallback { void onBitcoinsAdded(BankAccount bank); }
    public interface OverclocksCallback extends ErrorCallback { void onOverclocksAdded(User user); }
    public interface PurchaseVerifyCallback extends ErrorCallback { void onPurchaseVerified(User user); }
    public interface FeedbackCallback extends ErrorCallback { void onFeedbackSent(String username); }
    public interface WallpaperChangeCallback extends ErrorCallback { void onWallpaperChanged(int wallpaperId); }

    /** What to do with an answer; a JSONException in it reaches onError. */
    private interface Handler { void handle(JSONObject json) throws JSONException; }

    public void login(AuthCallback cb, String email, String password) {
        post(cb, "auth", json -> cb.onAuthenticated(User.fromProfileJson(json)), cb::onAuthFailed,
                "email", email, "password", password);
    }

    public void loginWithSocial(AuthCallback cb, String token, boolean isFacebook) {
        post(cb, "login_with_social", json -> cb.onAuthenticated(User.fromProfileJson(json)), cb::onAuthFailed,
                "token", token, "provider", isFacebook ? "facebook" : "google");
    }

    public void changeUsername(UsernameChangeCallback cb, String username) {
        post(cb, "change_username", json -> cb.onUsernameChanged(User.fromProfileJson(json)), cb::onUsernameChangeFailed,
                "username", username);
    }

    public void requestPasswordChange(PasswordChangeCallback cb, String email) {
        post(cb, "request_password_change", json -> cb.onPasswordChanged(), null, "email", email);
    }

    public void getRandomUsers(RandomUsersCallback cb, int count) {
        get(cb, "users_random", json -> cb.onRandomUsersLoaded(User.listFromJson(json.getJSONArray("users"))), null,
                "count", count);
    }

    public void getUserByIp(UserByIpCallback cb, String ip) {
        get(cb, "user", json -> cb.onUserLoaded(User.fromJson(json.getJSONObject("user"))), null,
                "user_ip", ip, "process_type_id", 1);
    }

    public void startProcess(ProcessStartCallback cb, int victimUserId, int processTypeId, int softwareId, String softwareLevel) {
        post(cb, "process", json -> cb.onProcessesStarted(RunningProcess.fromJsonArray(json.getJSONArray("user_processes"))),
                json -> cb.onProcessStartFailed(json.optString("message")),
                "victim_user_id", victimUserId, "process_type_id", processTypeId, "software_id", softwareId,
                "software_level", softwareLevel);
    }

    public void getUserProcesses(UserProcessesCallback cb) {
        get(cb, "user_processes", json -> cb.onUserProcessesLoaded(RunningProcess.fromJsonArray(json.getJSONArray("user_processes"))), null);
    }

    public void getProcess(ProcessCallback cb, int processId) {
        get(cb, "process", json -> cb.onProcessLoaded(RunningProcess.fromJson(json.getJSONObject("process"))), null,
                "process_id", processId);
    }

    public void retryProcess(ProcessRetryCallback cb, int processId) {
        post(cb, "process_retry", json -> cb.onProcessRetried(RunningProcess.fromJsonArray(json.getJSONArray("user_processes"))), null,
                "process_id", processId);
    }

    public void overclockProcess(OverclockCallback cb, int processId) {
        post(cb, "process_overclock",
                json -> cb.onOverclocked(User.fromProfileJson(json), RunningProcess.fromJson(json.getJSONObject("process"))), null,
                "process_id", processId);
    }

    public void deleteProcess(ProcessDeleteCallback cb, int processId) {
        post(cb, "process_delete",
                json -> cb.onProcessDeleted(processId, RunningProcess.fromJsonArray(json.getJSONArray("user_processes"))),
                json -> cb.onProcessDeleteMissing(processId), "process_id", processId);
    }

    public void deleteProcesses(ProcessesDeleteCallback cb, String processIds) {
        post(cb, "processes_delete",
                json -> cb.onProcessesDeleted(processIds, RunningProcess.fromJsonArray(json.getJSONArray("user_processes"))), null,
                "process_ids", processIds);
    }

    public void getUserSoftware(SoftwareCallback cb) {
        get(cb, "user", json -> {
            User user = User.fromProfileJson(json);
            cb.onSoftwareLoaded(user.software, user);
        }, null, "extras", true);
    }

    public void getVictimSoftware(SoftwareCallback cb, int victimUserId) {
        get(cb, "user_victim", json -> {
            User victim = User.fromVictimJson(json);
            cb.onSoftwareLoaded(victim.software, victim);
        }, null, "victim_user_id", victimUserId);
    }

    public void getUserBank(BankCallback cb) {
        get(cb, "user_bank", json -> cb.onBankLoaded(BankAccount.fromJson(json.getJSONObject("user_bank"))), null);
    }

    public void getVictimBank(BankCallback cb, int victimUserId) {
        get(cb, "victim_user_bank", json -> cb.onBankLoaded(BankAccount.fromJson(json.getJSONObject("user_bank"))), null,
                "victim_user_id", victimUserId);
    }

    public void transferToSavings(SavingsTransferCallback cb, int amount) {
        post(cb, "bank_transfer_savings", json -> cb.onSavingsTransferred(), null, "amount", amount);
    }

    public void transferFromVictim(VictimTransferCallback cb, int victimUserId, int amount) {
        post(cb, "bank_transfer_from_victim", json -> cb.onVictimTransferred(), null,
                "victim_user_id", victimUserId, "amount", amount);
    }

    public void checkPasswordCracked(PasswordCrackCallback cb, int victimUserId, int victimEncryptionLevel) {
        get(cb, "check_password_cracked", json -> {
            if (json.getBoolean("password_cracked")) {
                cb.onCracked();
            } else {
                cb.onNotCracked();
            }
        }, null, "victim_user_id", victimUserId, "victim_encryption_level", victimEncryptionLevel);
    }

    public void getBankQuote(BankQuoteCallback cb) {
        get(cb, "get_bank_quote", json -> cb.onQuoteLoaded(json.getString("quote")), cb::onQuoteUnavailable);
    }

    public void getContacts(ContactsCallback cb) {
        get(cb, "get_contacts", json -> cb.onContactsLoaded(Message.listFromJson(json.getJSONArray("contacts"))), null);
    }

    public void getVictimContacts(ContactsCallback cb, int victimUserId) {
        get(cb, "get_victim_contacts", json -> cb.onContactsLoaded(Message.listFromJson(json.getJSONArray("contacts"))), null,
                "victim_user_id", victimUserId);
    }

    public void getPendingContacts(PendingContactsCallback cb) {
        get(cb, "get_pending_contacts", json -> cb.onPendingLoaded(Message.listFromJson(json.getJSONArray("pending"))),
                json -> cb.onPendingFailed());
    }

    public void acceptContact(ContactAcceptCallback cb, int contactUserId) {
        post(cb, "contact_accept", json -> cb.onContactsUpdated(Message.listFromJson(json.getJSONArray("pending")),
                Message.listFromJson(json.getJSONArray("contacts"))), null, "contact_user_id", contactUserId);
    }

    public void declineContact(ContactDeclineCallback cb, int contactUserId) {
        post(cb, "decline_contact", json -> cb.onPendingUpdated(Message.listFromJson(json.getJSONArray("pending"))), null,
                "contact_user_id", contactUserId);
    }

    public void removeContact(ContactRemoveCallback cb, int contactUserId) {
        post(cb, "contact_remove", json -> cb.onContactRemoved(Message.listFromJson(json.getJSONArray("contacts"))), null,
                "contact_user_id", contactUserId);
    }

    public void sendContactRequest(ContactRequestCallback cb, String username) {
        post(cb, "send_contact_request", json -> cb.onContactRequestSent(), null, "username", username);
    }

    public void getContactMessages(ContactMessagesCallback cb) {
        get(cb, "get_contact_messages", json -> cb.onContactMessagesLoaded(Message.listFromMessageJson(json.getJSONArray("messages"))), null);
    }

    public void getVictimContactMessages(ContactMessagesCallback cb, int victimUserId) {
        get(cb, "get_victim_contact_messages",
                json -> cb.onContactMessagesLoaded(Message.listFromMessageJson(json.getJSONArray("messages"))), null,
                "victim_user_id", victimUserId);
    }

    public void markMessageRead(MessageReadCallback cb, int messageId) {
        post(cb, "mark_message_read", json -> cb.onMessagesRead(Message.listFromMessageJson(json.getJSONArray("messages"))), null,
                "message_id", messageId);
    }

    public void removeContactMessage(ContactMessageRemoveCallback cb, int messageId) {
        post(cb, "remove_contact_message",
                json -> cb.onContactMessagesRemoved(Message.listFromMessageJson(json.getJSONArray("messages"))), null,
                "message_id", messageId);
    }

    public void sendContactMessage(ContactMessageSendCallback cb, int contactUserId, String message) {
        post(cb, "send_contact_message", json -> cb.onMessageSent(), null,
                "contact_user_id", contactUserId, "message", message);
    }

    public void getLeaderboard(LeaderboardCallback cb, int offset) {
        get(cb, "leaderboards", json -> cb.onLeaderboardLoaded(User.listFromRankingJson(json.getJSONArray("leaderboards"))), null,
                "offset", offset);
    }

    // as get(), but no answer at all fails the load too, as a refusal does (the store offers a retry)
    public void getStore(StoreCallback cb) {
        send(new JsonGetRequest(context, Request.Method.GET, url("store").toString(), new ArrayList<BasicNameValuePair>(),
                listener(cb, json -> cb.onStoreLoaded(InventoryFactory.buildInventory(json.getJSONArray("software"),
                json.getJSONArray("devices"), json.getJSONArray("networks")),
                BankAccount.fromJson(json.getJSONObject("user_bank"))), json -> cb.onStoreFailed()),
                error -> cb.onStoreFailed()), cb, 1);
    }

    public void purchaseItem(PurchaseCallback cb, int softwareTypeId, int deviceId, int networkId) {
        post(cb, "store_purchase", json -> cb.onPurchased(User.fromProfileJson(json)), null,
                "software_type_id", softwareTypeId != 0 ? softwareTypeId : null,
                "device_type_id", deviceId != 0 ? deviceId : null,
                "network_type_id", networkId != 0 ? networkId : null);
    }

    public void getUserViruses(VirusesCallback cb) {
        get(cb, "user_viruses", json -> cb.onVirusesLoaded(Attack.listFromJson(json)), null);
    }

    public void removeAllViruses(VirusRemoveAllCallback cb) {
        post(cb, "remove_all_viruses", json -> cb.onAllVirusesRemoved(Attack.listFromJson(json)), null);
    }

    public void getUserSpam(SpamCallback cb) {
        get(cb, "user_spam", json -> cb.onSpamLoaded(Spam.fromJsonArray(json.getJSONArray("spam"))), null);
    }

    public void getUserSpyware(SpywareCallback cb) {
        get(cb, "user_spyware", json -> cb.onSpywareLoaded(Spyware.fromJsonArray(json.getJSONArray("spyware"))), null);
    }

    public void removeUploadedVirus(VirusRemoveCallback cb, int virusId, int softwareTypeId) {
        post(cb, "user_virus_uploaded_remove", json -> cb.onVirusRemoved(virusId, softwareTypeId), null,
                "virus_id", virusId, "software_type_id", softwareTypeId);
    }

    public void getUserNotepad(NotepadCallback cb) {
        get(cb, "user_notepad", json -> cb.onNotepadLoaded(UserLog.fromJson(json.getJSONObject("user_notepad"))), null);
    }

    public void saveUserNotepad(String text) {
        post(null, "user_notepad", null, null, "text", text);
    }

    public void sendUserLog() {
        post(null, "user_log", null, null, "text", AppEnvironment.getInstance().getDefaultConfig().log.text);
    }

    public void sendVictimUserLog() {
        User victim = AppEnvironment.getInstance().getActiveConfig();
        post(null, "victim_user_log", null, null, "victim_user_id", victim.id, "text", victim.log.text);
    }

    public void addBitcoins(BitcoinsCallback cb, String sku, String purchaseToken) {
        post(cb, "add_bitcoins", json -> cb.onBitcoinsAdded(BankAccount.fromJson(json.getJSONObject("user_bank"))), null,
                "sku", sku, "purchase_token", purchaseToken);
    }

    public void addOverclocks(OverclocksCallback cb, String sku, String purchaseToken) {
        post(cb, "add_overclocks", json -> cb.onOverclocksAdded(User.fromProfileJson(json)), null,
                "sku", sku, "purchase_token", purchaseToken);
    }

    public void verifyStorePurchase(PurchaseVerifyCallback cb, String sku, String purchaseToken) {
        post(cb, "verify_store_purchase", json -> cb.onPurchaseVerified(User.fromProfileJson(json)), null,
                "sku", sku, "purchase_token", purchaseToken);
    }

    public void sendFeedback(FeedbackCallback cb, String channel, String username, String feedback) {
        post(cb, "send_feedback", json -> cb.onFeedbackSent(username), null,
                "channel", channel, "username", username, "feedback", feedback);
    }

    public void changeWallpaper(WallpaperChangeCallback cb, int wallpaperId) {
        post(cb, "change_wallpaper", json -> cb.onWallpaperChanged(wallpaperId), null, "wallpaper_id", wallpaperId);
    }

    public void cancelRequests(Object tag) {
        queue.cancelAll(tag);
    }

    private HttpUrl url(String path) {
        HttpUrl url = HttpUrl.get(SettingsManager.getInstance(context).getServerUrl() + path);
        return settings.useAlternateHost() ? url.newBuilder().host("api-prod2.game.example").build() : url;
    }

    // params: name, value, name, value ...; null values are left out
    private void get(ErrorCallback cb, String path, Handler ok, Handler failed, Object... params) {
        HttpUrl.Builder url = url(path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
        }
        String query = url.build().encodedQuery();
        if (query != null) url.addQueryParameter("sig", SettingsManager.signQuery(query).get("sig"));
        send(new JsonGetRequest(context, Request.Method.GET, url.build().toString(), new ArrayList<BasicNameValuePair>(),
                listener(cb, ok, failed), errorListener(cb, failed)), cb, 1);
    }

    private void post(ErrorCallback cb, String path, Handler ok, Handler failed, Object... params) {
        List<BasicNameValuePair> body = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) body.add(new BasicNameValuePair((String) params[i], String.valueOf(params[i + 1])));
        }
        send(new JsonPostRequest(context, Request.Method.POST, url(path).toString(), body,
                listener(cb, ok, failed), errorListener(cb, failed)), cb, 0);
    }

    private void send(Request request, Object tag, int retries) {
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 30 s as NetworkModule; a POST is never resent
        queue.add(request);
    }

    private Response.Listener<JSONObject> listener(ErrorCallback cb, Handler ok, Handler failed) {
        return json -> deliver(cb, json.optBoolean("success") ? ok : failed, json);
    }

    // A refusal sent with an HTTP error status is read like one sent with 200; no JSON at all reaches onError.
    private Response.ErrorListener errorListener(ErrorCallback cb, Handler failed) {
        return error -> {
            JSONObject json = null;
            try {
                if (error.networkResponse != null) json = new JSONObject(new String(error.networkResponse.data, Charset.forName("UTF-8")));
            } catch (JSONException e) {
            }
            if (json != null) {
                deliver(cb, failed, json);
            } else if (cb != null) {
                cb.onError(context.getString(R.string.dialog_access_server_failed));
            }
        };
    }

    // failed == null: the refusal's message goes to onError
    private void deliver(ErrorCallback cb, Handler handler, JSONObject json) {
        if (cb == null) return;
        try {
            if (handler != null) {
                handler.handle(json);
            } else {
                cb.onError(json.optString("message"));
            }
        } catch (JSONException e) {
            cb.onError(e.getMessage());
        }
    }
}
