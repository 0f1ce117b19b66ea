// Stand-in for the app's content and account API: the catalog read from the JSON files in
// stubs/apiserver/catalog (titles, channels and their schedules, navigation, accounts and
// device settings), with the lookups and the live-TV listings computed from it.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class Catalog {
    static final long DAY = 24L * 60 * 60 * 1000;

    final JsonObject config;
    final JsonObject accounts;
    final JsonObject navigation;
    /** Movies and series, in catalog order. */
    final List<JsonObject> titles = new ArrayList<>();
    /** Every playable or browsable asset by id: titles and episodes (episodes shown as assets). */
    final Map<Integer, JsonObject> assets = new LinkedHashMap<>();
    final List<JsonObject> channels = new ArrayList<>();

    Catalog(Path dir, String base) throws IOException {
        config = read(dir, "config.json", base);
        accounts = read(dir, "accounts.json", base);
        navigation = read(dir, "navigation.json", base);
        for (JsonElement element : read(dir, "assets.json", base).getAsJsonArray("assets")) {
            JsonObject title = element.getAsJsonObject();
            titles.add(title);
            assets.put(id(title), title);
            if (title.has("seasons")) {
                for (JsonElement season : title.getAsJsonArray("seasons")) {
                    for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                        JsonObject asset = episodeAsset(title, season.getAsJsonObject(), episode.getAsJsonObject());
                        assets.put(id(asset), asset);
                    }
                }
            }
        }
        for (JsonElement element : read(dir, "channels.json", base).getAsJsonArray("channels")) {
            channels.add(element.getAsJsonObject());
        }
    }

    private static JsonObject read(Path dir, String name, String base) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
    }

    static int id(JsonObject object) {
        return object.get("id").getAsInt();
    }

    static String text(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject episodeAsset(JsonObject show, JsonObject season, JsonObject episode) {
        JsonObject asset = episode.deepCopy();
        asset.addProperty("category", "series");
        for (String key : new String[]{"pictures", "genre", "otherGenres", "people", "parentalRating"}) {
            if (show.has(key)) {
                asset.add(key, show.get(key).deepCopy());
            }
        }
        JsonObject parentShow = new JsonObject();
        parentShow.addProperty("entity", text(show, "entity"));
        parentShow.addProperty("id", id(show));
        parentShow.addProperty("title", text(show, "title"));
        parentShow.addProperty("titleEditorial", text(show, "titleEditorial"));
        parentShow.add("pictures", show.get("pictures").deepCopy());
        asset.add("parentShow", parentShow);
        asset.add("parentSeason", parentSeason(season));
        episode.add("parentSeason", parentSeason(season));
        return asset;
    }

    private static JsonObject parentSeason(JsonObject season) {
        JsonObject parentSeason = new JsonObject();
        parentSeason.addProperty("id", id(season));
        parentSeason.addProperty("number", season.get("number").getAsInt());
        return parentSeason;
    }

    /** The series an episode belongs to, or the asset itself. */
    JsonObject title(int assetId) {
        JsonObject asset = assets.get(assetId);
        if (asset != null && asset.has("parentShow")) {
            return assets.get(asset.getAsJsonObject("parentShow").get("id").getAsInt());
        }
        return asset;
    }

    List<JsonObject> episodes(JsonObject series) {
        List<JsonObject> episodes = new ArrayList<>();
        if (series.has("seasons")) {
            for (JsonElement season : series.getAsJsonArray("seasons")) {
                for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    episodes.add(assets.get(id(episode.getAsJsonObject())));
                }
            }
        }
        return episodes;
    }

    static List<String> genres(JsonObject asset) {
        List<String> genres = new ArrayList<>();
        if (asset.has("genre")) {
            genres.add(text(asset.getAsJsonObject("genre"), "title"));
        }
        if (asset.has("otherGenres")) {
            for (JsonElement genre : asset.getAsJsonArray("otherGenres")) {
                genres.add(text(genre.getAsJsonObject(), "title"));
            }
        }
        return genres;
    }

    static List<String> people(JsonObject asset) {
        List<String> people = new ArrayList<>();
        if (asset.has("people")) {
            for (JsonElement person : asset.getAsJsonArray("people")) {
                people.add(text(person.getAsJsonObject(), "displayName"));
            }
        }
        return people;
    }

    static String normalize(String text) {
        return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static boolean hasGenre(JsonObject asset, String genre) {
        for (String title : genres(asset)) {
            if (normalize(title).equals(normalize(genre))) {
                return true;
            }
        }
        JsonObject main = asset.getAsJsonObject("genre");
        return main != null && text(main, "id").equals(genre);
    }

    /** Titles matching every word of the query in their title, genres or people. */
    List<JsonObject> search(String query, String genre, String category) {
        String[] words = normalize(query).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject asset : titles) {
            if (category != null && !category.equalsIgnoreCase(text(asset, "category"))) {
                continue;
            }
            if (genre != null && !hasGenre(asset, genre)) {
                continue;
            }
            String haystack = normalize(text(asset, "title") + " " + String.join(" ", genres(asset))
                    + " " + String.join(" ", people(asset)));
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                found.add(asset);
            }
        }
        return found;
    }

    /** Titles sharing genres or people with the given one, best matches first. */
    List<JsonObject> similar(JsonObject asset, List<Integer> exclude) {
        List<JsonObject> similar = new ArrayList<>();
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject other : titles) {
            if (id(other) == id(asset) || exclude.contains(id(other))) {
                continue;
            }
            int score = 0;
            for (String genre : genres(asset)) {
                score += genres(other).contains(genre) ? 2 : 0;
            }
            for (String person : people(asset)) {
                score += people(other).contains(person) ? 1 : 0;
            }
            if (score > 0) {
                scores.put(other, score);
                similar.add(other);
            }
        }
        similar.sort((a, b) -> scores.get(b) - scores.get(a));
        return similar;
    }

    JsonObject collection(int id) {
        for (JsonElement element : navigation.getAsJsonArray("collections")) {
            if (id(element.getAsJsonObject()) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject byKey(String list, String key, String value) {
        for (JsonElement element : navigation.getAsJsonArray(list)) {
            if (value.equals(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject channel(int id) {
        for (JsonObject channel : channels) {
            if (id(channel) == id) {
                return channel;
            }
        }
        return null;
    }

    // Live TV: each channel's schedule runs in a loop from 00:00 UTC every day, each day opening one
    // programme further on than the day before. A listing id holds the channel id, the day (modulo
    // 1000) and the slot of that day.

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    List<JsonObject> listings(JsonObject channel, long from, long to) {
        List<JsonObject> listings = new ArrayList<>();
        for (long day = Math.floorDiv(from, DAY); day * DAY < to; day++) {
            for (JsonObject listing : day(channel, day)) {
                if (millis(listing, "endMillis") > from && millis(listing, "startMillis") < to) {
                    listing.remove("startMillis");
                    listing.remove("endMillis");
                    listings.add(listing);
                }
            }
        }
        return listings;
    }

    private static long millis(JsonObject listing, String key) {
        return listing.get(key).getAsLong();
    }

    private List<JsonObject> day(JsonObject channel, long day) {
        List<JsonObject> listings = new ArrayList<>();
        JsonArray schedule = channel.getAsJsonArray("schedule");
        long start = day * DAY;
        for (int slot = 0; start < (day + 1) * DAY; slot++) {
            JsonObject program = schedule.get((int) Math.floorMod(day + slot, (long) schedule.size())).getAsJsonObject();
            long end = Math.min(start + program.get("minutes").getAsLong() * 60000, (day + 1) * DAY);
            JsonObject listing = new JsonObject();
            listing.addProperty("id", id(channel) * 100000 + (int) Math.floorMod(day, 1000L) * 100 + slot);
            listing.addProperty("entity", "listing");
            listing.addProperty("airingType", "live");
            listing.addProperty("startDate", date(start));
            listing.addProperty("endDate", date(end));
            listing.addProperty("startMillis", start);
            listing.addProperty("endMillis", end);
            JsonObject shown = program.deepCopy();
            shown.remove("minutes");
            shown.addProperty("entity", "program");
            listing.add("program", shown);
            listings.add(listing);
            start = end;
        }
        return listings;
    }

    /** The listing with this id on the matching day nearest to today, or null. */
    JsonObject listing(int id) {
        JsonObject channel = channel(id / 100000);
        if (channel == null) {
            return null;
        }
        long today = Math.floorDiv(System.currentTimeMillis(), DAY);
        long dayMod = (id % 100000) / 100;
        long day = today + Math.floorMod(dayMod - today + 500, 1000L) - 500;
        for (JsonObject listing : listings(channel, day * DAY, (day + 1) * DAY)) {
            if (id(listing) == id) {
                return listing;
            }
        }
        return null;
    }
}
