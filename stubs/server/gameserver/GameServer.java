/*
 * A plain stand-in for the HackEx game server (NOT the real one), used by the tests and the start command.
 * It listens on loopback only (127.0.0.1), answers the endpoints WebServiceClient and ApiService call under /v6/
 * with the JSON the app's model parsers read, and keeps the game's state in memory, seeded from seed.json beside
 * this class.
 * It does not check the `sig` parameter.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    static class Player {
        int id, level, reputation, ptsNext, progress, overclocks, status = 1, wallpaper = 1, device, network, checking, savings;
        String email, password, token, social, username, ip, createdAt, log = "", logAt, notepad = "", notepadAt;
        final TreeMap<Integer, Integer> software = new TreeMap<Integer, Integer>(); // type -> level

        int sw(int type) {
            Integer level = software.get(type);
            return level == null ? 0 : level;
        }
    }

    static class Proc {
        int id, user, victim, type, swType, swLevel, duration, rate, ocNeeded, status;
        long start, end; // epoch seconds; end 0 while running
        String ip;
    }

    static class Link { // a contact (user -> contact) or a pending request (user = receiver, contact = requester)
        int id, user, contact;
    }

    static class Msg {
        int id, to, from, status;
        String text, time;
    }

    static class Virus { // spam (6) or spyware (7) that `user` uploaded to `victim`
        int id, type, user, victim, level;
        String start;
    }

    /** A refusal: answered as {"success":false,"message":...} (plus "code"/"title" where given). */
    static class Fail extends RuntimeException {
        final int status;
        final JSONObject json;

        Fail(int status, Object... extra) {
            super("refused");
            this.status = status;
            this.json = obj(extra).with("success", false);
        }
    }

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random(7);
    private final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
    private final List<Proc> procs = new ArrayList<Proc>();
    private final List<Link> contacts = new ArrayList<Link>(), requests = new ArrayList<Link>();
    private final List<Msg> msgs = new ArrayList<Msg>();
    private final List<Virus> viruses = new ArrayList<Virus>();
    private final Set<String> redeemed = new HashSet<String>();
    private final List<String> feedback = new ArrayList<String>();
    private final JSONObject seed, game, rules;
    private int nextId = 1000, nextQuote;
    private HttpServer http;
    private ExecutorService pool;

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/v6/", server::handle);
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v6/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- read-only accessors for the tests (by username) ----

    /** The player's profile JSON as the app gets it: user, user_bank, user_software, user_log, user_device, ... */
    public synchronized JSONObject profileOf(String username) {
        resolve();
        return profile(named(username), true);
    }

    public synchronized JSONArray processesOf(String username) {
        resolve();
        return procsJson(named(username));
    }

    public synchronized JSONArray contactsOf(String username) {
        return links(contacts, named(username));
    }

    public synchronized JSONArray pendingOf(String username) {
        return links(requests, named(username));
    }

    public synchronized JSONArray messagesOf(String username) {
        return msgsJson(named(username));
    }

    public synchronized String notepadOf(String username) {
        return named(username).notepad;
    }

    public synchronized String tokenOf(String username) {
        return named(username).token;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    // ---- seed ----

    private GameServer() throws IOException {
        timeFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        try {
            seed = new JSONObject(new String(read(GameServer.class.getResourceAsStream("seed.json")), "UTF-8"));
            game = seed.getJSONObject("game");
            rules = seed.getJSONObject("rules");
            JSONArray arr = seed.getJSONArray("players");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Player p = new Player();
                p.id = o.getInt("id");
                p.username = o.getString("username");
                p.email = o.getString("email");
                p.password = o.getString("password");
                p.token = o.getString("auth_token");
                p.ip = o.getString("ip");
                p.level = o.getInt("level");
                p.reputation = o.getInt("reputation");
                p.ptsNext = o.getInt("pts_to_next_level");
                p.progress = o.getInt("pts_level_progress");
                p.overclocks = o.getInt("overclocks");
                p.createdAt = p.logAt = p.notepadAt = o.getString("created_at");
                p.wallpaper = o.getInt("wallpaper");
                p.device = o.getInt("device_id");
                p.network = o.getInt("network_id");
                p.checking = o.getInt("checking");
                p.savings = o.getInt("savings");
                p.log = o.getString("log");
                p.notepad = o.getString("notepad");
                JSONObject sw = o.getJSONObject("software");
                for (Iterator<String> it = sw.keys(); it.hasNext(); ) {
                    String type = it.next();
                    p.software.put(Integer.parseInt(type), sw.getInt(type));
                }
                players.put(p.id, p);
            }
            arr = seed.getJSONArray("contacts");
            for (int i = 0; i < arr.length(); i++) {
                befriend(arr.getJSONArray(i).getInt(0), arr.getJSONArray(i).getInt(1));
            }
            arr = seed.getJSONArray("contact_requests");
            for (int i = 0; i < arr.length(); i++) {
                requests.add(link(arr.getJSONObject(i).getInt("to"), arr.getJSONObject(i).getInt("from")));
            }
            arr = seed.getJSONArray("messages");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                send(o.getInt("from"), o.getInt("to"), o.getString("message"), o.getString("timestamp"), o.getInt("status"));
            }
            arr = seed.getJSONArray("viruses");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                infect(o.getInt("type"), o.getInt("user_id"), o.getInt("victim_user_id"), o.getInt("level"), o.getString("started_at"));
            }
            arr = seed.getJSONArray("processes");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Proc p = new Proc();
                p.user = o.getInt("user_id");
                p.type = o.getInt("process_type_id");
                plan(p, players.get(p.user), players.get(o.getInt("victim_user_id")));
                p.start = timeFormat.parse(o.getString("started_at")).getTime() / 1000;
                p.end = p.start + p.duration;
                p.status = o.getInt("status");
                procs.add(p);
            }
        } catch (JSONException | ParseException e) {
            throw new IOException("bad seed.json: " + e, e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        JSONObject out;
        try {
            Map<String, String> q = new HashMap<String, String>();
            form(q, ex.getRequestURI().getRawQuery());
            form(q, new String(read(ex.getRequestBody()), "UTF-8"));
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/v6/".length());
            synchronized (this) {
                resolve();
                out = answer(route, q, ex.getRequestHeaders().getFirst("X-API-KEY"));
            }
        } catch (Fail f) {
            status = f.status;
            out = f.json;
        } catch (RuntimeException e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            out = obj("success", false, "message", "Server error: " + e);
        }
        byte[] body = out.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject answer(String route, Map<String, String> q, String token) {
        switch (route) {
            case "POST auth": {
                JSONObject refusal = seed.optJSONObject("auth_refusals").optJSONObject(str(q, "email").trim().toLowerCase());
                if (refusal != null) { // a refusal without a code is shown as it is; code 700 with a title
                    throw new Fail(HttpURLConnection.HTTP_OK, "code", refusal.opt("code"), "title", refusal.opt("title"), "message", refusal.opt("message"));
                }
                for (Player p : players.values()) {
                    if (q.containsKey("email") && q.get("email").trim().equalsIgnoreCase(p.email)
                            && q.containsKey("password") && q.get("password").equals(p.password)) {
                        return profile(p, true);
                    }
                }
                throw new Fail(HttpURLConnection.HTTP_OK, "code", 401, "message", "Invalid email or password.");
            }
            case "POST login_with_social": {
                String key = q.get("provider") + ":" + q.get("token");
                if (str(q, "token").isEmpty()) {
                    throw new Fail(HttpURLConnection.HTTP_OK, "code", 401, "message", "Missing sign-in token.");
                }
                for (Player p : players.values()) {
                    if (key.equals(p.social)) {
                        return profile(p, true);
                    }
                }
                return profile(newPlayer(key), true);
            }
            case "POST request_password_change":
                if (!str(q, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    fail("Please enter a valid email address.");
                }
                return ok(); // a real server would mail a reset link
        }
        Player me = null;
        for (Player p : players.values()) {
            if (p.token.equals(token)) {
                me = p;
            }
        }
        if (me == null) {
            throw new Fail(HttpURLConnection.HTTP_UNAUTHORIZED, "code", 401, "message", "Please sign in again.");
        }
        switch (route) {
            case "POST change_username": {
                String name = str(q, "username").trim();
                if (name.isEmpty() || name.length() > 16) {
                    fail("A username has 1 to 16 characters.");
                }
                for (Player p : players.values()) {
                    if (p != me && name.equalsIgnoreCase(p.username)) {
                        throw new Fail(HttpURLConnection.HTTP_OK, "code", 700, "message", "The username " + name + " is already taken.", "title", "Username taken");
                    }
                }
                me.username = name;
                return profile(me, true);
            }
            case "GET users_random": {
                List<Player> all = others(me);
                Collections.shuffle(all, random);
                JSONArray users = new JSONArray();
                for (Player p : all.subList(0, Math.min(all.size(), num(q, "count")))) {
                    users.put(scanUser(p));
                }
                return ok("users", users);
            }
            case "GET user":
                if (q.containsKey("user_ip")) {
                    for (Player p : others(me)) {
                        if (p.ip.equals(q.get("user_ip"))) {
                            return ok("user", scanUser(p));
                        }
                    }
                    fail("No device found at " + q.get("user_ip") + ".");
                }
                return profile(me, true);
            case "GET user_victim": {
                Player v = victim(me, q, 1);
                return profile(v, false).with("victim_encryption_level", v.sw(4)).with("password_cracked", hacked(me, v, 2));
            }

            // processes
            case "POST process": {
                Player v = player(num(q, "victim_user_id"));
                int type = num(q, "process_type_id");
                if (v == me) {
                    fail("You cannot attack your own device.");
                }
                if (procsOf(me).size() >= game.optInt("max_processes_limit")) {
                    fail("You have reached the process limit.");
                }
                if (type < 1 || type > 4 || (type > 1 && !hacked(me, v, 1))) {
                    fail("You have no access to this device.");
                }
                Proc p = new Proc();
                p.user = me.id;
                p.type = type;
                p.swType = type == 2 ? 4 : 1; // what a crack / bypass works against
                int sw = opt(q, "software_id");
                if (type == 3) { // download: the victim's installed software
                    p.swType = sw % 100;
                    p.swLevel = v.sw(p.swType);
                    if (sw / 100 != v.id || p.swLevel == 0) {
                        fail("No such software on this device.");
                    }
                } else if (type == 4) { // upload: my own spam (6) or spyware (7), at a level up to mine
                    p.swType = sw % 100;
                    p.swLevel = num(q, "software_level");
                    if (sw / 100 != me.id || (p.swType != 6 && p.swType != 7) || p.swLevel < 1 || p.swLevel > me.sw(p.swType)) {
                        fail("You cannot upload this software.");
                    }
                }
                for (Proc o : procs) {
                    if (o.user == me.id && o.victim == v.id && o.type == type && o.swType == p.swType && o.status == 1) {
                        fail("You are already processing this IP.");
                    }
                }
                plan(p, me, v);
                procs.add(p);
                JSONArray list = new JSONArray();
                list.put(procJson(p));
                return ok("user_processes", list);
            }
            case "GET user_processes":
                return ok("user_processes", procsJson(me));
            case "GET process":
                return ok("process", procJson(proc(me, num(q, "process_id"))));
            case "POST process_retry": {
                Proc p = proc(me, num(q, "process_id"));
                if (p.status != 3) {
                    fail("Only a failed process can be retried.");
                }
                plan(p, me, players.get(p.victim));
                return ok("user_processes", procsJson(me));
            }
            case "POST process_overclock": {
                Proc p = proc(me, num(q, "process_id"));
                if (p.status != 1) {
                    fail("This process is not running.");
                }
                long now = now();
                int cost = (int) Math.ceil((p.start + p.duration - now) / game.optDouble("seconds_per_overclock"));
                if (cost > me.overclocks) {
                    fail("You do not have enough overclocks.");
                }
                me.overclocks -= cost;
                finish(p, now);
                return profile(me, true).with("process", procJson(p));
            }
            case "POST process_delete":
                procs.remove(proc(me, num(q, "process_id")));
                return ok("user_processes", procsJson(me));
            case "POST processes_delete":
                for (String id : str(q, "process_ids").split("\\|")) {
                    for (Iterator<Proc> it = procs.iterator(); it.hasNext(); ) {
                        Proc p = it.next();
                        if (p.user == me.id && String.valueOf(p.id).equals(id.trim())) {
                            it.remove();
                        }
                    }
                }
                return ok("user_processes", procsJson(me));

            // bank
            case "GET user_bank":
                return ok("user_bank", bank(me));
            case "GET victim_user_bank":
                return ok("user_bank", bank(victim(me, q, 2)));
            case "POST bank_transfer_savings": {
                int amount = num(q, "amount");
                if (amount <= 0 || amount > me.checking) {
                    fail("Not enough bitcoins in checking.");
                }
                if (me.savings + amount > maxLimit(me)) {
                    fail("This exceeds your savings limit.");
                }
                me.checking -= amount;
                me.savings += amount;
                return ok();
            }
            case "POST bank_transfer_from_victim": {
                Player v = victim(me, q, 2);
                int amount = num(q, "amount");
                if (amount <= 0 || amount > v.checking) {
                    fail("Not enough bitcoins in this account.");
                }
                v.checking -= amount;
                me.checking += amount;
                return ok();
            }
            case "GET check_password_cracked": {
                Player v = player(num(q, "victim_user_id"));
                return ok("password_cracked", hacked(me, v, 2) && v.sw(4) <= num(q, "victim_encryption_level"));
            }
            case "GET get_bank_quote": {
                JSONArray quotes = seed.optJSONArray("quotes");
                return ok("quote", quotes.optString(nextQuote++ % quotes.length()));
            }

            // contacts and messages
            case "GET get_contacts":
                return contactList(me);
            case "GET get_victim_contacts":
                return contactList(victim(me, q, 1));
            case "GET get_pending_contacts":
                return ok("pending", links(requests, me));
            case "POST send_contact_request": {
                Player p = null;
                for (Player o : others(me)) {
                    if (o.username.equalsIgnoreCase(str(q, "username").trim())) {
                        p = o;
                    }
                }
                if (p == null) {
                    fail("No player is called " + str(q, "username") + ".");
                }
                if (find(contacts, me.id, p.id) != null) {
                    fail(p.username + " is already a contact.");
                }
                if (find(requests, p.id, me.id) != null || find(requests, me.id, p.id) != null) {
                    fail("A contact request with " + p.username + " is already pending.");
                }
                requests.add(link(p.id, me.id));
                return ok();
            }
            case "POST contact_accept": {
                Link r = find(requests, me.id, num(q, "contact_user_id"));
                if (r == null) {
                    fail("No such contact request.");
                }
                requests.remove(r);
                befriend(me.id, r.contact);
                return ok("pending", links(requests, me), "contacts", links(contacts, me));
            }
            case "POST decline_contact": {
                Link r = find(requests, me.id, num(q, "contact_user_id"));
                if (r == null) {
                    fail("No such contact request.");
                }
                requests.remove(r);
                return ok("pending", links(requests, me));
            }
            case "POST contact_remove": {
                int other = num(q, "contact_user_id");
                if (find(contacts, me.id, other) == null) {
                    fail("This player is not a contact.");
                }
                contacts.remove(find(contacts, me.id, other));
                contacts.remove(find(contacts, other, me.id));
                return ok("contacts", links(contacts, me));
            }
            case "GET get_contact_messages":
                return ok("messages", msgsJson(me));
            case "GET get_victim_contact_messages":
                return ok("messages", msgsJson(victim(me, q, 1)));
            case "POST mark_message_read":
                msg(me, num(q, "message_id")).status = 2;
                return ok("messages", msgsJson(me));
            case "POST remove_contact_message":
                msgs.remove(msg(me, num(q, "message_id")));
                return ok("messages", msgsJson(me));
            case "POST send_contact_message": {
                int to = num(q, "contact_user_id");
                String text = str(q, "message").trim();
                if (find(contacts, me.id, to) == null) {
                    fail("You can only write to your contacts.");
                }
                if (text.isEmpty() || text.length() > 400) {
                    fail("A message has 1 to 400 characters.");
                }
                send(me.id, to, text, timeFormat.format(now() * 1000), 1);
                return ok();
            }
            case "GET leaderboards": {
                List<Player> all = others(null);
                Collections.sort(all, (a, b) -> Integer.compare(b.level * b.reputation, a.level * a.reputation));
                JSONArray list = new JSONArray();
                for (int i = Math.max(0, num(q, "offset")); i < all.size() && list.length() < 50; i++) {
                    Player p = all.get(i);
                    list.put(obj("username", p.username, "level", p.level, "reputation", p.reputation, "rank", i + 1,
                            "overall_score", p.level * p.reputation));
                }
                return ok("leaderboards", list);
            }

            // store
            case "GET store": {
                JSONArray software = new JSONArray(), devices = new JSONArray(), networks = new JSONArray();
                JSONArray arr = seed.optJSONArray("software");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject s = arr.optJSONObject(i);
                    int type = s.optInt("id"), level = type == 8 ? 1 : me.sw(type) + 1;
                    if (type != 8 || me.sw(8) == 0) {
                        software.put(obj("id", type, "name", s.optString("name"), "level", level, "price", s.optInt("price") * level,
                                "description", s.optString("description"), "use", s.optString("use"), "order", s.optInt("order")));
                    }
                }
                for (JSONObject d : items("devices")) {
                    if (d.optInt("level") > item("devices", "device_id", me.device).optInt("level")) {
                        devices.put(d);
                    }
                }
                for (JSONObject n : items("networks")) {
                    if (n.optInt("level") > item("networks", "network_id", me.network).optInt("level")) {
                        networks.put(n);
                    }
                }
                return ok("software", software, "devices", devices, "networks", networks, "user_bank", bank(me));
            }
            case "POST store_purchase": {
                int type = opt(q, "software_type_id"), device = opt(q, "device_type_id"), network = opt(q, "network_type_id");
                if (type != 0) {
                    JSONObject s = item("software", "id", type);
                    int level = type == 8 ? 1 : me.sw(type) + 1;
                    if (type == 8 && me.sw(8) > 0) {
                        fail("You already have a Notepad.");
                    }
                    pay(me, s.optInt("price") * level);
                    me.software.put(type, level);
                } else if (device != 0) {
                    if (device == me.device) {
                        fail("You already have this device.");
                    }
                    pay(me, item("devices", "device_id", device).optInt("price"));
                    me.device = device;
                } else if (network != 0) {
                    if (network == me.network) {
                        fail("You already have this network.");
                    }
                    pay(me, item("networks", "network_id", network).optInt("price"));
                    me.network = network;
                } else {
                    fail("Nothing to buy.");
                }
                return profile(me, true);
            }

            // viruses, spam, spyware
            case "GET user_viruses":
                return attacks(me);
            case "POST remove_all_viruses":
                for (Iterator<Virus> it = viruses.iterator(); it.hasNext(); ) {
                    Virus v = it.next();
                    if (v.victim == me.id && v.level <= me.sw(5)) {
                        it.remove();
                        me.reputation += game.optInt("rep_points_for_virus");
                    }
                }
                return attacks(me);
            case "GET user_spam":
            case "GET user_spyware": {
                boolean spam = route.endsWith("spam");
                JSONArray list = new JSONArray();
                for (Virus v : viruses) {
                    Player victim = players.get(v.victim);
                    if (v.user == me.id && v.type == (spam ? 6 : 7)) {
                        int rate = rules.optInt("spam_earning_per_level_hr") * v.level;
                        list.put(spam ? obj("id", v.id, "user_id", v.user, "victim_user_id", v.victim, "victim_ip", victim.ip,
                                "spam_level", v.level, "earning_rate_hr", rate, "total_earnings", rate * (now() - seconds(v.start)) / 3600,
                                "started_at", v.start)
                                : obj("id", v.id, "user_id", v.user, "victim_user_id", v.victim, "victim_ip", victim.ip,
                                "spyware_level", v.level, "text", victim.log));
                    }
                }
                return ok(spam ? "spam" : "spyware", list);
            }
            case "POST user_virus_uploaded_remove":
                for (Virus v : viruses) {
                    if (v.id == num(q, "virus_id") && v.type == num(q, "software_type_id") && v.user == me.id) {
                        viruses.remove(v);
                        return ok();
                    }
                }
                throw new Fail(HttpURLConnection.HTTP_OK, "message", "No such upload.");

            // logs, notepad, settings
            case "GET user_notepad":
                return ok("user_notepad", obj("id", me.id, "user_id", me.id, "text", me.notepad, "last_updated", me.notepadAt));
            case "POST user_notepad":
                me.notepad = str(q, "text");
                me.notepadAt = timeFormat.format(now() * 1000);
                return ok();
            case "POST user_log":
                me.log = str(q, "text");
                me.logAt = timeFormat.format(now() * 1000);
                return ok();
            case "POST victim_user_log": {
                Player v = victim(me, q, 1);
                v.log = str(q, "text");
                v.logAt = timeFormat.format(now() * 1000);
                return ok();
            }
            case "POST change_wallpaper": {
                int id = num(q, "wallpaper_id");
                JSONArray wallpapers = seed.optJSONArray("wallpapers");
                boolean known = false;
                for (int i = 0; i < wallpapers.length(); i++) {
                    known |= wallpapers.optInt(i) == id;
                }
                if (!known) {
                    fail("No such wallpaper.");
                }
                me.wallpaper = id;
                return ok();
            }
            case "POST send_feedback":
                if (str(q, "feedback").trim().isEmpty()) {
                    fail("Please write your feedback.");
                }
                feedback.add(str(q, "channel") + "|" + str(q, "username") + "|" + str(q, "feedback"));
                return ok();

            // in-app purchase redemption (reached only after the billing flow)
            case "POST add_bitcoins":
                me.checking += redeem(q, "bitcoin_skus");
                return ok("user_bank", bank(me));
            case "POST add_overclocks":
                me.overclocks += redeem(q, "overclock_skus");
                return profile(me, true);
            case "POST verify_store_purchase":
                if (!seed.optString("ip_sku").equals(q.get("sku"))) {
                    fail("Unknown product.");
                }
                if (redeem(q, null) > 0) {
                    me.ip = newIp();
                }
                return profile(me, true);
        }
        throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "message", "Unknown endpoint: " + route);
    }

    // ---- game rules ----

    /** Fills in a new (or retried) process from the levels involved and starts it now. */
    private void plan(Proc p, Player me, Player v) {
        int attack = p.swLevel, defence = p.swLevel;
        if (p.type == 1) { // bypass: my Bypasser against the victim's Firewall
            attack = me.sw(2);
            defence = p.swLevel = v.sw(p.swType = 1);
        } else if (p.type == 2) { // crack: my Password Cracker against the victim's Encryptor
            attack = me.sw(3);
            defence = p.swLevel = v.sw(p.swType = 4);
        }
        p.id = p.id == 0 ? nextId++ : p.id; // a retry keeps its id
        p.victim = v.id;
        p.ip = v.ip;
        p.rate = p.type > 2 ? 100 : Math.max(0, Math.min(100, 50 + 25 * (attack - defence)));
        p.duration = Math.max(rules.optInt("min_seconds"), rules.optInt("seconds_per_level") * defence);
        p.ocNeeded = (int) Math.ceil(p.duration / game.optDouble("seconds_per_overclock"));
        p.status = 1;
        p.start = now();
        p.end = 0;
    }

    /** Ends every running process whose time is up. */
    private void resolve() {
        for (Proc p : procs) {
            if (p.status == 1 && now() >= p.start + p.duration) {
                finish(p, p.start + p.duration);
            }
        }
    }

    /** A process succeeds when its success rate is at least 50. */
    private void finish(Proc p, long at) {
        p.end = at;
        p.status = p.rate >= 50 ? 2 : 3;
        if (p.status == 2) {
            Player me = players.get(p.user);
            if (p.type == 3) {
                me.software.put(p.swType, Math.max(me.sw(p.swType), p.swLevel));
            } else if (p.type == 4) {
                infect(p.swType, p.user, p.victim, p.swLevel, timeFormat.format(at * 1000));
            }
            me.reputation += rules.optInt("rep_per_success");
            award(me, rules.optInt("points_per_success"));
        }
    }

    private void award(Player p, int points) {
        p.progress += points;
        while (p.progress >= p.ptsNext) {
            p.progress -= p.ptsNext;
            p.level++;
            p.ptsNext = rules.optInt("points_per_level") * p.level;
            p.overclocks += game.optInt("overclocks_earned_base") * p.level; // as the app's level-up dialog says
        }
    }

    /** Takes a price from checking, then savings, and awards points for the spending. */
    private void pay(Player p, int price) {
        if (price > p.checking + p.savings) {
            fail("You do not have enough bitcoins.");
        }
        int fromChecking = Math.min(price, p.checking);
        p.checking -= fromChecking;
        p.savings -= price - fromChecking;
        award(p, price / rules.optInt("bitcoins_per_point"));
    }

    /** True when `me` has a successful bypass (1) or crack (2) of `v` that still beats v's Firewall / Encryptor. */
    private boolean hacked(Player me, Player v, int type) {
        for (Proc p : procs) {
            if (p.user == me.id && p.victim == v.id && p.type == type && p.status == 2 && p.swLevel >= v.sw(p.swType)) {
                return true;
            }
        }
        return false;
    }

    /** The victim named by victim_user_id, once `me` has bypassed (1) or cracked (2) it. */
    private Player victim(Player me, Map<String, String> q, int type) {
        Player v = player(num(q, "victim_user_id"));
        if (!hacked(me, v, type)) {
            fail(type == 1 ? "You have no access to this device." : "You have not cracked this password.");
        }
        return v;
    }

    private int maxLimit(Player p) {
        return p.level * game.optInt("bank_max_limit_multiplier");
    }

    private int redeem(Map<String, String> q, String skus) {
        int amount = skus == null ? 1 : seed.optJSONObject(skus).optInt(str(q, "sku"));
        if (amount == 0 || str(q, "purchase_token").isEmpty()) {
            fail("Unknown product or purchase.");
        }
        return redeemed.add(str(q, "purchase_token")) ? amount : 0; // a token is credited once
    }

    private Player newPlayer(String social) {
        Player p = new Player();
        p.id = players.size() + 1;
        while (players.containsKey(p.id)) {
            p.id++;
        }
        p.social = social;
        p.username = "";
        p.token = UUID.randomUUID().toString();
        p.ip = newIp();
        p.level = 1;
        p.ptsNext = rules.optInt("points_per_level");
        p.overclocks = game.optInt("overclocks_earned_base");
        p.createdAt = p.logAt = p.notepadAt = timeFormat.format(now() * 1000);
        p.device = items("devices").get(0).optInt("device_id");
        p.network = items("networks").get(0).optInt("network_id");
        p.checking = rules.optInt("starting_bitcoins");
        for (int type = 1; type <= 5; type++) {
            p.software.put(type, 1);
        }
        players.put(p.id, p);
        return p;
    }

    private String newIp() {
        while (true) {
            String ip = (11 + random.nextInt(200)) + "." + random.nextInt(256) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            boolean taken = false;
            for (Player p : players.values()) {
                taken |= ip.equals(p.ip);
            }
            if (!taken) {
                return ip;
            }
        }
    }

    private void befriend(int a, int b) {
        contacts.add(link(a, b));
        contacts.add(link(b, a));
    }

    private Link link(int user, int contact) {
        Link l = new Link();
        l.id = nextId++;
        l.user = user;
        l.contact = contact;
        return l;
    }

    private void send(int from, int to, String text, String time, int status) {
        Msg m = new Msg();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.text = text;
        m.time = time;
        m.status = status;
        msgs.add(m);
    }

    private void infect(int type, int user, int victim, int level, String start) {
        Virus v = new Virus();
        v.id = nextId++;
        v.type = type;
        v.user = user;
        v.victim = victim;
        v.level = level;
        v.start = start;
        viruses.add(v);
    }

    // ---- lookups ----

    private Player player(int id) {
        Player p = players.get(id);
        if (p == null) {
            fail("No such player.");
        }
        return p;
    }

    private Player named(String username) {
        for (Player p : players.values()) {
            if (username.equals(p.username)) {
                return p;
            }
        }
        throw new IllegalArgumentException("no player " + username);
    }

    /** Players with a username, but `me`. */
    private List<Player> others(Player me) {
        List<Player> list = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p != me && !p.username.isEmpty()) {
                list.add(p);
            }
        }
        return list;
    }

    private List<Proc> procsOf(Player me) {
        List<Proc> list = new ArrayList<Proc>();
        for (Proc p : procs) {
            if (p.user == me.id) {
                list.add(p);
            }
        }
        return list;
    }

    private Proc proc(Player me, int id) {
        for (Proc p : procsOf(me)) {
            if (p.id == id) {
                return p;
            }
        }
        throw new Fail(HttpURLConnection.HTTP_OK, "message", "No such process.");
    }

    private Msg msg(Player me, int id) {
        for (Msg m : msgs) {
            if (m.id == id && m.to == me.id) {
                return m;
            }
        }
        throw new Fail(HttpURLConnection.HTTP_OK, "message", "No such message.");
    }

    private static Link find(List<Link> links, int user, int contact) {
        for (Link l : links) {
            if (l.user == user && l.contact == contact) {
                return l;
            }
        }
        return null;
    }

    private List<JSONObject> items(String kind) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray arr = seed.optJSONArray(kind);
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.optJSONObject(i));
        }
        return list;
    }

    private JSONObject item(String kind, String key, int id) {
        for (JSONObject o : items(kind)) {
            if (o.optInt(key) == id) {
                return o;
            }
        }
        throw new Fail(HttpURLConnection.HTTP_OK, "message", "No such item.");
    }

    // ---- JSON ----

    private Obj profile(Player p, boolean own) {
        JSONArray software = new JSONArray();
        for (Map.Entry<Integer, Integer> e : p.software.entrySet()) {
            JSONObject s = item("software", "id", e.getKey());
            software.put(obj("software_id", p.id * 100 + e.getKey(), "software_type_id", e.getKey(), "name", s.optString("name"),
                    "software_level", e.getValue(), "description", s.optString("description"), "use", s.optString("use"),
                    "order", s.optInt("order")));
        }
        return ok("user", obj("id", p.id, "username", p.username, "ip", p.ip, "level", p.level, "reputation", p.reputation,
                        "pts_to_next_level", p.ptsNext, "pts_level_progress", p.progress, "overclocks", p.overclocks,
                        "created_at", p.createdAt, "status", p.status, "wallpaper", p.wallpaper, "auth_token", own ? p.token : null),
                "user_bank", bank(p), "user_software", software,
                "user_log", obj("id", p.id, "user_id", p.id, "text", p.log, "last_updated", p.logAt),
                "user_device", item("devices", "device_id", p.device), "user_network", item("networks", "network_id", p.network),
                "game", game);
    }

    private JSONObject bank(Player p) {
        return obj("id", p.id, "user_id", p.id, "checking", p.checking, "savings", p.savings, "max_limit", maxLimit(p));
    }

    private JSONObject scanUser(Player p) {
        return obj("id", p.id, "username", p.username, "ip", p.ip, "level", p.level, "reputation", p.reputation,
                "software_id", p.id * 100 + 1, "software_level", p.sw(1));
    }

    private JSONObject procJson(Proc p) {
        return obj("id", p.id, "user_id", p.user, "victim_user_id", p.victim, "software_type_id", p.swType,
                "software_level", p.swLevel, "duration", p.duration, "started_at", timeFormat.format(p.start * 1000),
                "ended_at", p.end == 0 ? null : timeFormat.format(p.end * 1000), "ip", p.ip, "success_rate", p.rate,
                "process_type_id", p.type, "overclocks_needed", p.ocNeeded, "status", p.status);
    }

    private JSONArray procsJson(Player me) {
        JSONArray list = new JSONArray();
        for (Proc p : procsOf(me)) {
            list.put(procJson(p));
        }
        return list;
    }

    /** An empty contact list is a refusal: the app shows "You have no contacts" only then. */
    private JSONObject contactList(Player p) {
        JSONArray list = links(contacts, p);
        if (list.length() == 0) {
            fail("You have no contacts.");
        }
        return ok("contacts", list);
    }

    private JSONArray links(List<Link> links, Player me) {
        JSONArray list = new JSONArray();
        for (Link l : links) {
            Player c = players.get(l.contact);
            if (l.user == me.id) {
                list.put(obj("id", l.id, "user_id", l.user, "contact_user_id", c.id, "username", c.username, "ip", c.ip,
                        "level", c.level, "reputation", c.reputation));
            }
        }
        return list;
    }

    private JSONArray msgsJson(Player me) {
        JSONArray list = new JSONArray();
        for (int i = msgs.size() - 1; i >= 0; i--) { // newest first
            Msg m = msgs.get(i);
            Player from = players.get(m.from);
            if (m.to == me.id) {
                list.put(obj("id", m.id, "user_id", m.to, "from_contact_user_id", from.id, "from_contact_username", from.username,
                        "from_contact_ip", from.ip, "message", m.text, "timestamp", m.time, "status", m.status));
            }
        }
        return list;
    }

    /** The viruses others put on my device; victim_ip is the uploader's IP there. */
    private JSONObject attacks(Player me) {
        JSONArray spam = new JSONArray(), spyware = new JSONArray();
        for (Virus v : viruses) {
            if (v.victim == me.id) {
                (v.type == 6 ? spam : spyware).put(obj("id", v.id, "victim_ip", players.get(v.user).ip,
                        v.type == 6 ? "spam_level" : "spyware_level", v.level));
            }
        }
        return ok("spam", spam, "spyware", spyware);
    }

    private static Obj ok(Object... keyValues) {
        return obj(keyValues).with("success", true);
    }

    /** A JSON object of key, value pairs; null values are left out. */
    static Obj obj(Object... keyValues) {
        Obj o = new Obj();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.with((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** JSONObject whose put does not throw a checked exception. */
    static class Obj extends JSONObject {
        Obj with(String key, Object value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    private static void fail(String message) {
        throw new Fail(HttpURLConnection.HTTP_OK, "message", message);
    }

    // ---- small helpers ----

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long seconds(String time) {
        try {
            return timeFormat.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return now();
        }
    }

    private static String str(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(str(q, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(HttpURLConnection.HTTP_OK, "message", "Missing or bad parameter " + key + ".");
        }
    }

    private static int opt(Map<String, String> q, String key) {
        return str(q, key).isEmpty() ? 0 : num(q, key);
    }

    private static void form(Map<String, String> q, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
