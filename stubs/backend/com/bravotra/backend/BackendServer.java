package com.bravotra.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's own server, which can't be had here. It takes the app's form-encoded
 * POSTs and answers each from the request and from what earlier requests stored: accounts and
 * device tokens. The tests and the start run it in-process, at the port of R.string.server_url.
 */
public class BackendServer {

    public static final int PORT = 8642;

    /** A stored account; the fields are what the server keeps of it. */
    public static class Account {
        public final int id;
        public final String uid = UUID.randomUUID().toString();
        public String email;
        public String password;
        public String displayName;
        public String photoUrl;
        public String googleId;
        public String facebookId;
        public String profileImage;
        public int countryId;

        Account(int id) {
            this.id = id;
        }
    }

    /** Device token to the user id it was sent with ("" without one). */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final String latestVersion;
    private final HttpServer server;

    /**
     * latestVersion is the newest app version; an older one is told to update.
     */
    public BackendServer(String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/api", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String email) {
        for (Account account : accounts) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(readForm(exchange.getRequestBody())).toString();
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(Map<String, String> form) throws JSONException, IOException {
        String action = form.getOrDefault("action", "");
        switch (action) {
            case "gcmdevicereg":
                if (form.get("regid") == null || form.get("regid").isEmpty()) {
                    return d(-1, "No device token");
                }
                deviceTokens.put(form.get("regid"), form.getOrDefault("userid", ""));
                return d(0, "Device registered");
            case "checkappversion":
                if (compareVersions(form.getOrDefault("version", ""), latestVersion) < 0) {
                    return d(-11, "Version " + latestVersion + " is out. Please update the app to go on playing.");
                }
                return d(0, "Your app is up to date");
            case "getcountrylist": {
                JSONObject answer = d(0, "");
                answer.getJSONObject("d").put("Result", countries());
                return answer;
            }
            case "register":
                return register(form);
            case "login":
                return login(form);
            case "forgotpassword": {
                Account account = account(form.getOrDefault("Email", ""));
                if (account == null) {
                    return body(-1, "No account is registered with " + form.get("Email"), null);
                }
                return body(0, "A link to reset your password was sent to " + account.email, null);
            }
            case "googlelogin":
            case "facebooklogin":
                return socialLogin(action.equals("googlelogin"), form);
            case "updatemissinginfo": {
                Account account = accountById(form.get("UserID"));
                int countryId = parseInt(form.get("CountryID"));
                if (account == null) {
                    return body(-1, "Unknown user", null);
                }
                if (countryId <= 0) {
                    return body(-14, "Please select your country", account);
                }
                account.countryId = countryId;
                return body(0, "Your country was saved. Welcome, " + account.displayName, account);
            }
            default:
                return d(-1, "Unknown action " + action);
        }
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("Email", "");
        if (email.isEmpty() || form.getOrDefault("Password", "").isEmpty()) {
            return body(-1, "Email and password are needed", null);
        }
        if (account(email) != null) {
            return body(-1, email + " is already registered", null);
        }
        Account account = newAccount();
        account.email = email;
        account.password = form.get("Password");
        account.displayName = form.get("DisplayName");
        account.profileImage = form.get("ProfileImage");
        account.countryId = parseInt(form.get("CountryID"));
        if (account.countryId <= 0) {
            return body(-14, "Please select your country", account);
        }
        return body(10, "Thanks for registering, " + account.displayName + ". A link to confirm your email was sent to " + email + ".", null);
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        Account account = account(form.getOrDefault("Email", ""));
        if (account == null || !form.getOrDefault("Password", "").equals(account.password)) {
            return body(-1, "The email or the password is wrong", null);
        }
        return signedIn(account);
    }

    /** Finds the account by the provider's user id (sent as UserName), or makes it. */
    private JSONObject socialLogin(boolean google, Map<String, String> form) throws JSONException {
        String providerId = form.get("UserName");
        if (providerId == null || providerId.isEmpty()) {
            return body(-1, "No account id was sent", null);
        }
        Account found = null;
        for (Account account : accounts) {
            if (providerId.equals(google ? account.googleId : account.facebookId)) {
                found = account;
            }
        }
        if (found == null) {
            found = newAccount();
            found.email = form.get("Email");
            found.displayName = form.get("DisplayName");
            found.photoUrl = form.get("PhotoURL");
            if (google) {
                found.googleId = providerId;
            } else {
                found.facebookId = providerId;
            }
        }
        return signedIn(found);
    }

    private JSONObject signedIn(Account account) throws JSONException {
        if (account.countryId <= 0) {
            return body(-14, "Please select your country", account);
        }
        return body(0, "Welcome, " + account.displayName, account);
    }

    private Account newAccount() {
        Account account = new Account(accounts.size() + 1);
        accounts.add(account);
        return account;
    }

    public synchronized Account accountById(String userId) {
        int id = parseInt(userId);
        return id > 0 && id <= accounts.size() ? accounts.get(id - 1) : null;
    }

    private static JSONArray countries() throws JSONException, IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("countries.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject d(int errorCode, String message) throws JSONException {
        return new JSONObject().put("d", new JSONObject().put("ErrorCode", errorCode).put("Message", message));
    }

    private static JSONObject body(int errorCode, String message, Account account) throws JSONException {
        JSONObject body = new JSONObject().put("ErrorCode", errorCode).put("Message", message);
        if (account != null) {
            body.put("UserModel", new JSONObject().put("UserID", String.valueOf(account.id)).put("UID", account.uid)
                    .put("Email", account.email).put("DisplayName", account.displayName)
                    .put("PhotoURL", account.photoUrl).put("CountryID", account.countryId));
        }
        return new JSONObject().put("ResponseBody", body);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted versions part by part: "6.1" is older than "6.10" and "7.0". */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = parseInt(i < left.length ? left[i] : "0") - parseInt(i < right.length ? right[i] : "0");
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
