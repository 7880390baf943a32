// Stands in for the vendor's account API server (App.BASE_URL): accounts, profile, office, FCM tokens and clients, kept in memory.
package com.evtenor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the paths of ApiService under http://127.0.0.1:PORT/api/ with the JSON keys of Profile,
 * Client and BaseResponse. A token that login gives out, sent in the Token or Authorization
 * header, opens the profile, office and client paths; without one they answer 401.
 * Start: java ... com.evtenor.stubserver.ApiServer [port], port 8080 when not given.
 */
public class ApiServer {

    private static final String NOT_AUTHORISED = "من فضلك سجل الدخول";

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    // by email: the profile as served, and the password apart from it
    private final Map<String, JsonObject> mProfiles = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    // by lawyer id, then client id
    private final Map<Integer, Map<String, JsonObject>> mClients = new HashMap<>();
    // by device identifier
    private final Map<String, String> mFcmTokens = new HashMap<>();
    // the app sends a degree by its name; each new name gets the next id
    private final Map<String, Integer> mDegrees = new HashMap<>();
    private int mLastLawyerId = 0;

    public ApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("API server at " + server.getBaseUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject body = readBody(exchange);
        try {
            if (path.startsWith("lawyer/account/")) {
                String action = path.substring("lawyer/account/".length());
                if (method.equals("POST") && action.equals("register")) register(exchange, body);
                else if (method.equals("POST") && action.equals("login")) login(exchange, body);
                else if (method.equals("POST") && action.equals("forgot")) forgot(exchange, body);
                else if (method.equals("POST") && action.equals("update_fcm_token")) {
                    mFcmTokens.put(text(body, "identifier"), text(body, "token"));
                    send(exchange, 200, result(true, "تم"));
                } else sendText(exchange, 404, "غير موجود");
                return;
            }
            JsonObject profile = mTokens.get(token(exchange));
            if (profile == null) {
                sendText(exchange, 401, NOT_AUTHORISED);
                return;
            }
            Map<String, JsonObject> clients = mClients.get(profile.get("lawyer_id").getAsInt());
            if (path.equals("lawyer/profile") && method.equals("GET")) {
                send(exchange, 200, reply(profile, ""));
            } else if (path.equals("lawyer/profile") && method.equals("PUT")) {
                putLawyer(profile, body);
                if (!text(body, "password").isEmpty())
                    mPasswords.put(profile.get("lawyer_email").getAsString(), text(body, "password"));
                send(exchange, 200, result(true, "تم حفظ البيانات بنجاح"));
            } else if (path.equals("lawyer/office") && method.equals("PUT")) {
                profile.addProperty("office_id", profile.get("lawyer_id").getAsInt());
                profile.addProperty("office_countryCode", text(body, "country"));
                profile.addProperty("office_area", text(body, "area"));
                profile.addProperty("office_address", text(body, "address"));
                profile.addProperty("office_facebookUrl", text(body, "facebook"));
                profile.addProperty("office_twitterUrl", text(body, "twitter"));
                profile.addProperty("office_linkedinUrl", text(body, "linkedin"));
                profile.addProperty("office_phone1", text(body, "phone1"));
                profile.addProperty("office_phone2", text(body, "phone2"));
                send(exchange, 200, result(true, "تم حفظ بيانات المكتب بنجاح"));
            } else if (path.equals("lawyer/client") && method.equals("GET")) {
                send(exchange, 200, clientList(clients, ""));
            } else if (path.equals("lawyer/client") && method.equals("POST")) {
                JsonObject client = new JsonObject();
                for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                    if (field.getKey().startsWith("client_") || field.getKey().equals("starred"))
                        client.add(field.getKey(), field.getValue());
                }
                if (text(client, "client_id").isEmpty())
                    client.addProperty("client_id", UUID.randomUUID().toString());
                clients.put(client.get("client_id").getAsString(), client);
                send(exchange, 200, clientList(clients, "تم حفظ الموكل بنجاح"));
            } else if (path.startsWith("lawyer/client/") && method.equals("GET")) {
                JsonObject client = clients.get(path.substring("lawyer/client/".length()));
                if (client == null) {
                    send(exchange, 200, result(false, "الموكل غير موجود"));
                } else {
                    send(exchange, 200, reply(client, ""));
                }
            } else sendText(exchange, 404, "غير موجود");
        } catch (RuntimeException e) {
            sendText(exchange, 400, "طلب غير صحيح");
        }
    }

    private void register(HttpExchange exchange, JsonObject body) throws IOException {
        String email = text(body, "email").trim().toLowerCase();
        if (email.isEmpty() || text(body, "password").isEmpty()) {
            send(exchange, 200, result(false, "من فضلك ادخل البريد الالكترونى وكلمة المرور"));
            return;
        }
        if (mProfiles.containsKey(email)) {
            send(exchange, 200, result(false, "البريد الالكترونى مسجل من قبل"));
            return;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("lawyer_id", ++mLastLawyerId);
        profile.addProperty("lawyer_uuid", UUID.randomUUID().toString());
        profile.addProperty("lawyer_accountStatus", 1);
        profile.addProperty("lawyer_created", now());
        profile.addProperty("lawyer_email", email);
        putLawyer(profile, body);
        mProfiles.put(email, profile);
        mPasswords.put(email, text(body, "password"));
        mClients.put(mLastLawyerId, new LinkedHashMap<>());
        send(exchange, 200, result(true, "تم التسجيل بنجاح، يمكنك تسجيل الدخول الآن"));
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        String email = text(body, "email").trim().toLowerCase();
        JsonObject profile = mProfiles.get(email);
        if (profile == null || !mPasswords.get(email).equals(text(body, "password"))) {
            send(exchange, 200, result(false, "البريد الالكترونى او كلمة المرور غير صحيحة"));
            return;
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, profile);
        profile.addProperty("lawyer_lastLogin", now());
        JsonObject reply = reply(profile, "تم تسجيل الدخول بنجاح");
        reply.addProperty("token", token);
        send(exchange, 200, reply);
    }

    private void forgot(HttpExchange exchange, JsonObject body) throws IOException {
        if (mProfiles.containsKey(text(body, "email").trim().toLowerCase()))
            send(exchange, 200, result(true, "تم ارسال رابط استعادة كلمة المرور الى بريدك الالكترونى"));
        else
            send(exchange, 200, result(false, "البريد الالكترونى غير مسجل"));
    }

    // the lawyer's own fields, sent by register and by the profile save
    private void putLawyer(JsonObject profile, JsonObject body) {
        profile.addProperty("lawyer_name", text(body, "name"));
        // a lawyer on his own owns his office's team, which the app shows as "<teamOwner> مكتب"
        profile.addProperty("teamOwner", text(body, "name"));
        profile.addProperty("lawyer_birthDate", text(body, "birthdate"));
        profile.addProperty("lawyer_bio", text(body, "bio"));
        String degree = text(body, "degreeId");
        Integer degreeId = degree.matches("\\d+") ? Integer.valueOf(degree) : mDegrees.get(degree);
        if (degreeId == null) {
            degreeId = mDegrees.size() + 1;
            mDegrees.put(degree, degreeId);
        }
        profile.addProperty("lawyer_degreeId", degreeId);
        profile.addProperty("degree_id", degreeId);
        profile.addProperty("degree_name", degree);
        // "[3,7]" is a JSON array of ids
        String ids = text(body, "specialityIds");
        profile.add("lawyer_specialityIds", ids.isEmpty() ? new JsonArray() : new JsonParser().parse(ids));
    }

    // a copy of the record with the status and result keys of BaseResponse
    private static JsonObject reply(JsonObject record, String result) {
        JsonObject reply = record.deepCopy();
        reply.addProperty("status", true);
        reply.addProperty("result", result);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Token");
        if (token == null || !mTokens.containsKey(token)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Bearer "))
                token = authorization.substring("Bearer ".length());
        }
        return token;
    }

    private JsonObject clientList(Map<String, JsonObject> clients, String message) {
        JsonObject reply = result(true, message);
        JsonArray data = new JsonArray();
        for (JsonObject client : clients.values())
            data.add(client);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject result(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("result", message);
        return reply;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject readBody(HttpExchange exchange) {
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, code, mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int code, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        write(exchange, code, message.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
