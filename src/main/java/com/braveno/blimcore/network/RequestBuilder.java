/*
 * Builds the API's OkHttp requests without sending them. Each public method turns a path or link
 * into an HttpUrl.Builder through url(), adds optional parameters through query(), and finishes
 * with get(), send() or delete(). Every helper passes a null builder along, so an unresolvable
 * link ends as a null request that callers must check. Bodies are JSON objects made from
 * name/value pairs. Session headers are added later by HeadersInterceptor, which matches requests
 * against the same getBaseUrl().
 */
package com.braveno.blimcore.network;

import com.braveno.blimcore.BuildConfig;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.device_config.DeviceConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests of the content and account API. Relative API links are joined to the base
 * URL, taken from the system property "blim.api.url" or else BuildConfig.BETA_ENDPOINT; absolute
 * URLs are used as given. A URL that cannot be built gives a null request.
 */
public class RequestBuilder {

    /**
     * JSON is the body type of every POST and PUT built by send(); the license request posts raw
     * bytes as an octet stream.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public RequestBuilder() {
    }

    /**
     * Also read by HeadersInterceptor on each request, so changing the property redirects both
     * request building and header matching.
     */
    public static String getBaseUrl() {
        String base = System.getProperty("blim.api.url");
        if (base == null || base.isEmpty()) {
            base = BuildConfig.BETA_ENDPOINT;
        }
        // A trailing slash is always ensured so that relative paths join as child segments: a base
        // ending in "v1" becomes "v1/", and "menu" then lands at "v1/menu".
        return base.endsWith("/") ? base : base + "/";
    }

    private HttpUrl.Builder url(String link) {
        if (link == null) {
            return null;
        }
        // An absolute URL parses directly and is used as given, host included; anything HttpUrl
        // cannot parse is treated as relative to the base.
        HttpUrl url = HttpUrl.parse(link);
        if (url == null) {
            // One leading slash is dropped because the base already ends in one, so "/menu" and
            // "menu" both give ".../menu" instead of a double slash.
            url = HttpUrl.parse(getBaseUrl() + (link.startsWith("/") ? link.substring(1) : link));
        }
        return url == null ? null : url.newBuilder();
    }

    private Request get(HttpUrl.Builder url) {
        return url == null ? null : new Request.Builder().url(url.build()).get().build();
    }

