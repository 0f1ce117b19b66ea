/*
 * Checks profile, watchlist, search and EPG calls against the ApiServer. Small Result subclasses
 * adapt each manager's callback interface so a test can block for its value. The helpers
 * profileNames and watchlistIds read the state back from the server to confirm that each change
 * took effect.
 */
package com.braveno.blimcore.network;

import com.braveno.blimcore.data.managers.EpgManager;
import com.braveno.blimcore.data.managers.ProfilesManager;
import com.braveno.blimcore.data.managers.SearchManager;
import com.braveno.blimcore.data.managers.WatchlistManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Epg;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.page.Collection;
import com.braveno.blimcore.data.models.search.SearchResult;
import com.braveno.blimcore.data.models.user.Profile;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibraryApiTest extends ApiTest {

    static class ProfileResult extends Result<Profile> implements ProfilesManager.ProfileCallback {
        public void onSuccess(Profile profile) { ok(profile); }
        public void onFailure(BlimError blimError) { fail(blimError); }
    }

    static class ProfilesResult extends Result<List<Profile>> implements ProfilesManager.ProfilesCallback {
        public void onSuccess(List<Profile> profiles) { ok(profiles); }
        public void onFailure(BlimError blimError) { fail(blimError); }
    }

    static class WatchlistResult extends Result<Collection> implements WatchlistManager.WatchlistCallback {
        public void onSuccess(Collection collection) { ok(collection); }
        public void onFailure(BlimError error) { fail(error); }
    }

    /**
     * Each call fetches the list again, so the names reflect the server's state after the latest
     * change.
     */
    private List<String> profileNames() {
        ProfilesResult profiles = new ProfilesResult();
        new ProfilesManager().retrieveProfiles(profiles);
        List<String> names = new ArrayList<>();
        for (Profile profile : profiles.value()) {
            names.add(profile.getName());
        }
        return names;
    }

    @Test
    public void profileIsCreatedRenamedAndDeleted() {
        register();
        ProfileResult created = new ProfileResult();
        new ProfilesManager().createProfile("Peques", null, "kids", "es", created);
        String id = created.value().getId();

        ProfileResult renamed = new ProfileResult();
        // Only the name is given; the checks below show that the null fields leave the stored type
        // kids unchanged.
        new ProfilesManager().updateProfile(id, "Nina", null, null, null, renamed);
        assertEquals("Nina", renamed.value().getName());
        assertEquals("kids", renamed.value().getType());
        assertTrue(profileNames().contains("Nina"));

        ProfileResult deleted = new ProfileResult();
        new ProfilesManager().deleteProfile(id, deleted);
        deleted.value();
        // One profile remains after the delete, so a newly registered account starts with exactly
        // one profile besides the created one.
        assertEquals(1, profileNames().size());
        assertFalse(profileNames().contains("Nina"));
    }

    private List<Integer> watchlistIds() {
        WatchlistResult watchlist = new WatchlistResult();
        new WatchlistManager().retrieveWatchlist(watchlist);
        List<Integer> ids = new ArrayList<>();
        for (Asset asset : watchlist.value().getItems()) {
            ids.add(asset.getId());
        }
        return ids;
    }

    @Test
    public void assetGoesIntoTheWatchlistAndOut() {
        register();
        WatchlistResult added = new WatchlistResult();
        // createWatchlist takes the asset id as an int, while deleteWatchlist below takes the same
        // id as a String.
        new WatchlistManager().createWatchlist(104, added);
        added.value();
        assertEquals(List.of(104), watchlistIds());

        WatchlistResult removed = new WatchlistResult();
        new WatchlistManager().deleteWatchlist("104", removed);
        removed.value();
        assertTrue(watchlistIds().isEmpty());
    }

    @Test
    public void searchFindsTitlesByAWordOfTheirTitle() {
        Result<SearchResult> result = new Result<>();
        // The query is upper case while the title is mixed case, so the match must ignore case.
        new SearchManager().searchV2("FARO", "", "", 1, 48, new SearchManager.SearchCallbackV2() {
            public void onFailure(BlimError blimError) { result.fail(blimError); }
            public void onSuccess(SearchResult searchResult) { result.ok(searchResult); }
        });
        List<String> titles = new ArrayList<>();
        // Titles from every collection in the result are gathered, so exactly one match across all
        // of them is required.
        for (Collection collection : result.value().getSearchCollection().getCollectionList()) {
            for (Asset asset : collection.getItems()) {
                titles.add(asset.getTitle());
            }
        }
        assertEquals(List.of("El Faro del Norte"), titles);
    }

    @Test
    public void epgRangeListsTheListingsInsideIt() throws Exception {
        // 3600_000 ms is one hour, so the window opens 10,800,000 ms from now and closes
        // 14,400,000 ms later, from three to seven hours ahead.
        long start = System.currentTimeMillis() + 3 * 3600_000L;
        long end = start + 4 * 3600_000L;
        Result<Epg> result = new Result<>();
        new EpgManager().getEpgData(String.valueOf(start), String.valueOf(end), new EpgManager.EpgCallback() {
            public void onSuccess(Epg epg) { result.ok(epg); }
            public void onFailure(BlimError error) { result.fail(error); }
        });
        // Listing dates are ISO strings in UTC; parsing them in UTC makes them comparable with the
        // epoch-millisecond bounds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Channel> channels = result.value().getChannelList();
        assertEquals(3, channels.size());
        for (Channel channel : channels) {
            List<Listing> listings = channel.getListings();
            // The first listing starts at or before the window and the last ends at or after it,
            // so each channel's listings cover the whole range.
            assertTrue(format.parse(listings.get(0).getStartDate()).getTime() <= start);
            assertTrue(format.parse(listings.get(listings.size() - 1).getEndDate()).getTime() >= end);
            for (int i = 0; i < listings.size(); i++) {
                // Every listing overlaps the window: it starts before its end and ends after its
                // start.
                assertTrue(format.parse(listings.get(i).getStartDate()).getTime() < end);
                assertTrue(format.parse(listings.get(i).getEndDate()).getTime() > start);
                if (i > 0) {
                    // Consecutive listings leave no gap: each starts at the exact string where the
                    // one before ends.
                    assertEquals(listings.get(i - 1).getEndDate(), listings.get(i).getStartDate());
                }
            }
        }
    }
}
