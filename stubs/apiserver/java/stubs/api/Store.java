// Stand-in for the app's content and account API: the state the server keeps in memory
// (accounts, sessions, profiles, watchlists, viewing history, ratings, play contexts, codes).
package stubs.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class Account {
        /** The account as the API shows it (without session fields). */
        public final JsonObject json;
        String password;
        String pin;
        final List<Profile> profiles = new ArrayList<>();
        int logins;

        Account(JsonObject json) {
            this.json = json;
        }

        String id() {
            return json.get("id").getAsString();
        }

        Profile profile(String id) {
            for (Profile profile : profiles) {
                if (profile.json.get("id").getAsString().equals(id)) {
                    return profile;
                }
            }
            return null;
        }
    }

    static class Profile {
        final JsonObject json;
        final LinkedHashSet<Integer> watchlist = new LinkedHashSet<>();
        final Map<Integer, View> history = new LinkedHashMap<>();
        final Map<Integer, JsonObject> ratings = new LinkedHashMap<>();
        final Set<Integer> selected = new LinkedHashSet<>();
        final Set<Integer> unselected = new LinkedHashSet<>();

        Profile(JsonObject json) {
            this.json = json;
        }

        String id() {
            return json.get("id").getAsString();
        }
    }

    static class View {
        int position;
        int duration;
        long updated;
        String completedDate;
    }

    static class Session {
        final String id = UUID.randomUUID().toString();
        final String accessToken = UUID.randomUUID().toString();
        final Account account;
        Profile profile;
        final String userAgent;
        final String createdAt;

        Session(Account account, Profile profile, String userAgent, String createdAt) {
            this.account = account;
            this.profile = profile;
            this.userAgent = userAgent;
            this.createdAt = createdAt;
        }
    }

    static class Stream {
        final String id = UUID.randomUUID().toString();
        final Session session;
        final Integer assetId;
        final Integer channelId;
        final int videoId;
        final long created = System.currentTimeMillis();
        long updated = created;
        String state = "CREATE";

        Stream(Session session, Integer assetId, Integer channelId, int videoId) {
            this.session = session;
            this.assetId = assetId;
            this.channelId = channelId;
            this.videoId = videoId;
        }
    }

    static class DeviceCode {
        final String deviceCode = UUID.randomUUID().toString();
        final String userCode;
        final long expires;
        Account account;

        DeviceCode(String userCode, long expires) {
            this.userCode = userCode;
            this.expires = expires;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Stream> streams = new LinkedHashMap<>();
    final Map<String, DeviceCode> deviceCodes = new LinkedHashMap<>();
    final Map<String, Object[]> msoCodes = new LinkedHashMap<>();
    final Set<String> initPoints = new LinkedHashSet<>();
    final Map<String, Integer> manifestSessions = new LinkedHashMap<>();
    final Set<String> adFreeSessions = new LinkedHashSet<>();
    final List<String> passwordRecoveries = new ArrayList<>();
    final List<String> licenceRequests = new ArrayList<>();
    final List<String> beacons = new ArrayList<>();
    int nextAccountId = 1001;
    int nextProfileId = 1;

    public synchronized Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.json.has("email") && account.json.get("email").getAsString().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** The account's profiles have picked their titles, as after the personalization screen. */
    public synchronized void personalize(String email) {
        for (Profile profile : accountByEmail(email).profiles) {
            profile.json.addProperty("personalized", 1);
        }
    }

    /** The titles in the watchlist of the account's first profile, latest last. */
    public synchronized List<Integer> watchlist(String email) {
        return new ArrayList<>(accountByEmail(email).profiles.get(0).watchlist);
    }

    /** The rating the account's first profile gave the title, or 0. */
    public synchronized int rating(String email, int assetId) {
        JsonObject rating = accountByEmail(email).profiles.get(0).ratings.get(assetId);
        return rating == null ? 0 : rating.get("rating").getAsInt();
    }

    /** The titles the account's first profile picked on the personalization screen. */
    public synchronized List<Integer> selectedTitles(String email) {
        return new ArrayList<>(accountByEmail(email).profiles.get(0).selected);
    }

    /** The names of the account's profiles, in order. */
    public synchronized List<String> profileNames(String email) {
        List<String> names = new ArrayList<>();
        for (Profile profile : accountByEmail(email).profiles) {
            names.add(profile.json.get("name").getAsString());
        }
        return names;
    }

    /** The account's profile by name, as the API shows it. */
    public synchronized JsonObject profile(String email, String name) {
        for (Profile profile : accountByEmail(email).profiles) {
            if (profile.json.get("name").getAsString().equals(name)) {
                return profile.json.deepCopy();
            }
        }
        return null;
    }

    /** Deletes a profile, as another device of the account does. */
    public synchronized void removeProfile(String email, String name) {
        Account account = accountByEmail(email);
        account.profiles.removeIf(profile -> profile.json.get("name").getAsString().equals(name));
    }

    /** How many devices are signed in to the account. */
    public synchronized int sessionCount(String email) {
        return sessionsOf(accountByEmail(email)).size();
    }

    /** Ends every session of the account, as signing out everywhere does. */
    public synchronized void endSessions(String email) {
        sessionsOf(accountByEmail(email)).forEach(this::endSession);
    }

    public synchronized List<String> beacons() {
        return new ArrayList<>(beacons);
    }

    /** The content of each licence request, in order (every one refused). */
    public synchronized List<String> licenceRequests() {
        return new ArrayList<>(licenceRequests);
    }

    /** Each play context of the account, as its title's or channel's id and the player state. */
    public synchronized List<String> streams(String email) {
        Account account = accountByEmail(email);
        List<String> states = new ArrayList<>();
        for (Stream stream : streams.values()) {
            if (stream.session.account == account) {
                states.add((stream.assetId != null ? stream.assetId : stream.channelId) + ":" + stream.state);
            }
        }
        return states;
    }

    public synchronized List<String> passwordRecoveries() {
        return new ArrayList<>(passwordRecoveries);
    }

    Profile addProfile(Account account, String name, String avatar, String type, String language) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(nextProfileId++));
        json.addProperty("entitlementId", account.id());
        json.addProperty("name", name);
        json.addProperty("avatar", avatar);
        json.addProperty("email", account.json.has("email") ? account.json.get("email").getAsString() : null);
        json.addProperty("default", account.profiles.isEmpty() ? 1 : 0);
        json.addProperty("language", language);
        json.addProperty("type", type);
        json.addProperty("personalized", 0);
        Profile profile = new Profile(json);
        account.profiles.add(profile);
        return profile;
    }

    /** A new device starts on the account's only profile; with several, none is active until one is chosen. */
    Session openSession(Account account, String userAgent, String createdAt) {
        Session session = new Session(account, account.profiles.size() == 1 ? account.profiles.get(0) : null, userAgent, createdAt);
        sessions.put(session.id, session);
        account.logins++;
        return session;
    }

    List<Session> sessionsOf(Account account) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.account == account) {
                list.add(session);
            }
        }
        return list;
    }

    void endSession(Session session) {
        sessions.remove(session.id);
        streams.values().removeIf(stream -> stream.session == session);
    }
}
