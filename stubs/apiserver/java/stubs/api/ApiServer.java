// Stand-in for the app's content and account API: an HTTP server (JDK HttpServer and Gson) that
// answers every request RequestBuilder builds, computing each answer from the catalog in
// stubs/apiserver/catalog and the state it keeps in memory. It also stands in for the Widevine
// licence server, which refuses every request, and for the cable providers' sign-in pages.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    static final String SESSION_HEADER = "X-Session-Id";
    static final String INVALID_SESSION = "You are using an invalid session.";

    private final HttpServer server;
    private final String base;
    private final Catalog catalog;
    private final Store store = new Store();
    private final Random random = new Random();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        catalog = new Catalog(catalogDir(), base);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getProperty("blim.api.port", "8080");
        ApiServer server = start(Integer.parseInt(port));
        System.out.println("API stand-in listening on " + server.baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    public Store store() {
        return store;
    }

    /** Gives the account more profiles, as creating them on another device would. */
    public void addProfiles(String email, String... names) {
        synchronized (store) {
            for (String name : names) {
                store.addProfile(store.accountByEmail(email), name,
                        Catalog.text(catalog.accounts.getAsJsonObject("avatars"), "default"), "adult", "es");
            }
        }
    }

    /** The subscription packages the API offers, with the store's price of each (for the store's stand-in). */
    public JsonArray subscriptionPackages() {
        return catalog.accounts.getAsJsonArray("packages").deepCopy();
    }

    /** Takes a subscription package off the offer. */
    public void withdrawPackage(String subscriptionId) {
        synchronized (store) {
            JsonArray packages = catalog.accounts.getAsJsonArray("packages");
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (Catalog.text(packages.get(i).getAsJsonObject(), "subscriptionId").equals(subscriptionId)) packages.remove(i);
            }
        }
    }

    /** Takes every channel off the line-up. */
    public void removeChannels() {
        synchronized (store) {
            catalog.channels.clear();
        }
    }

    /** The device codes issued from now on last that many seconds (the catalog's deviceCodeSeconds). */
    public void codesLast(int seconds) {
        synchronized (store) {
            catalog.accounts.addProperty("deviceCodeSeconds", seconds);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The catalog folder: property blim.api.catalog, else stubs/apiserver/catalog here or above. */
    private static Path catalogDir() throws IOException {
        String setting = System.getProperty("blim.api.catalog");
        if (setting != null) {
            return Paths.get(setting);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/apiserver/catalog");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IOException("catalog not found: set -Dblim.api.catalog");
    }

    // Requests and replies

    static class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        /** JSON as the API writes it: ASCII only, any other character escaped. */
        static Reply json(int status, JsonElement body) {
            StringBuilder text = new StringBuilder();
            for (char c : body.toString().toCharArray()) {
                text.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            return new Reply(status, "application/json; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply text(String type, String body) {
            return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static class Call {
        String method;
        List<String> path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Map<String, String> form = new LinkedHashMap<>();
        String sessionHeader;
        Store.Session session;
        String userAgent;
        String deviceType;

        String path(int i) {
            return i < path.size() ? path.get(i) : "";
        }

        boolean is(String method, String... path) {
            return this.method.equals(method) && this.path.equals(Arrays.asList(path));
        }

        String query(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int queryInt(String name, int fallback) {
            try {
                return Integer.parseInt(query(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String body(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            call.path = new ArrayList<>();
            for (String part : exchange.getRequestURI().getRawPath().split("/")) {
                if (!part.isEmpty()) {
                    call.path.add(URLDecoder.decode(part, "UTF-8"));
                }
            }
            parseForm(exchange.getRequestURI().getRawQuery(), call.query);
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && contentType != null && contentType.startsWith("application/json")) {
                call.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (raw.length > 0 && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(raw, StandardCharsets.UTF_8), call.form);
            }
            call.sessionHeader = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
            call.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            call.deviceType = exchange.getRequestHeaders().getFirst("X-Device-Type");
            if (call.deviceType != null) {
                call.userAgent = call.deviceType + " " + call.userAgent;
            }
            synchronized (store) {
                call.session = call.sessionHeader == null ? null : store.sessions.get(call.sessionHeader);
                reply = route(call);
            }
        } catch (ApiException e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Internal error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    static Reply error(int status, String message) {
        JsonObject value = new JsonObject();
        value.addProperty("value", message);
        JsonArray messages = new JsonArray();
        messages.add(value);
        JsonObject body = new JsonObject();
        body.add("messages", messages);
        return Reply.json(status, body);
    }

    private static Reply ok(JsonElement body) {
        return Reply.json(200, body);
    }

    private static Reply data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return ok(body);
    }

    private static Reply done() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return data(result);
    }

    private static ApiException notFound(String what) {
        return new ApiException(404, "The " + what + " does not exist.");
    }

    private Store.Session session(Call call) {
        if (call.session == null) {
            throw new ApiException(401, INVALID_SESSION);
        }
        return call.session;
    }

    /** The session's profile; before one is chosen on this device, the account's main profile. */
    private Store.Profile profile(Call call) {
        Store.Session session = session(call);
        return session.profile != null ? session.profile : session.account.profiles.get(0);
    }

    // Routing

    private Reply route(Call call) throws IOException {
        String first = call.path(0);
        // Sign-in, the licence, media, beacons, pictures and the web pages work without a session.
        List<String> open = Arrays.asList("config", "code", "mso", "activate", "license", "manifest", "live", "media",
                "tracking", "beacon", "img", "promo");
        boolean signIn = first.equals("user") && Arrays.asList("login", "register", "password").contains(call.path(1));
        if (call.sessionHeader != null && call.session == null && !open.contains(first) && !signIn) {
            throw new ApiException(401, INVALID_SESSION);
        }
        switch (first) {
            case "config":
                return ok(catalog.config.getAsJsonObject("device"));
            case "menu":
                boolean tv = "ANDROID_TV".equals(call.deviceType) || "IP_TV".equals(call.deviceType);
                return data(catalog.navigation.getAsJsonObject("menus").getAsJsonObject(tv ? "tv" : "mobile"));
            case "initpoint":
                return initPoint();
            case "page":
                return page(call, String.join("/", call.path.subList(1, call.path.size())));
            case "hub":
                return hub(call);
            case "collection":
                return collection(call);
            case "asset":
                return asset(call);
            case "search":
                return search(call);
            case "recommendations":
            case "because-you-watched":
                return recommendations(call);
            case "viewed":
            case "watched":
                return history(call);
            case "watchlist":
                return watchlist(call);
            case "epg":
                return epg(call);
            case "playcontext":
                return playContext(call);
            case "manifest":
            case "live":
                return manifest(call);
            case "tracking":
                return tracking(call);
            case "beacon":
                store.beacons.add(String.join("/", call.path.subList(1, call.path.size())));
                return Reply.text("text/plain", "");
            case "media":
                return media(call);
            case "license":
                store.licenceRequests.add(call.query("content"));
                throw new ApiException(403, "The licence request was refused.");
            case "user":
                return user(call);
            case "code":
                return code(call);
            case "activate":
                return activate(call);
            case "mso":
                return mso(call);
            case "privileges":
                return ok(privileges());
            case "devices":
                return devices(call);
            case "subscription":
                return subscription(call);
            case "profiles":
                return profiles(call);
            case "img":
                return image(call.path(1));
            default:
                throw new ApiException(404, "No such request: " + call.method + " /" + String.join("/", call.path));
        }
    }

    private static ApiException noRoute(Call call) {
        return new ApiException(404, "No such request: " + call.method + " /" + String.join("/", call.path));
    }

    // Content

    private JsonObject render(JsonObject asset, Store.Profile profile) {
        JsonObject shown = asset.deepCopy();
        addPlaybackSessions(shown);
        addAverageRating(shown);
        if (profile != null) {
            addView(shown, profile);
            if (shown.has("seasons")) {
                for (JsonElement season : shown.getAsJsonArray("seasons")) {
                    for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                        addView(episode.getAsJsonObject(), profile);
                    }
                }
                JsonObject current = currentEpisode(asset, profile);
                if (current != null) {
                    shown.add("currentEpisode", render(current, profile));
                }
            }
        }
        return shown;
    }

    /** The mean of the ratings every profile gave the title, once someone has rated it. */
    private void addAverageRating(JsonObject asset) {
        int sum = 0;
        int count = 0;
        for (Store.Account account : store.accounts.values()) {
            for (Store.Profile profile : account.profiles) {
                JsonObject rating = profile.ratings.get(Catalog.id(asset));
                if (rating != null) {
                    sum += rating.get("rating").getAsInt();
                    count++;
                }
            }
        }
        if (count > 0) {
            asset.addProperty("averageRating", (double) sum / count);
        }
    }

    /** Each manifest link opens its own playback session, named in the link as aws.sessionId. */
    private static void addPlaybackSessions(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(ApiServer::addPlaybackSessions);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if ("file".equals(Catalog.text(object, "entity")) && object.has("path")) {
                object.addProperty("path", Catalog.text(object, "path") + "?aws.sessionId=" + UUID.randomUUID());
            }
            object.entrySet().forEach(entry -> addPlaybackSessions(entry.getValue()));
        }
    }

    private void addView(JsonObject asset, Store.Profile profile) {
        Store.View view = profile.history.get(Catalog.id(asset));
        if (view != null) {
            JsonObject json = new JsonObject();
            json.addProperty("position", view.position);
            json.addProperty("current", view.completedDate == null);
            json.addProperty("completedDate", view.completedDate);
            asset.add("view", json);
        }
    }

    /** The episode last watched, or the one after it once it is finished, or the first. */
    private JsonObject currentEpisode(JsonObject series, Store.Profile profile) {
        List<JsonObject> episodes = catalog.episodes(series);
        JsonObject current = episodes.isEmpty() ? null : episodes.get(0);
        long latest = -1;
        for (int i = 0; i < episodes.size(); i++) {
            Store.View view = profile.history.get(Catalog.id(episodes.get(i)));
            if (view != null && view.updated > latest) {
                latest = view.updated;
                current = view.completedDate != null && i + 1 < episodes.size() ? episodes.get(i + 1) : episodes.get(i);
            }
        }
        return current;
    }

    private JsonArray renderAll(List<JsonObject> assets, Store.Profile profile) {
        JsonArray array = new JsonArray();
        for (JsonObject asset : assets) {
            array.add(render(asset, profile));
        }
        return array;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, page - 1) * Math.max(size, 1));
        return list.subList(from, Math.min(list.size(), from + Math.max(size, 1)));
    }

    private JsonObject headers(List<JsonObject> assets) {
        LinkedHashSet<String> genres = new LinkedHashSet<>();
        for (JsonObject asset : assets) {
            genres.addAll(Catalog.genres(asset));
        }
        JsonArray genreArray = new JsonArray();
        genres.forEach(genreArray::add);
        JsonObject summary = new JsonObject();
        summary.add("genre", genreArray);
        JsonObject headers = new JsonObject();
        headers.addProperty("total", assets.size());
        headers.add("summary", summary);
        return headers;
    }

    /** The ad sets for this user, or none when the plan has no ads. */
    private JsonArray ads(Call call, String... locations) {
        JsonArray ads = new JsonArray();
        if (call.session != null && features(call.session.account).contains("free_ads")) {
            return ads;
        }
        for (JsonElement set : catalog.config.getAsJsonArray("ads")) {
            if (Arrays.asList(locations).contains(Catalog.text(set.getAsJsonObject(), "location"))) {
                ads.add(set.deepCopy());
            }
        }
        return ads;
    }

    private Store.Profile optionalProfile(Call call) {
        return call.session == null ? null : profile(call);
    }

    private List<JsonObject> collectionAssets(JsonObject definition, Store.Profile profile) {
        String type = Catalog.text(definition, "type");
        List<JsonObject> assets = new ArrayList<>();
        switch (type) {
            case "static":
                for (JsonElement id : definition.getAsJsonArray("assets")) {
                    assets.add(catalog.assets.get(id.getAsInt()));
                }
                return assets;
            case "filter":
                return catalog.search("", Catalog.text(definition, "genre"), Catalog.text(definition, "category"));
            case "viewed":
                return profile == null ? assets : viewed(profile, false);
            case "watchAgain":
                return profile == null ? assets : viewed(profile, true);
            case "watchlist":
                return profile == null ? assets : watchlistAssets(profile);
            case "recommended":
                return recommended(profile);
            default:
                throw new ApiException(500, "Unknown collection type " + type);
        }
    }

    private JsonObject collectionJson(JsonObject definition, List<JsonObject> items, int total, Store.Profile profile) {
        JsonObject collection = new JsonObject();
        collection.addProperty("id", Catalog.id(definition));
        collection.addProperty("entity", "collection");
        collection.addProperty("title", Catalog.text(definition, "title"));
        collection.addProperty("type", Catalog.text(definition, "type"));
        collection.addProperty("totalItems", total);
        collection.addProperty("yPosition", 0);
        collection.add("items", renderAll(items, profile));
        if (definition.has("collectionUI")) {
            collection.add("collectionUI", definition.get("collectionUI").deepCopy());
        }
        return collection;
    }

    private Reply page(Call call, String link) {
        JsonObject definition = catalog.byKey("pages", "key", link.startsWith("page/") ? link.substring(5) : link);
        if (definition == null) {
            throw notFound("page");
        }
        Store.Profile profile = optionalProfile(call);
        JsonObject page = definition.deepCopy();
        for (JsonElement zone : page.getAsJsonArray("zones")) {
            for (JsonElement element : zone.getAsJsonObject().getAsJsonArray("widgets")) {
                JsonObject widget = element.getAsJsonObject();
                JsonObject collection = catalog.collection(widget.get("collection").getAsInt());
                List<JsonObject> assets = collectionAssets(collection, profile);
                List<JsonObject> shown = page(assets, 1, widget.get("limit").getAsInt());
                widget.addProperty("moreApiLink", "collection/" + Catalog.id(collection));
                widget.add("collection", collectionJson(collection, shown, assets.size(), profile));
                widget.add("items", renderAll(shown, profile));
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", page);
        body.add("ads", ads(call, "widget_list", "header"));
        return ok(body);
    }

    private Reply hub(Call call) {
        JsonObject hub = catalog.byKey("hubs", "apiLink", String.join("/", call.path));
        if (hub == null) {
            throw notFound("hub");
        }
        List<JsonObject> assets = sorted(catalog.search("", call.query("genre"), Catalog.text(hub, "category")), call.query("sort"));
        JsonObject body = new JsonObject();
        body.add("headers", headers(assets));
        body.add("data", renderAll(page(assets, call.queryInt("page", 1), call.queryInt("size", 30)), optionalProfile(call)));
        body.add("messages", new JsonArray());
        return ok(body);
    }

    private static List<JsonObject> sorted(List<JsonObject> assets, String sort) {
        List<JsonObject> sorted = new ArrayList<>(assets);
        if ("title".equals(sort)) {
            sorted.sort((a, b) -> Catalog.normalize(Catalog.text(a, "title")).compareTo(Catalog.normalize(Catalog.text(b, "title"))));
        } else if ("recent".equals(sort)) {
            sorted.sort((a, b) -> String.valueOf(Catalog.text(b, "airDate")).compareTo(String.valueOf(Catalog.text(a, "airDate"))));
        }
        return sorted;
    }

    private Reply collection(Call call) {
        JsonObject definition;
        try {
            definition = catalog.collection(Integer.parseInt(call.path(1)));
        } catch (NumberFormatException e) {
            definition = null;
        }
        if (definition == null || call.path.size() != 2) {
            throw notFound("collection");
        }
        Store.Profile profile = optionalProfile(call);
        List<JsonObject> assets = sorted(collectionAssets(definition, profile), call.query("sort"));
        JsonObject body = new JsonObject();
        body.add("headers", headers(assets));
        body.add("data", collectionJson(definition, page(assets, call.queryInt("page", 1), call.queryInt("size", 20)), assets.size(), profile));
        body.add("messages", new JsonArray());
        return ok(body);
    }

    private JsonObject assetOrFail(String id) {
        JsonObject asset;
        try {
            asset = catalog.assets.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            asset = null;
        }
        if (asset == null) {
            throw notFound("asset");
        }
        return asset;
    }

    private Reply asset(Call call) {
        JsonObject asset = assetOrFail(call.path(1));
        int id = Catalog.id(asset);
        if (call.path.size() == 3 && call.path(2).equals("rating")) {
            Store.Profile profile = profile(call);
            if (call.method.equals("PUT")) {
                int rating = call.body.has("rating") ? call.body.get("rating").getAsInt() : 0;
                if (rating < 1 || rating > 5) {
                    throw new ApiException(400, "The rating must be between 1 and 5.");
                }
                JsonObject json = new JsonObject();
                json.addProperty("entity", "rating");
                json.addProperty("rating", rating);
                json.addProperty("ratedDate", Catalog.date(System.currentTimeMillis()));
                profile.ratings.put(id, json);
                return data(json);
            }
            JsonObject rating = profile.ratings.get(id);
            if (rating == null) {
                rating = new JsonObject();
                rating.addProperty("entity", "rating");
                rating.addProperty("rating", 0);
            }
            return data(rating);
        }
        if (call.path.size() != 2 || !call.method.equals("GET")) {
            throw noRoute(call);
        }
        JsonObject body = new JsonObject();
        body.add("data", render(asset, optionalProfile(call)));
        body.add("ads", ads(call, "episode_list", "header"));
        return ok(body);
    }

    private Reply search(Call call) {
        if (call.path(1).equals("config")) {
            return ok(catalog.navigation.getAsJsonArray("search"));
        }
        String query = call.query("q") == null ? "" : call.query("q");
        Store.Profile profile = optionalProfile(call);
        if (call.path.size() == 1) {
            List<JsonObject> found = catalog.search(query, null, call.query("classification"));
            int limit = call.queryInt("limit", 20);
            int offset = call.queryInt("offset", 0);
            JsonObject body = new JsonObject();
            body.add("headers", headers(found));
            body.add("data", renderAll(found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit)), profile));
            body.add("messages", new JsonArray());
            return ok(body);
        }
        // Results are grouped by category, in the order of the search configuration, and paged.
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : catalog.navigation.getAsJsonArray("search")) {
            JsonObject category = element.getAsJsonObject();
            String name = Catalog.text(category, "name");
            if (call.query("category") == null || call.query("category").equalsIgnoreCase(name)) {
                List<JsonObject> inCategory = catalog.search(query, call.query("genre"), name);
                found.addAll(inCategory);
                for (int i = 0; i < inCategory.size(); i++) {
                    groups.add(category);
                }
            }
        }
        int page = call.queryInt("page", 1);
        int size = call.queryInt("size", 48);
        List<JsonObject> shown = page(found, page, size);
        List<JsonObject> shownGroups = page(groups, page, size);
        JsonArray collections = new JsonArray();
        for (int i = 0; i < shown.size(); ) {
            JsonObject category = shownGroups.get(i);
            List<JsonObject> items = new ArrayList<>();
            for (; i < shown.size() && shownGroups.get(i) == category; i++) {
                items.add(shown.get(i));
            }
            JsonObject definition = new JsonObject();
            definition.addProperty("id", category.get("order").getAsInt());
            definition.addProperty("title", Catalog.text(category, "displayName"));
            definition.addProperty("type", Catalog.text(category, "name"));
            collections.add(collectionJson(definition, items, java.util.Collections.frequency(groups, category), profile));
        }
        JsonObject body = new JsonObject();
        body.add("headers", headers(found));
        body.add("data", collections);
        body.add("ads", ads(call, "search_result_collection"));
        return ok(body);
    }

    // Personal lists

    private List<JsonObject> viewed(Store.Profile profile, boolean completed) {
        List<Map.Entry<Integer, Store.View>> entries = new ArrayList<>(profile.history.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue().updated, a.getValue().updated));
        List<JsonObject> assets = new ArrayList<>();
        for (Map.Entry<Integer, Store.View> entry : entries) {
            if ((entry.getValue().completedDate != null) == completed && (completed || entry.getValue().position > 0)) {
                assets.add(catalog.assets.get(entry.getKey()));
            }
        }
        return assets;
    }

    private List<JsonObject> watchlistAssets(Store.Profile profile) {
        List<JsonObject> assets = new ArrayList<>();
        for (Integer id : profile.watchlist) {
            assets.add(0, catalog.assets.get(id));
        }
        return assets;
    }

    /** Titles sharing genres or people with what the profile watched, listed or chose. */
    private List<JsonObject> recommended(Store.Profile profile) {
        List<Integer> exclude = new ArrayList<>();
        LinkedHashSet<JsonObject> liked = new LinkedHashSet<>();
        if (profile != null) {
            for (Map.Entry<Integer, Store.View> entry : profile.history.entrySet()) {
                liked.add(catalog.title(entry.getKey()));
                if (entry.getValue().completedDate != null) {
                    exclude.add(Catalog.id(catalog.title(entry.getKey())));
                }
            }
            for (Integer id : profile.watchlist) {
                liked.add(catalog.title(id));
            }
            for (Integer id : profile.selected) {
                liked.add(catalog.title(id));
            }
            exclude.addAll(profile.unselected);
        }
        LinkedHashSet<JsonObject> recommended = new LinkedHashSet<>();
        for (JsonObject asset : liked) {
            recommended.addAll(catalog.similar(asset, exclude));
        }
        for (JsonObject asset : catalog.titles) {
            if (!exclude.contains(Catalog.id(asset))) {
                recommended.add(asset);
            }
        }
        return new ArrayList<>(recommended);
    }

    private Reply recommendations(Call call) {
        Store.Profile profile = optionalProfile(call);
        boolean v2 = "2".equals(call.query("version"));
        JsonObject definition = new JsonObject();
        List<JsonObject> assets;
        if (call.path(0).equals("because-you-watched")) {
            JsonObject watched = catalog.title(Catalog.id(assetOrFail(call.path(1))));
            assets = catalog.similar(watched, new ArrayList<>());
            definition.addProperty("id", Catalog.id(watched));
            definition.addProperty("title", "Porque viste " + Catalog.text(watched, "title"));
            definition.addProperty("type", "becauseWatched");
        } else if (call.query("collection") != null) {
            JsonObject collection = catalog.collection(call.queryInt("collection", 0));
            if (collection == null) {
                throw notFound("collection");
            }
            assets = collectionAssets(collection, profile);
            definition = collection.deepCopy();
        } else {
            assets = recommended(profile);
            definition = catalog.collection(9).deepCopy();
        }
        if (v2) {
            return ok(collectionJson(definition, assets, assets.size(), profile));
        }
        return ok(renderAll(assets, profile));
    }

    private Reply history(Call call) {
        Store.Profile profile = profile(call);
        return data(renderAll(viewed(profile, call.path(0).equals("watched")), profile));
    }

    private Reply watchlist(Call call) {
        Store.Session session = session(call);
        if (!features(session.account).contains("watchlist")) {
            throw new ApiException(403, "Your plan does not include the watchlist.");
        }
        Store.Profile profile = profile(call);
        if (call.is("POST", "watchlist")) {
            JsonObject asset = assetOrFail(call.body("assetId"));
            profile.watchlist.remove(Catalog.id(asset));
            profile.watchlist.add(Catalog.id(asset));
            return done();
        }
        if (call.method.equals("DELETE") && call.path.size() == 2) {
            if (!profile.watchlist.remove(Catalog.id(assetOrFail(call.path(1))))) {
                throw notFound("asset in the watchlist");
            }
            return done();
        }
        if (!call.is("GET", "watchlist")) {
            throw noRoute(call);
        }
        List<JsonObject> assets = watchlistAssets(profile);
        return ok(collectionJson(catalog.collection(8), assets, assets.size(), profile));
    }

    // Live TV

    private JsonObject channelJson(JsonObject channel, long from, long to) {
        JsonObject shown = channel.deepCopy();
        shown.remove("schedule");
        JsonArray listings = new JsonArray();
        catalog.listings(channel, from, to).forEach(listings::add);
        shown.add("listings", listings);
        return shown;
    }

    private static long millis(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private Reply epg(Call call) {
        long now = System.currentTimeMillis();
        if (call.path.size() == 1) {
            long from = millis(call.query("start"), now);
            long to = millis(call.query("end"), from + Catalog.DAY);
            if (to <= from || to - from > 8 * Catalog.DAY) {
                throw new ApiException(400, "The time range must be positive and at most eight days long.");
            }
            JsonArray channels = new JsonArray();
            for (JsonObject channel : catalog.channels) {
                channels.add(channelJson(channel, from, to));
            }
            JsonObject body = new JsonObject();
            body.add("data", channels);
            body.add("ads", ads(call, "widget_list"));
            return ok(body);
        }
        if (call.path(1).equals("listing")) {
            JsonObject listing = catalog.listing((int) millis(call.path(2), -1));
            if (listing == null) {
                throw notFound("listing");
            }
            return data(listing);
        }
        if (call.path(1).equals("channel")) {
            JsonObject channel = catalog.channel((int) millis(call.path(2), -1));
            if (channel == null) {
                throw notFound("channel");
            }
            long day = Math.floorDiv(now, Catalog.DAY) * Catalog.DAY;
            String date = call.query("date");
            if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                day = java.time.LocalDate.parse(date.substring(0, 10)).toEpochDay() * Catalog.DAY;
            } else if (date != null) {
                day = Math.floorDiv(millis(date, now), Catalog.DAY) * Catalog.DAY;
            }
            return data(channelJson(channel, day, day + Catalog.DAY));
        }
        throw noRoute(call);
    }

    // Playback

    private String tier(Store.Account account) {
        JsonArray privileges = privileges(account);
        return privileges.size() == 0 ? "unregistered" : Catalog.text(privileges.get(0).getAsJsonObject(), "key");
    }

    /** The account's plan privileges: none for an account that holds no plan. */
    private static JsonArray privileges(Store.Account account) {
        JsonObject pack = account.json.getAsJsonObject("package");
        return pack == null ? new JsonArray() : pack.getAsJsonArray("privileges");
    }

    private List<String> features(Store.Account account) {
        List<String> features = new ArrayList<>();
        JsonArray privileges = privileges(account);
        if (privileges.size() > 0) {
            for (JsonElement feature : privileges.get(0).getAsJsonObject().getAsJsonArray("features")) {
                features.add(feature.getAsString());
            }
        }
        return features;
    }

    private static boolean allows(JsonObject content, String tier) {
        for (JsonElement privilege : content.getAsJsonArray("privileges")) {
            if (privilege.getAsString().equals(tier)) {
                return true;
            }
        }
        return false;
    }

    private Reply playContext(Call call) {
        Store.Session session = session(call);
        int interval = catalog.accounts.get("streamInterval").getAsInt();
        Store.Stream stream;
        if (call.method.equals("POST")) {
            Integer assetId = null;
            Integer channelId = null;
            int videoId = 0;
            JsonObject content;
            if (call.is("POST", "playcontext", "asset")) {
                content = assetOrFail(call.body("assetId"));
                if (!content.has("videos")) {
                    throw new ApiException(400, "This title has no video of its own; play one of its episodes.");
                }
                assetId = Catalog.id(content);
                videoId = Catalog.id(content.getAsJsonArray("videos").get(0).getAsJsonObject());
            } else if (call.is("POST", "playcontext", "channel")) {
                content = catalog.channel((int) millis(call.body("channelId"), -1));
                if (content == null) {
                    throw notFound("channel");
                }
                channelId = Catalog.id(content);
            } else {
                throw noRoute(call);
            }
            if (!allows(content, tier(session.account))) {
                throw new ApiException(403, "Your plan does not include this title.");
            }
            int active = 0;
            for (Store.Stream other : store.streams.values()) {
                boolean live = !other.state.equals("STOP") && System.currentTimeMillis() - other.updated < 2000L * interval;
                active += other.session.account == session.account && live ? 1 : 0;
            }
            if (active >= catalog.accounts.get("maxConcurrentStreams").getAsInt()) {
                throw new ApiException(410, "You have reached the limit of simultaneous streams.");
            }
            stream = new Store.Stream(session, assetId, channelId, videoId);
            store.streams.put(stream.id, stream);
        } else if (call.method.equals("PUT") && call.path.size() == 2) {
            stream = store.streams.get(call.path(1));
            if (stream == null || stream.session.account != session.account) {
                throw notFound("play context");
            }
            String state = call.body("state");
            if (state == null || !Arrays.asList("CREATE", "START", "CONTINUE", "STOP").contains(state)) {
                throw new ApiException(400, "Unknown player state " + state + ".");
            }
            stream.state = state;
            stream.updated = System.currentTimeMillis();
            if (stream.assetId != null && call.body.has("withPosition") && call.body.get("withPosition").getAsBoolean()) {
                record(profile(call), stream.assetId, call.body.get("position").getAsInt(), call.body.get("duration").getAsInt());
            }
        } else {
            throw noRoute(call);
        }
        JsonObject userStream = new JsonObject();
        userStream.addProperty("streamId", stream.id);
        userStream.addProperty("userId", Integer.parseInt(session.account.id()));
        userStream.addProperty("creationDate", stream.created);
        userStream.addProperty("updateDate", stream.updated);
        userStream.addProperty("expirationDate", Catalog.date(stream.updated + 2000L * interval));
        userStream.addProperty("interval", interval);
        userStream.addProperty("state", stream.state);
        userStream.addProperty("assetId", stream.assetId != null ? stream.assetId : stream.channelId);
        userStream.addProperty("videoId", stream.videoId);
        JsonObject playContext = new JsonObject();
        playContext.addProperty("locationUri", "/playcontext/" + stream.id);
        playContext.addProperty("playerState", stream.state);
        playContext.add("userStream", userStream);
        JsonObject data = new JsonObject();
        data.add("playContext", playContext);
        return data(data);
    }

    /** Keeps the position; from 95% of the duration on, the title counts as watched. */
    private void record(Store.Profile profile, int assetId, int position, int duration) {
        Store.View view = profile.history.computeIfAbsent(assetId, id -> new Store.View());
        JsonObject asset = catalog.assets.get(assetId);
        view.duration = duration > 0 ? duration : asset.get("duration").getAsInt();
        view.position = Math.max(0, position);
        view.updated = System.currentTimeMillis();
        view.completedDate = view.position >= 0.95 * view.duration ? Catalog.date(view.updated) : null;
    }

    private Reply manifest(Call call) {
        String name = call.path(1);
        boolean live = call.path(0).equals("live");
        int id = (int) millis(name.endsWith(".mpd") ? name.substring(0, name.length() - 4) : name, -1);
        JsonObject content = live ? catalog.channel(id) : catalog.assets.get(id);
        if (content == null || (!live && !content.has("videos"))) {
            throw notFound(live ? "channel" : "asset");
        }
        if (call.query("aws.sessionId") != null) {
            store.manifestSessions.put(call.query("aws.sessionId"), id);
            if (call.session != null && features(call.session.account).contains("free_ads")) {
                store.adFreeSessions.add(call.query("aws.sessionId"));
            }
        }
        String duration = live ? "" : " mediaPresentationDuration=\"PT" + content.get("duration").getAsInt() + "S\"";
        // Widevine protects the streams; the licence server's address is in the manifest, as the
        // Widevine module gives none.
        String protection = "      <ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                + " cenc:default_KID=\"" + Media.keyId(id) + "\"/>\n"
                + "      <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
                + "<cenc:pssh>" + Media.psshBase64(id) + "</cenc:pssh>"
                + "<ms:laurl licenseUrl=\"" + base + "license/widevine?content=" + id + "\"/></ContentProtection>\n";
        String segments = "      <SegmentTemplate timescale=\"1000\" duration=\"" + Media.SEGMENT_MILLIS + "\" startNumber=\"1\""
                + " initialization=\"" + base + "media/" + id + "/$RepresentationID$/init.mp4\""
                + " media=\"" + base + "media/" + id + "/$RepresentationID$/$Number$.m4s\"/>\n";
        StringBuilder tracks = new StringBuilder();
        for (String language : new String[]{"es", "en"}) {
            tracks.append("    <AdaptationSet mimeType=\"audio/mp4\" lang=\"").append(language)
                    .append("\" segmentAlignment=\"true\" startWithSAP=\"1\">\n").append(protection).append(segments)
                    .append("      <Representation id=\"audio-").append(language)
                    .append("\" codecs=\"mp4a.40.2\" bandwidth=\"128000\" audioSamplingRate=\"44100\"/>\n    </AdaptationSet>\n");
        }
        for (String language : live ? new String[0] : new String[]{"es", "en"}) {
            tracks.append("    <AdaptationSet mimeType=\"text/vtt\" lang=\"").append(language).append("\">\n")
                    .append("      <Representation id=\"sub-").append(language).append("\" bandwidth=\"256\"><BaseURL>")
                    .append(base).append("media/").append(id).append("/sub-").append(language).append(".vtt</BaseURL></Representation>\n")
                    .append("    </AdaptationSet>\n");
        }
        String mpd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" xmlns:ms=\"urn:microsoft\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" minBufferTime=\"PT2S\""
                + (live ? " type=\"dynamic\" availabilityStartTime=\"1970-01-01T00:00:00Z\" minimumUpdatePeriod=\"PT10S\""
                : " type=\"static\"" + duration) + ">\n"
                + "  <Period id=\"" + id + "\" start=\"PT0S\">\n"
                + "    <AdaptationSet mimeType=\"video/mp4\" segmentAlignment=\"true\" startWithSAP=\"1\">\n"
                + protection + segments
                + "      <Representation id=\"720p\" codecs=\"avc1.4d401f\" bandwidth=\"3000000\" width=\"1280\" height=\"720\"/>\n"
                + "      <Representation id=\"360p\" codecs=\"avc1.4d401f\" bandwidth=\"800000\" width=\"640\" height=\"360\"/>\n"
                + "    </AdaptationSet>\n"
                + tracks
                + "  </Period>\n"
                + "</MPD>\n";
        return Reply.text("application/dash+xml", mpd);
    }

    /** The segments and subtitles a manifest names: media/ID/REPRESENTATION/init.mp4, .../N.m4s, media/ID/sub-LANG.vtt. */
    private Reply media(Call call) {
        int id = (int) millis(call.path(1), -1);
        JsonObject content = catalog.assets.containsKey(id) ? catalog.assets.get(id) : catalog.channel(id);
        if (content == null) {
            throw notFound("media");
        }
        String name = call.path(call.path.size() - 1);
        if (call.path.size() == 3 && name.matches("sub-(es|en)\\.vtt")) {
            String title = content.has("title") ? Catalog.text(content, "title") : Catalog.text(content, "name");
            return Reply.text("text/vtt", Media.subtitles(title, name.substring(4, 6), content.has("duration") ? content.get("duration").getAsInt() : 3600));
        }
        String representation = call.path(2);
        if (call.path.size() != 4 || !representation.matches("720p|360p|audio-(es|en)")) {
            throw notFound("media");
        }
        if (name.equals("init.mp4")) {
            return new Reply(200, "video/mp4", Media.init(id, representation), null);
        }
        long number = millis(name.replace(".m4s", ""), -1);
        if (number < 1 || !name.endsWith(".m4s")) {
            throw notFound("segment");
        }
        return new Reply(200, "video/mp4", Media.segment(id, representation, number), null);
    }

    /** The client-side ad tracking model of a playback session opened by a manifest request. */
    private Reply tracking(Call call) {
        String sessionId = call.path(1);
        Integer assetId = store.manifestSessions.get(sessionId);
        if (assetId == null) {
            throw notFound("playback session");
        }
        int duration = catalog.assets.get(assetId).get("duration").getAsInt();
        JsonArray avails = new JsonArray();
        int availNumber = 0;
        // A plan without ads plays its sessions with no ad breaks.
        for (JsonElement element : store.adFreeSessions.contains(sessionId) ? new JsonArray() : catalog.config.getAsJsonArray("adBreaks")) {
            JsonObject adBreak = element.getAsJsonObject();
            int start = adBreak.get("offsetSeconds").getAsInt();
            if (start >= duration) {
                continue;
            }
            String availId = String.valueOf(++availNumber);
            JsonArray ads = new JsonArray();
            int offset = start;
            int adNumber = 0;
            for (JsonElement adElement : adBreak.getAsJsonArray("ads")) {
                JsonObject definition = adElement.getAsJsonObject();
                int length = definition.get("durationSeconds").getAsInt();
                String adId = availId + "-" + (++adNumber);
                JsonArray events = new JsonArray();
                String[] types = {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};
                double[] at = {0, 0, 0.25, 0.5, 0.75, 1};
                for (int i = 0; i < types.length; i++) {
                    JsonObject event = new JsonObject();
                    event.addProperty("eventId", adId + "-" + types[i]);
                    event.addProperty("eventType", types[i]);
                    JsonArray urls = new JsonArray();
                    urls.add(base + "beacon/" + sessionId + "/" + adId + "/" + types[i]);
                    event.add("beaconUrls", urls);
                    event.addProperty("duration", "PT0S");
                    event.addProperty("durationInSeconds", 0.0);
                    event.addProperty("startTime", "PT" + (offset + at[i] * length) + "S");
                    event.addProperty("startTimeInSeconds", offset + at[i] * length);
                    events.add(event);
                }
                JsonObject ad = new JsonObject();
                ad.addProperty("adId", adId);
                ad.addProperty("adTitle", Catalog.text(definition, "title"));
                ad.addProperty("adSystem", "stand-in");
                ad.addProperty("adParameters", "");
                ad.add("adVerifications", new JsonArray());
                ad.add("companionAds", new JsonArray());
                ad.add("extensions", new JsonArray());
                ad.addProperty("creativeId", "creative-" + adId);
                ad.addProperty("creativeSequence", String.valueOf(adNumber));
                ad.addProperty("duration", "PT" + length + "S");
                ad.addProperty("durationInSeconds", (double) length);
                ad.add("mediaFiles", JsonNull.INSTANCE);
                ad.add("skipOffset", JsonNull.INSTANCE);
                ad.addProperty("startTime", "PT" + offset + "S");
                ad.addProperty("startTimeInSeconds", (double) offset);
                ad.addProperty("vastAdId", "vast-" + adId);
                ad.add("trackingEvents", events);
                ads.add(ad);
                offset += length;
            }
            JsonObject avail = new JsonObject();
            avail.addProperty("availId", availId);
            avail.addProperty("duration", "PT" + (offset - start) + "S");
            avail.addProperty("durationInSeconds", (double) (offset - start));
            avail.addProperty("startTime", "PT" + start + "S");
            avail.addProperty("startTimeInSeconds", (double) start);
            avail.add("meta", JsonNull.INSTANCE);
            avail.add("nonLinearAdsList", new JsonArray());
            avail.add("ads", ads);
            avails.add(avail);
        }
        JsonObject body = new JsonObject();
        body.add("avails", avails);
        body.add("nextToken", JsonNull.INSTANCE);
        return ok(body);
    }

    // Accounts

    private JsonObject userJson(Store.Session session) {
        Store.Account account = session.account;
        JsonObject user = account.json.deepCopy();
        user.addProperty("sessionId", session.id);
        user.addProperty("accessToken", session.accessToken);
        user.add("activeProfile", session.profile == null ? JsonNull.INSTANCE : session.profile.json.deepCopy());
        user.addProperty("firstTimeLogin", account.logins == 1);
        user.getAsJsonObject("preferences").addProperty("isPinSet", account.pin != null);
        return user;
    }

    private Reply signedIn(Call call, Store.Account account) {
        return data(userJson(store.openSession(account, call.userAgent, Catalog.date(System.currentTimeMillis()))));
    }

    private Store.Account createAccount(String email, String firstName, String lastName, String password, Integer msoId) {
        JsonObject registration = catalog.accounts.getAsJsonObject("registration");
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(store.nextAccountId++));
        json.addProperty("email", email);
        json.addProperty("firstName", firstName);
        json.addProperty("familyName", lastName);
        json.addProperty("displayName", (firstName + " " + (lastName == null ? "" : lastName)).trim());
        json.addProperty("country", Catalog.text(registration, "country"));
        json.addProperty("defaultTimezone", Catalog.text(registration, "timezone"));
        json.addProperty("status", "Active");
        json.addProperty("canPlayVideo", true);
        json.addProperty("canRent", false);
        json.addProperty("trialAvailable", false);
        json.add("entitlements", new JsonArray());
        JsonArray msos = new JsonArray();
        if (msoId != null) {
            msos.add(msoId);
        }
        json.add("mso", msos);
        json.add("paymentOptions", new JsonArray());
        JsonObject pack = registration.getAsJsonObject("package").deepCopy();
        JsonArray privileges = new JsonArray();
        privileges.add(userPrivilege(Catalog.text(registration, "privilege")));
        pack.add("privileges", privileges);
        json.add("package", pack);
        JsonObject preferences = new JsonObject();
        preferences.addProperty("isPinRequired", false);
        preferences.addProperty("language", Catalog.text(registration, "language"));
        preferences.addProperty("timezone", Catalog.text(registration, "timezone"));
        preferences.addProperty("lastUpdated", Catalog.date(System.currentTimeMillis()));
        preferences.add("permittedRatings", registration.get("permittedRatings").deepCopy());
        json.add("preferences", preferences);
        json.addProperty("trackingSignature", UUID.randomUUID().toString());
        Store.Account account = new Store.Account(json);
        account.password = password;
        account.pin = Catalog.text(registration, "parentalPin");
        store.accounts.put(account.id(), account);
        JsonObject avatars = catalog.accounts.getAsJsonObject("avatars");
        store.addProfile(account, firstName, Catalog.text(avatars, "default"), "adult", Catalog.text(registration, "language"));
        return account;
    }

    /** A plan privilege as the user carries it: its feature keys only. */
    private JsonObject userPrivilege(String key) {
        for (JsonElement element : privileges().getAsJsonArray("data")) {
            JsonObject tier = element.getAsJsonObject();
            if (key.equals(Catalog.text(tier, "key"))) {
                JsonObject privilege = new JsonObject();
                privilege.addProperty("id", tier.get("id").getAsInt());
                privilege.addProperty("key", key);
                privilege.addProperty("name", Catalog.text(tier, "name"));
                privilege.addProperty("version", Catalog.text(tier, "version"));
                JsonArray features = new JsonArray();
                for (JsonElement feature : tier.getAsJsonArray("features")) {
                    features.add(Catalog.text(feature.getAsJsonObject(), "key"));
                }
                privilege.add("features", features);
                return privilege;
            }
        }
        throw new ApiException(500, "Unknown privilege " + key);
    }

    private JsonObject privileges() {
        JsonObject body = new JsonObject();
        body.add("data", catalog.accounts.getAsJsonArray("privileges"));
        return body;
    }

    private Reply user(Call call) {
        if (call.is("POST", "user", "login")) {
            Store.Account account = store.accountByEmail(String.valueOf(call.body("email")));
            if (account == null || account.password == null || !account.password.equals(call.body("password"))) {
                throw new ApiException(400, "The e-mail or the password is wrong.");
            }
            return signedIn(call, account);
        }
        if (call.is("POST", "user", "login", "token")) {
            // The request body is never read here: every purchase-token sign-in gets this 400,
            // whatever the token. A server that can check a token with the store would sign its
            // buyer in instead.
            throw new ApiException(400, "The purchase token could not be verified.");
        }
        if (call.is("POST", "user", "login", "mso")) {
            Object[] grant = store.msoCodes.remove(String.valueOf(call.body("code")));
            if (grant == null || !String.valueOf(grant[0]).equals(call.body("msoId"))) {
                throw new ApiException(400, "The cable provider code is not valid.");
            }
            JsonObject subscriber = (JsonObject) grant[1];
            Store.Account account = store.accountByEmail(Catalog.text(subscriber, "email"));
            if (account == null) {
                account = createAccount(Catalog.text(subscriber, "email"), Catalog.text(subscriber, "firstName"),
                        Catalog.text(subscriber, "lastName"), null, (Integer) grant[0]);
            }
            return signedIn(call, account);
        }
        if (call.is("POST", "user", "register")) {
            String email = call.body("email");
            String password = call.body("password");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiException(400, "The e-mail is not valid.");
            }
            if (password == null || password.length() < 6) {
                throw new ApiException(400, "The password must have at least 6 characters.");
            }
            if (store.accountByEmail(email) != null) {
                throw new ApiException(400, "Tu correo electr\u00f3nico ya est\u00e1 en uso.");
            }
            String firstName = call.body("firstName") == null || call.body("firstName").trim().isEmpty()
                    ? email.substring(0, email.indexOf('@')) : call.body("firstName").trim();
            return signedIn(call, createAccount(email, firstName, call.body("lastName"), password, null));
        }
        if (call.is("POST", "user", "password", "recovery")) {
            Store.Account account = store.accountByEmail(String.valueOf(call.body("email")));
            if (account == null) {
                throw new ApiException(404, "The e-mail does not exist.");
            }
            // Recovery only adds the address to passwordRecoveries, so a run can see what the app
            // asked for. No e-mail goes out, and the account's password stays as it was. A real
            // recovery service would send the user a way to reset it.
            store.passwordRecoveries.add(call.body("email"));
            return done();
        }
        Store.Session session = session(call);
        if (call.is("GET", "user", "account")) {
            return data(userJson(session));
        }
        if (call.is("POST", "user", "logout")) {
            store.endSession(session);
            return done();
        }
        if (call.is("POST", "user", "parental", "validate")) {
            if (session.account.pin == null || !session.account.pin.equals(call.body("pin"))) {
                throw new ApiException(400, "The parental PIN is wrong.");
            }
            return done();
        }
        throw noRoute(call);
    }

    private Reply code(Call call) {
        if (call.is("POST", "code")) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder userCode = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                userCode.append(letters.charAt(random.nextInt(letters.length())));
            }
            int seconds = catalog.accounts.get("deviceCodeSeconds").getAsInt();
            Store.DeviceCode code = new Store.DeviceCode(userCode.toString(), System.currentTimeMillis() + seconds * 1000L);
            store.deviceCodes.put(code.deviceCode, code);
            JsonObject data = new JsonObject();
            data.addProperty("deviceCode", code.deviceCode);
            data.addProperty("userCode", code.userCode);
            data.addProperty("verificationUrl", base + "activate");
            data.addProperty("expiresIn", seconds);
            data.addProperty("interval", 5);
            data.add("sessionIdentifier", JsonNull.INSTANCE);
            return data(data);
        }
        if (call.is("POST", "code", "authorize")) {
            Store.DeviceCode code = store.deviceCodes.get(String.valueOf(call.body("deviceCode")));
            if (code == null) {
                throw new ApiException(400, "The device code does not exist.");
            }
            if (code.expires < System.currentTimeMillis()) {
                store.deviceCodes.remove(code.deviceCode);
                throw new ApiException(400, "The device code has expired.");
            }
            if (code.account == null) {
                throw new ApiException(400, "authorization_pending");
            }
            store.deviceCodes.remove(code.deviceCode);
            return signedIn(call, code.account);
        }
        throw noRoute(call);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The page where a signed-up user enters the code a TV shows. */
    private Reply activate(Call call) {
        String message = "";
        if (call.method.equals("POST")) {
            Store.Account account = store.accountByEmail(String.valueOf(call.form.get("email")));
            Store.DeviceCode found = null;
            for (Store.DeviceCode code : store.deviceCodes.values()) {
                if (code.userCode.equalsIgnoreCase(String.valueOf(call.form.get("code"))) && code.expires > System.currentTimeMillis()) {
                    found = code;
                }
            }
            if (account == null || account.password == null || !account.password.equals(call.form.get("password"))) {
                message = "<p>The e-mail or the password is wrong.</p>";
            } else if (found == null) {
                message = "<p>The code does not exist or has expired.</p>";
            } else {
                found.account = account;
                return Reply.text("text/html", html("Device activated", "<p>Your TV is now signed in.</p>"));
            }
        }
        return Reply.text("text/html", html("Activate your TV", message
                + "<form method=\"post\" action=\"" + base + "activate\">"
                + "<p>E-mail <input name=\"email\"></p><p>Password <input name=\"password\" type=\"password\"></p>"
                + "<p>Code <input name=\"code\"></p><p><button type=\"submit\">Activate</button></p></form>"));
    }

    /** The cable providers: their list, and each provider's sign-in page that hands back ac_tkn. */
    private Reply mso(Call call) {
        JsonArray msos = catalog.accounts.getAsJsonArray("msos");
        if (call.path.size() == 1) {
            JsonArray list = new JsonArray();
            for (JsonElement element : msos) {
                JsonObject mso = element.getAsJsonObject().deepCopy();
                mso.remove("subscribers");
                list.add(mso);
            }
            return data(list);
        }
        JsonObject mso = null;
        for (JsonElement element : msos) {
            if (Catalog.text(element.getAsJsonObject(), "id").equals(call.path(1))) {
                mso = element.getAsJsonObject();
            }
        }
        if (mso == null) {
            throw notFound("cable provider");
        }
        String name = escape(Catalog.text(mso, "displayName"));
        if (call.path(2).equals("authorize")) {
            for (JsonElement element : mso.getAsJsonArray("subscribers")) {
                JsonObject subscriber = element.getAsJsonObject();
                if (Catalog.text(subscriber, "account").equals(call.query("account"))
                        && Catalog.text(subscriber, "pin").equals(call.query("pin"))) {
                    String code = UUID.randomUUID().toString();
                    store.msoCodes.put(code, new Object[]{Catalog.id(mso), subscriber});
                    String target = base + "mso/" + Catalog.id(mso) + "/done?ac_tkn=" + code;
                    return new Reply(302, "text/html; charset=utf-8", html(name, "<a href=\"" + target + "\">Continue</a>")
                            .getBytes(StandardCharsets.UTF_8), target);
                }
            }
            return Reply.text("text/html", html(name, "<p>The account number or the PIN is wrong.</p>"));
        }
        if (call.path(2).equals("done")) {
            return Reply.text("text/html", html(name, "<p>Signed in.</p>"));
        }
        return Reply.text("text/html", html(name, "<form method=\"get\" action=\"" + base + "mso/" + Catalog.id(mso) + "/authorize\">"
                + "<p>Account <input name=\"account\"></p><p>PIN <input name=\"pin\" type=\"password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>"));
    }

    private Reply devices(Call call) {
        Store.Session session = session(call);
        if (!features(session.account).contains("admin_devices")) {
            throw new ApiException(403, "Your plan does not include device management.");
        }
        if (call.is("GET", "devices")) {
            JsonArray devices = new JsonArray();
            for (Store.Session other : store.sessionsOf(session.account)) {
                JsonObject device = new JsonObject();
                device.addProperty("sessionId", other.id);
                device.addProperty("userAgent", other.userAgent);
                device.addProperty("createdAt", other.createdAt);
                devices.add(device);
            }
            return ok(devices);
        }
        if (call.method.equals("DELETE") && call.path.size() == 2) {
            Store.Session other = store.sessions.get(call.path(1));
            if (other == null || other.account != session.account) {
                throw notFound("device");
            }
            store.endSession(other);
            JsonObject message = new JsonObject();
            message.addProperty("message", "The device was signed out.");
            return ok(message);
        }
        throw noRoute(call);
    }

    private Reply initPoint() {
        String initPoint = UUID.randomUUID().toString();
        store.initPoints.add(initPoint);
        JsonObject data = new JsonObject();
        data.addProperty("initpoint", initPoint);
        return data(data);
    }

    /** Store purchases: there is no store here, so no purchase token can be verified. */
    private Reply subscription(Call call) {
        if (call.is("GET", "subscription", "packages")) {
            return data(catalog.accounts.getAsJsonArray("packages"));
        }
        if (!call.is("POST", "subscription") && !call.is("PUT", "subscription")) {
            throw noRoute(call);
        }
        Store.Session session = session(call);
        if (!session.id.equals(call.body("sessionId"))) {
            throw new ApiException(401, INVALID_SESSION);
        }
        if (!store.initPoints.contains(String.valueOf(call.body("initPoint")))) {
            throw new ApiException(400, "The init point is not valid.");
        }
        boolean known = false;
        for (JsonElement element : catalog.accounts.getAsJsonArray("packages")) {
            known |= Catalog.text(element.getAsJsonObject(), "subscriptionId").equals(call.body("sku"));
        }
        if (!known) {
            throw new ApiException(400, "The subscription " + call.body("sku") + " does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", "rejected");
        data.addProperty("validationDetail", "The purchase token could not be verified with the store.");
        return data(data);
    }

    // Profiles

    private Reply profiles(Call call) {
        Store.Session session = session(call);
        Store.Account account = session.account;
        if (call.is("GET", "profiles")) {
            JsonArray profiles = new JsonArray();
            for (Store.Profile profile : account.profiles) {
                profiles.add(profile.json.deepCopy());
            }
            return data(profiles);
        }
        if (call.is("GET", "profiles", "active")) {
            return data(profile(call).json.deepCopy());
        }
        if (call.is("GET", "profiles", "avatars")) {
            return data(catalog.accounts.getAsJsonObject("avatars"));
        }
        if (call.is("POST", "profiles")) {
            if (!features(account).contains("profile")) {
                throw new ApiException(403, "Your plan does not include profiles.");
            }
            int limit = catalog.config.getAsJsonObject("device").getAsJsonObject("profile").get("limitByAccount").getAsInt();
            if (account.profiles.size() >= limit) {
                throw new ApiException(400, "An account can have at most " + limit + " profiles.");
            }
            String name = call.body("name");
            if (name == null || name.trim().isEmpty()) {
                throw new ApiException(400, "The profile name is required.");
            }
            String avatar = call.body("avatar") != null ? call.body("avatar")
                    : Catalog.text(catalog.accounts.getAsJsonObject("avatars"), "default");
            Store.Profile profile = store.addProfile(account, name.trim(), avatar,
                    call.body("type") != null ? call.body("type") : "adult",
                    call.body("language") != null ? call.body("language") : "es");
            return data(profile.json.deepCopy());
        }
        if (call.is("POST", "profiles", "personalization")) {
            if (!features(account).contains("personalization")) {
                throw new ApiException(403, "Your plan does not include personalization.");
            }
            Store.Profile profile = profile(call);
            for (String key : new String[]{"selectedAssets", "unselectedAssets"}) {
                for (JsonElement id : call.body.has(key) ? call.body.getAsJsonArray(key) : new JsonArray()) {
                    int assetId = Catalog.id(assetOrFail(id.getAsString()));
                    (key.startsWith("selected") ? profile.selected : profile.unselected).add(assetId);
                    (key.startsWith("selected") ? profile.unselected : profile.selected).remove(assetId);
                }
            }
            profile.json.addProperty("personalized", 1);
            return done();
        }
        if (call.is("GET", "profiles", call.path(1), "personalization")) {
            // The app names the page it wants in the path (1, 2, ...): nine titles a page, three of
            // them to pick, over three pages, leaving out the titles this profile already judged.
            int perPage = 9;
            int pages = 3;
            Store.Profile profile = profile(call);
            List<JsonObject> titles = new ArrayList<>();
            for (JsonObject title : catalog.titles) {
                if (!profile.selected.contains(Catalog.id(title)) && !profile.unselected.contains(Catalog.id(title))) {
                    titles.add(title);
                }
            }
            int page = (int) Math.max(1, millis(call.path(1), 1));
            // The page number read just above is only echoed back in the reply. The titles are
            // always the first nine this profile has not yet selected or unselected, so page 2
            // differs from page 1 only after the app has posted its picks to
            // profiles/personalization.
            List<JsonObject> shown = page(titles, 1, perPage);
            JsonObject definition = new JsonObject();
            definition.addProperty("id", 0);
            definition.addProperty("title", "Elige lo que te gusta");
            definition.addProperty("type", "personalization");
            JsonObject body = new JsonObject();
            body.add("collection", collectionJson(definition, shown, shown.size(), profile));
            body.addProperty("page", page);
            body.addProperty("maxNumberOfPages", pages);
            body.addProperty("maxAssetsPerPage", 3);
            return ok(body);
        }
        Store.Profile profile = account.profile(call.path(1));
        if (profile == null) {
            throw notFound("profile");
        }
        if (call.is("PUT", "profiles", call.path(1))) {
            for (String key : new String[]{"name", "avatar", "type", "language"}) {
                if (call.body(key) != null && !call.body(key).trim().isEmpty()) {
                    profile.json.addProperty(key, call.body(key).trim());
                }
            }
            return data(profile.json.deepCopy());
        }
        if (call.is("DELETE", "profiles", call.path(1))) {
            if (profile.json.get("default").getAsInt() == 1) {
                throw new ApiException(400, "The main profile can't be deleted.");
            }
            account.profiles.remove(profile);
            for (Store.Session other : store.sessionsOf(account)) {
                if (other.profile == profile) {
                    other.profile = account.profiles.get(0);
                }
            }
            return done();
        }
        if (call.is("POST", "profiles", call.path(1), "activate")) {
            session.profile = profile;
            return data(profile.json.deepCopy());
        }

        throw noRoute(call);
    }

    // Pictures: a plain colour per name, sized by the picture type in the name.

    private Reply image(String name) throws IOException {
        int width = name.contains("landscape") ? 640 : name.contains("portrait") ? 240 : 256;
        int height = name.contains("landscape") || name.contains("portrait") ? 360 : 256;
        // An ad's picture has the size its name gives (ad-premium-300x250.png), which is the size
        // the ad declares.
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("-(\\d+)x(\\d+)\\.").matcher(name);
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray(), null);
    }
}
