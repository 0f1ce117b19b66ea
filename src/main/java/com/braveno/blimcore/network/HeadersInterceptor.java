/*
 * OkHttp interceptor that decorates only API calls. Each request's host and port are compared with
 * RequestBuilder.getBaseUrl(). On a match it adds a JSON Accept header, the signed-in user's
 * session, access token, user id and active profile id, and the tracked device's app version, type
 * and a composed user agent. Null or empty values are left out rather than sent blank, and
 * header() replaces any value of the same name the request already had.
 */
package com.braveno.blimcore.network;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.tracking_data.Device;
import com.braveno.blimcore.data.models.user.User;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session, the app version, the device type and a user agent naming the device to requests
 * for the API host. Requests for other hosts (manifests, ad tracking, beacons) pass unchanged.
 */
public class HeadersInterceptor implements Interceptor {

    public static final String SESSION_ID = "X-Session-Id";
    public static final String ACCESS_TOKEN = "X-Access-Token";
    public static final String USER_ID = "X-User-Id";
    public static final String PROFILE_ID = "X-Profile-Id";
    public static final String APP_VERSION = "X-App-Version";
    public static final String DEVICE_TYPE = "X-Device-Type";

    public HeadersInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = HttpUrl.parse(RequestBuilder.getBaseUrl());
        // Scheme and path are not compared, so any URL on the API host and port gets the headers.
        // An unparsable base lets every request through unchanged.
        if (base == null || !base.host().equals(request.url().host()) || base.port() != request.url().port()) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder().header("Accept", "application/json");
        User user = DataManager.getInstance().getUser();
        if (user != null) {
            addHeader(builder, SESSION_ID, user.getSessionId());
            addHeader(builder, ACCESS_TOKEN, user.getAccessToken());
            addHeader(builder, USER_ID, user.getId());
            // Without an active profile the profile header is simply omitted; the other user
            // headers still go.
            if (user.getActiveProfile() != null) {
                addHeader(builder, PROFILE_ID, user.getActiveProfile().getId());
            }
        }
        TrackingManager trackingManager = TrackingManager.getInstance();
        // A missing tracking manager or device skips the version, type and user-agent headers
        // together.
        Device device = trackingManager == null ? null : trackingManager.getDevice();
        if (device != null) {
            addHeader(builder, APP_VERSION, device.getBlimVersion());
            addHeader(builder, DEVICE_TYPE, device.getType());
            // The registered devices list reads the make and model back from this agent.
            builder.header("User-Agent", "Blim/" + device.getBlimVersion() + " os/" + device.getOs() + " make/" + device.getMake()
                    + " model/" + device.getModel() + " uid/" + device.getUid());
        }
        return chain.proceed(builder.build());
    }

    private void addHeader(Request.Builder builder, String name, String value) {
        // Shared by the user and device headers so that an empty string is treated the same as
        // null.
        if (value != null && !value.isEmpty()) {
            builder.header(name, value);
        }
    }
}
