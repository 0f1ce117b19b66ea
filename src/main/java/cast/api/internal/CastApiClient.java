/*
 * Exposes a Google Play services API handle for the cast client: a static block pairs a new client
 * key with a CastClientBuilder factory, and each instance binds that API with default settings and
 * no options.
 */
package cast.api.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class CastApiClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final Api<Api.ApiOptions.NoOptions> CAST_API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        CastClientBuilder clientFactory = new CastClientBuilder();
        CAST_API = new Api<>("CastApi.API", clientFactory, clientKey);
    }

    public CastApiClient(Context context) {
        super(context, CAST_API, null, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
