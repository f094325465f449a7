/*
 * Stand-in for the school's REST backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps its data in memory, seeded from school.json beside it. It serves the routes
 * the app calls, in the form its Retrofit interfaces declare, and answers in the envelope the app
 * parses: {"code": "0" on success, "desc": message, "data": payload}; lists as {"list": [...]}.
 * Writes change the store, and later reads show them.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SchoolServer {

    /** A route's answer: its data, or an error with the server's message. */
    interface Route {
        Object handle(Request request) throws ApiError;
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /**
     * One call: its path values, form fields (query, form body or multipart text parts), the URLs of
     * the files it uploaded by part name, and the caller, if it sent a known token.
     */
    static class Request {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, List<String>> files = new LinkedHashMap<>();
        JsonObject user;

        String path(String name) {
            return path.get(name);
        }

        int intPath(String name) {
            return Integer.parseInt(path.get(name));
        }

        /** The caller; a call without a known token is refused as the app's login conflict. */
        JsonObject user() throws ApiError {
            if (user == null) {
                throw new ApiError("10001", "登录已失效");
            }
            return user;
        }

        String form(String name) throws ApiError {
            String value = form.get(name);
            if (value == null) {
                throw new ApiError("-1", "缺少参数 " + name);
            }
            return value;
        }
    }

    /** A route's answer that goes out as a web page, not in the JSON envelope. */
    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    /** One page of a list, and how many items the whole list holds. */
    static class Page {
        final JsonArray items;
        final int count;

        Page(JsonArray items, int count) {
            this.items = items;
            this.count = count;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject store;
    /** The store as seeded, unchanged. */
    private final JsonObject seed;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Pattern> patterns = new HashMap<>();
    /** The last code sent to each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** Uploaded files by name, served under files/. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The names under files/ that the seed's records name. */
    private final Set<String> seedFiles = new HashSet<>();

    private SchoolServer(int port) throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("school.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seed = store.deepCopy();
        Matcher named = Pattern.compile("\"/files/([^\"]+)\"").matcher(store.toString());
        while (named.find()) {
            seedFiles.add(named.group(1));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        registerGeneral();
        ParentMessageRoutes.register(this);
        ParentWorkRoutes.register(this);
        ParentWorkbenchRoutes.register(this);
        ParentRecordsRoutes.register(this);
        ParentCircleAndMeRoutes.register(this);
        TeacherDeskRoutes.register(this);
        TeacherCircleRoutes.register(this);
        TeacherClassRoutes.register(this);
        TeacherPatrolRoutes.register(this);
        TeacherWorkRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer server = new SchoolServer(port);
        server.http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The store, for looking at what the app has written. */
    public synchronized JsonObject getStore() {
        return store;
    }

    void route(String method, String template, Route route) {
        String key = method + " " + template;
        routes.put(key, route);
        patterns.put(key, Pattern.compile(template.replaceAll("\\{(\\w+)}", "(?<$1>[^/]*)")));
    }

    // ---- General: version, login, identities, password ----

    private void registerGeneral() {
        route("GET", "General/GetVersionInfo/{clientType}", request -> {
            JsonObject version = store.getAsJsonObject("version").deepCopy();
            version.addProperty("downloadUrl", getBaseUrl() + "download/" + version.get("downloadFile").getAsString());
            return version;
        });

        route("GET", "General/GetUserListByTel/{mobile}", request -> {
            JsonArray identities = new JsonArray();
            for (JsonElement user : users()) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("userMobile").getAsString().equals(request.path("mobile"))) {
                    JsonObject identity = new JsonObject();
                    identity.add("userId", u.get("userId"));
                    identity.add("userName", u.get("userName"));
                    identity.add("userIdentityType", u.get("userIdentityType"));
                    identities.add(identity);
                }
            }
            if (identities.size() == 0) {
                throw new ApiError("-1", "该手机号未注册");
            }
            return list(identities);
        });

        route("POST", "General/UserLogin", request -> {
            JsonObject user = findUser(request.form("login_userMobile"), request.form("login_useridType"));
            if (user == null) {
                throw new ApiError("-1", "该身份不存在");
            }
            if (!user.get("password").getAsString().equals(request.form("login_userPwd"))) {
                throw new ApiError("-1", "密码错误");
            }
            user.addProperty("userToken", UUID.randomUUID().toString());
            JsonObject login = new JsonObject();
            login.add("userId", user.get("userId"));
            login.addProperty("date", LocalDate.now().toString());
            array("logins").add(login);
            return userView(user);
        });

        route("GET", "General/SendPhoneMessage/{mobile}", request -> sendSms(request.path("mobile")));

        route("POST", "General/ResetPassWord", request -> {
            JsonObject user = findUserById(request.form("userId"));
            if (user == null) {
                throw new ApiError("-1", "用户不存在");
            }
            for (JsonElement other : users()) {
                JsonObject u = other.getAsJsonObject();
                if (u.get("userMobile").equals(user.get("userMobile"))) {
                    u.addProperty("password", request.form("userPwd"));
                }
            }
            return null;
        });
    }

    /** Sends a new code to a registered phone, which a later check compares with. */
    String sendSms(String mobile) throws ApiError {
        if (findUser(mobile, null) == null) {
            throw new ApiError("-1", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last code sent to a phone, as the phone would receive it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---- store helpers ----

    JsonArray users() {
        return store.getAsJsonArray("users");
    }

    JsonObject findUser(String mobile, String identityType) {
        for (JsonElement user : users()) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("userMobile").getAsString().equals(mobile)
                    && (identityType == null || u.get("userIdentityType").getAsString().equals(identityType))) {
                return u;
            }
        }
        return null;
    }

    JsonObject findUserById(String userId) {
        return find("users", "userId", userId);
    }

    /** A user as the app sees it: no password; children and schools spelled out. */
    JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("children");
        view.remove("schools");
        JsonArray children = new JsonArray();
        String currentClassId = null;
        if (user.has("children")) {
            for (JsonElement id : user.getAsJsonArray("children")) {
                JsonObject student = find("students", "studentId", id.getAsString());
                children.add(student);
                // the current child's class alone, as the child's switch lists it
                if (id.equals(user.get("parentStudentId"))) {
                    currentClassId = student.get("classId").getAsString();
                }
            }
        }
        view.add("subStudentList", children);
        JsonArray schools = new JsonArray();
        for (JsonElement school : store.getAsJsonArray("schools")) {
            JsonObject s = school.getAsJsonObject().deepCopy();
            boolean teaches = user.has("schools") && user.getAsJsonArray("schools").contains(s.get("schoolId"));
            List<JsonElement> classes = new ArrayList<>();
            for (JsonElement c : s.getAsJsonArray("classInfoList")) {
                String classId = c.getAsJsonObject().get("classId").getAsString();
                if (teaches || classId.equals(currentClassId)) {
                    classes.add(c);
                }
            }
            if (classes.size() > 0) {
                s.add("classInfoList", GSON.toJsonTree(classes));
                schools.add(s);
            }
        }
        view.add("schoolInfoList", schools);
        return view;
    }

    /** The record of the named array whose key field has the value, or null. */
    public synchronized JsonObject find(String array, String key, String value) {
        for (JsonElement item : store.getAsJsonArray(array)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store's array of that name, made empty when the seed has none. */
    public synchronized JsonArray array(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** Page pageIndex (from 1) of pageSize items. */
    static Page page(JsonArray items, int pageIndex, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < items.size() && i < pageIndex * pageSize; i++) {
            if (i >= 0) {
                page.add(items.get(i));
            }
        }
        return new Page(page, items.size());
    }

    /** The items whose field has the value. */
    static JsonArray where(JsonArray items, String field, String value) {
        JsonArray matches = new JsonArray();
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * The items, the latest of the field (a time, "yyyy-MM-dd HH:mm") first; of those stored in
     * one minute, the later stored first. An item without the field counts as the oldest.
     */
    static JsonArray newestFirst(JsonArray items, String field) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(item -> sorted.add(0, item));
        sorted.sort((a, b) -> text(b, field).compareTo(text(a, field)));
        JsonArray newestFirst = new JsonArray();
        sorted.forEach(newestFirst::add);
        return newestFirst;
    }

    /** The field's text; "" when there is no such item or field. */
    static String text(JsonElement item, String field) {
        JsonElement value = item == null ? null : item.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * A new record id: the prefix and one more than the highest number after it under the field,
     * among the items, and given before under the prefix (kept in the store) or else found in the
     * seed: an id is not given again once its record is deleted.
     */
    String newId(String prefix, JsonArray items, String field) {
        JsonObject given = store.has("givenIds") ? store.getAsJsonObject("givenIds") : new JsonObject();
        store.add("givenIds", given);
        int highest = Math.max(highest(items, prefix, field), given.has(prefix) ? given.get(prefix).getAsInt() : highest(seed, prefix, field));
        given.addProperty(prefix, highest + 1);
        return prefix + (highest + 1);
    }

    /** The highest number after the prefix in the values of the field anywhere in the JSON; 0 if none. */
    private static int highest(JsonElement json, String prefix, String field) {
        int highest = 0;
        if (json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                highest = Math.max(highest, highest(item, prefix, field));
            }
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String text = entry.getKey().equals(field) && entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
                if (text.startsWith(prefix) && text.substring(prefix.length()).matches("\\d+")) {
                    highest = Math.max(highest, Integer.parseInt(text.substring(prefix.length())));
                }
                highest = Math.max(highest, highest(entry.getValue(), prefix, field));
            }
        }
        return highest;
    }

    static JsonObject list(JsonArray items) {
        JsonObject entry = new JsonObject();
        entry.add("list", items);
        return entry;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // the path as sent, where slashes repeated after the host count as one, as web servers take them
            String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            if (path.startsWith("download/")) {
                sendDownload(exchange, path.substring("download/".length()));
                return;
            }
            if (path.startsWith("files/")) {
                sendFile(exchange, URLDecoder.decode(path.substring("files/".length()), "UTF-8"));
                return;
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    Object data = dispatch(method, path, exchange);
                    if (data instanceof Html) {
                        send(exchange, 200, "text/html; charset=utf-8", ((Html) data).text.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    answer.addProperty("code", "0");
                    answer.addProperty("desc", "");
                    if (data instanceof Page) {
                        answer.addProperty("count", ((Page) data).count);
                        data = list(((Page) data).items);
                    }
                    answer.add("data", GSON.toJsonTree(data));
                } catch (ApiError e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("desc", e.getMessage());
                }
            }
            // Media the store names by a path on this server ("/files/x.png") go out as full URLs.
            String json = answer.toString().replace("\"/files/", "\"" + getBaseUrl() + "files/");
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(String method, String path, HttpExchange exchange) throws IOException, ApiError {
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (!entry.getKey().startsWith(method + " ")) {
                continue;
            }
            Matcher matcher = patterns.get(entry.getKey()).matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            Request request = new Request();
            for (String name : groupNames(entry.getKey())) {
                request.path.put(name, URLDecoder.decode(matcher.group(name), "UTF-8"));
            }
            String query = exchange.getRequestURI().getRawQuery();
            parseForm(query, request.form);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.form);
            } else if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType, readAll(exchange.getRequestBody()), request);
            }
            request.user = userByToken(exchange.getRequestHeaders().getFirst("Authorization"));
            return entry.getValue().handle(request);
        }
        throw new ApiError("404", "没有这个接口: " + method + " " + path);
    }

    private static List<String> groupNames(String template) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    private JsonObject userByToken(String authorization) {
        if (authorization == null || !authorization.startsWith("BasicAuth ")) {
            return null;
        }
        String token = authorization.substring("BasicAuth ".length());
        for (JsonElement user : users()) {
            JsonElement t = user.getAsJsonObject().get("userToken");
            if (t != null && t.getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static void parseForm(String body, Map<String, String> into) throws IOException {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Splits a multipart body: text parts go to the form, file parts are kept and served under
     * files/, their URLs listed under the part's name.
     */
    private void parseMultipart(String contentType, byte[] body, Request request) throws IOException {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headersStart = start + marker.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, marker, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + filename.group(1);
                    files.put(stored, content);
                    request.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add("/files/" + stored);
                } else {
                    request.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Keeps a file the server itself makes (a page, say), served under files/; returns its path. */
    synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "/files/" + name;
    }

    /** Whether a file of that name was uploaded. */
    public synchronized boolean hasFile(String name) {
        return files.containsKey(name);
    }

    /** The bytes of the uploaded file at that URL ("/files/<name>"), or none. */
    synchronized byte[] file(String url) {
        byte[] bytes = files.get(url.substring("/files/".length()));
        return bytes == null ? new byte[0] : bytes;
    }

    /**
     * An uploaded file, or for a name the seed uses a small plain file: a solid 16x16 PNG in a
     * colour of the name's own for images, a few silent bytes for anything else; any other name
     * is not found.
     */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null && !seedFiles.contains(name)) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            type = "image/png";
            if (bytes == null) {
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
                graphics.fillRect(0, 0, 16, 16);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                bytes = png.toByteArray();
            }
        }
        send(exchange, 200, type, bytes != null ? bytes : new byte[1024]);
    }

    /** The update package: a file of the size the version record names, made of its name's bytes. */
    private void sendDownload(HttpExchange exchange, String name) throws IOException {
        JsonObject version = store.getAsJsonObject("version");
        int size = version.get("packageSize").getAsInt();
        byte[] bytes = new byte[size];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            bytes[i] = seed[i % seed.length];
        }
        send(exchange, 200, "application/vnd.android.package-archive", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