    private Request send(String method, HttpUrl.Builder url, JsonObject body) {
        if (url == null) {
            return null;
        }
        // A null body is sent as "{}", so POST and PUT requests always carry a JSON body (logout,
        // code, profile activation).
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "{}" : body.toString());
        return new Request.Builder().url(url.build()).method(method, requestBody).build();
    }

    private Request delete(HttpUrl.Builder url) {
        return url == null ? null : new Request.Builder().url(url.build()).delete().build();
    }

    /**
     * Null values are left out instead of sending "null"; others go through String.valueOf, so
     * true gives "true" and 2 gives "2". Parameters are appended after any query the link already
     * has, and the same builder is returned so calls can nest.
     */
    private HttpUrl.Builder query(HttpUrl.Builder url, String name, Object value) {
        if (url != null && value != null) {
            url.addQueryParameter(name, String.valueOf(value));
        }
        return url;
    }

    /**
     * Arguments are read as name, value, name, value. Numbers and booleans stay JSON numbers and
     * booleans, null values are dropped, and anything else becomes a string. For example,
     * json("assetId", 5, "state", null) gives {"assetId":5}.
     */
    private JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        // Stopping at i + 1 < length ignores a trailing name that has no value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) pairs[i], (Boolean) value);
            } else if (value != null) {
                object.addProperty((String) pairs[i], value.toString());
            }
        }
        return object;
    }

    private JsonArray array(List<Integer> ids) {
        JsonArray array = new JsonArray();
        // A null list gives an empty array, so the member is still present in the body.
        if (ids != null) {
            for (Integer id : ids) {
                array.add(id);
            }
        }
        return array;
    }

    // Start-up

    public Request getDeviceConfigRequest() {
        // Gives "config?device=android" under the base.
        return get(query(url("config"), "device", "android"));
    }

    public Request getMenuRequest() {
        return get(url("menu"));
    }

    public Request getMenuRequestV2() {
        return get(query(url("menu"), "version", 2));
    }

    public Request getInitPointRequest() {
        return get(url("initpoint"));
    }

    // Content

    public Request getPageRequest(String pageLink, boolean forceRefresh) {
        // Sent as refresh=true or refresh=false in both cases, since a boolean is never null.
        return get(query(url(pageLink), "refresh", forceRefresh));
    }

    public Request getHubDataRequest(String apiLink, int page, int pageSize, String genre, String sort) {
        // page and size always go; genre and sort only when non-null. For example, page 2, size
        // 20, genre null and sort "az" give "?page=2&size=20&sort=az".
        HttpUrl.Builder url = query(query(url(apiLink), "page", page), "size", pageSize);
        return get(query(query(url, "genre", genre), "sort", sort));
    }

    public Request getHomeWidgetDataRequest(String moreApiLink, int page, int pageSize, String sort) {
        return get(query(query(query(url(moreApiLink), "page", page), "size", pageSize), "sort", sort));
    }

    public Request getCollectionDataRequest(String apiLink, int page, int pageSize) {
        return get(query(query(url(apiLink), "page", page), "size", pageSize));
    }

    public Request getAssetRequest(int assetId) {
        return get(url("asset/" + assetId));
    }

    public Request getCompletionAssetRequest(int assetId) {
        // Same asset path as getAssetRequest, with completion=true added.
        return get(query(url("asset/" + assetId), "completion", true));
    }

    public Request getSearchConfigRequest() {
        return get(url("search/config"));
    }

    public Request getSearchRequest(String term, String classification, int limit, int offset) {
        // A null term or classification drops that parameter, while limit and offset are always
        // sent.
        HttpUrl.Builder url = query(query(url("search"), "q", term), "classification", classification);
        return get(query(query(url, "limit", limit), "offset", offset));
    }

    public Request getSearchRequestV2(String term, String genre, String category, int page, int pageSize) {
        // term, genre and category drop out when null; page and size are always present.
        HttpUrl.Builder url = query(query(query(url("search/v2"), "q", term), "genre", genre), "category", category);
        return get(query(query(url, "page", page), "size", pageSize));
    }

    public Request getRecommendedAssetsRequest(Integer collectionId) {
        // A null collectionId gives the plain recommendations path with no collection parameter.
        return get(query(url("recommendations"), "collection", collectionId));
    }

    public Request getRecommendedAssetsRequestV2(Integer collectionId) {
        return get(query(query(url("recommendations"), "collection", collectionId), "version", 2));
    }

    public Request getBecauseYouWatchedAssetsRequest(Integer assetId) {
        return get(url("because-you-watched/" + assetId));
    }

    public Request getBecauseYouWatchedAssetsRequestV2(Integer assetId) {
        return get(query(url("because-you-watched/" + assetId), "version", 2));
    }

    public Request getViewedAssetsRequest() {
        return get(url("viewed"));
    }

    public Request getWatchedAssetsRequest() {
        return get(url("watched"));
    }

    // Watchlist and ratings

    public Request getWatchlistRequest() {
        return get(url("watchlist"));
    }

    public Request getCreateWatchlistRequest(int assetId) {
        // Body is {"assetId": id} as a number.
        return send("POST", url("watchlist"), json("assetId", assetId));
    }

    public Request getDeleteWatchlistRequest(String assetId) {
        return delete(url("watchlist/" + assetId));
    }

    public Request getAssetRatingRetrievalRequest(Integer assetId) {
        return get(url("asset/" + assetId + "/rating"));
    }

    public Request getAssetRatingUpdateRequest(Integer assetId, int rating) {
        // The rating is sent as a JSON number in a PUT body on the asset's rating path.
        return send("PUT", url("asset/" + assetId + "/rating"), json("rating", rating));
    }

    // Live TV

    public Request getEpgRequest(String start, String end) {
        // start and end are passed as given strings; a null one is omitted.
        return get(query(query(url("epg"), "start", start), "end", end));
    }

    public Request getListingRequest(String listingId) {
        return get(url("epg/listing/" + listingId));
    }

    public Request getChannelRequest(String assetId, String date, String channel) {
        // The channel goes in the path, and the asset and date go as query parameters.
        return get(query(query(url("epg/channel/" + channel), "asset", assetId), "date", date));
    }

    // Playback

    public Request createAssetPlayContextRequest(int assetId, int fileId) {
        // Both ids go as numbers in a POST body; the stream id used by the update calls is part of
        // the play context path.
        return send("POST", url("playcontext/asset"), json("assetId", assetId, "fileId", fileId));
    }

    public Request createChannelPlayContextRequest(int channelId) {
        return send("POST", url("playcontext/channel"), json("channelId", channelId));
    }

    /**
     * As the player calls it: the duration, then the position (the duration again when
     * withPosition is false), in seconds.
     */
    public Request updateAssetPlayContextRequest(int assetId, int fileId, String streamId, String state,
                                                 int duration, int position, boolean withPosition) {
        // The stream id selects the path. withPosition travels as a JSON boolean next to the
        // numbers, and a null state is dropped from the body.
        return send("PUT", url("playcontext/" + streamId), json("assetId", assetId, "fileId", fileId,
                "state", state, "duration", duration, "position", position, "withPosition", withPosition));
    }

    public Request updateChannelPlayContextRequest(int channelId, String streamId, String state, String type,
                                                   int listingId, String date) {
        // channelId and listingId are always sent as numbers, while state, type and date drop out
        // when null.
        return send("PUT", url("playcontext/" + streamId), json("channelId", channelId, "state", state,
                "type", type, "listingId", listingId, "date", date));
    }

    public Request getManifestRequest(String manifestUrl) {
        // Same resolution for manifest, tracking and beacon links: an absolute link is used as
        // given, and a relative one is joined to the base.
        return get(url(manifestUrl));
    }

    public Request getTrackingModelRequest(String trackingUrl) {
        return get(url(trackingUrl));
    }

    public Request getAdEventRequest(String beaconUrl) {
        return get(url(beaconUrl));
    }

    public Request getWidevineRequest(byte[] data) {
        DeviceConfig deviceConfig = DataManager.getInstance().getDeviceConfig();
        String licenseUrl = deviceConfig == null ? null : deviceConfig.getWidevineLicenseUrl();
        // The device config's license URL wins when present and non-empty; otherwise the default
        // relative license path on the API base is used.
        HttpUrl.Builder url = url(licenseUrl == null || licenseUrl.isEmpty() ? "license/widevine" : licenseUrl);
        // The data bytes are posted unchanged as the body, and a null builder gives a null request
        // as elsewhere.
        return url == null ? null : new Request.Builder().url(url.build())
                .post(RequestBody.create(OCTET_STREAM, data)).build();
    }

    // Account

    public Request getLoginRequest(String email, String password, boolean remember) {
        // remember goes as a JSON boolean; a null email or password is dropped from the body.
        return send("POST", url("user/login"), json("email", email, "password", password, "remember", remember));
    }

    public Request getLoginByTokenRequest(String token) {
        return send("POST", url("user/login/token"), json("token", token));
    }

    public Request getMSOLoginRequest(String code, int msoId) {
        // The code goes as a string and msoId as a number.
        return send("POST", url("user/login/mso"), json("code", code, "msoId", msoId));
    }

    public Request getAccountRegistrationRequest(String firstName, String lastName, String password, String email,
                                                 String provider, String planType) {
        // Every field is a string, so any null argument is simply missing from the body.
        return send("POST", url("user/register"), json("firstName", firstName, "lastName", lastName,
                "password", password, "email", email, "provider", provider, "planType", planType));
    }

    public Request getAccountInfoRequest() {
        return get(url("user/account"));
    }

    public Request getLogoutRequest() {
        return send("POST", url("user/logout"), null);
    }

    public Request getPasswordRecoveryRequest(String email) {
        return send("POST", url("user/password/recovery"), json("email", email));
    }

    public Request getParentalValidationRequest(String pin) {
        return send("POST", url("user/parental/validate"), json("pin", pin));
    }

    public Request getCodeNewRequest() {
        return send("POST", url("code"), null);
    }

    public Request getCodeAuthorizationRequest(String deviceCode) {
        return send("POST", url("code/authorize"), json("deviceCode", deviceCode));
    }

    public Request getMsoDataRequest() {
        return get(url("mso"));
    }

    public Request getPrivilegesRequest() {
        return get(url("privileges"));
    }

    public Request getRegisteredDevicesRequest() {
        return get(url("devices"));
    }

    public Request getDeleteRegisteredDevicesRequest(String sessionId) {
        // The session id selects the device to remove, in the path.
        return delete(url("devices/" + sessionId));
    }

    // Subscriptions

    public Request getSubscriptionPackages() {
        return get(url("subscription/packages"));
    }

    public Request getSubscriptionRequest(String purchaseToken, String initPoint, String sessionId, String sku) {
        // All four fields are strings; a null one is left out.
        return send("POST", url("subscription"), json("purchaseToken", purchaseToken, "initPoint", initPoint,
                "sessionId", sessionId, "sku", sku));
    }

    public Request getUpdateSubscriptionRequest(String planId, String subId, String initPoint, String sessionId,
                                                String subscriptionId) {
        // The body names differ from the parameters: subId is sent as "purchaseToken" and
        // subscriptionId as "sku".
        return send("PUT", url("subscription"), json("planId", planId, "purchaseToken", subId,
                "initPoint", initPoint, "sessionId", sessionId, "sku", subscriptionId));
    }

    // Profiles

    public Request getProfilesRequest() {
        return get(url("profiles"));
    }

    public Request getCreateProfileRequest(String name, String avatar, String type, String language) {
        // Create and update send the same four string fields; update adds the profile id to the
        // path and uses PUT.
        return send("POST", url("profiles"), json("name", name, "avatar", avatar, "type", type, "language", language));
    }

    public Request getUpdateProfileRequest(String profileId, String name, String avatar, String type, String language) {
        return send("PUT", url("profiles/" + profileId), json("name", name, "avatar", avatar, "type", type,
                "language", language));
    }

    public Request getDeleteProfileRequest(String profileId) {
        return delete(url("profiles/" + profileId));
    }

    public Request getActivateProfileRequest(String profileId) {
        // Profile activation posts "{}" since all it needs is the id in the path.
        return send("POST", url("profiles/" + profileId + "/activate"), null);
    }

    public Request getRetrieveActiveProfileRequest() {
        return get(url("profiles/active"));
    }

    public Request getAvatarsRequest() {
        return get(url("profiles/avatars"));
    }

    public Request getPersonalizationAssetsRequest(String profileId) {
        return get(url("profiles/" + profileId + "/personalization"));
    }

    /**
     * This body holds arrays, which json() cannot make, so it is built directly; both members are
     * always present, empty for a null list.
     */
    public Request getSetPersonalizationRequest(List<Integer> selectedAssets, List<Integer> unselectedAssets) {
        JsonObject body = new JsonObject();
        body.add("selectedAssets", array(selectedAssets));
        body.add("unselectedAssets", array(unselectedAssets));
        return send("POST", url("profiles/personalization"), body);
    }
}
