/*
 * Creates and updates play contexts for assets and channels. Each public method builds a request
 * with RequestBuilder and sends it through the private makeCall. makeCall enqueues the request on
 * an OkHttp client with 30-second timeouts and a HeadersInterceptor, reads the body once, and
 * parses it into a PlayContext only for a successful status. Results and errors go to the caller's
 * callback on an OkHttp worker thread. Nothing is sent to analytics, and no state is kept between
 * calls.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.blimcore.data.parsers.PlayContextParser;
import com.braveno.blimcore.network.HeadersInterceptor;
import com.braveno.blimcore.network.NetworkModule;
import com.braveno.blimcore.network.RequestBuilder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Does not extend Manager, so it has no null-request check and reports no failures to analytics.
 */
public class PlayContextManager {
    private static final String TAG = "PlayContextManager";

    public interface PlayContextCallback {
        void onSuccess(PlayContext adsConfig);
        void onFailure(BlimError error);
    }

    /**
     * A new client is derived from the NetworkModule instance on every call. The 30-second values
     * match Manager's default timeout but are written out here.
     */
    private void makeCall(Request request, PlayContextCallback playContextCallback){
        OkHttpClient client = NetworkModule.getInstance().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeadersInterceptor()).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure, with the exception kept and no response.
                playContextCallback.onFailure(new BlimError(e, null, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() consumes the body, so it is read once before the status check; a
                    // read error goes to the IOException catch below.
                    final String r = response.body().string();
                    if(response.isSuccessful()){

                        PlayContext playContext = null;
                        try {
                            playContext = new PlayContextParser().parse(r);
                        } catch (JSONException e) {
                            // The JSONException detail is replaced by this fixed message, and the
                            // return prevents onSuccess from running as well.
                            playContextCallback.onFailure(new BlimError(null, null, "Play context parser failure."));
                            return;
                        }

                        // Whatever the parser returns, including null, goes to onSuccess
                        // unchecked.
                        playContextCallback.onSuccess(playContext);
                    } else {
                        // The message is the HTTP status message; the body text read above is not
                        // included.
                        playContextCallback.onFailure(new BlimError(null, response, response.message()));
                    }
                } catch (IOException e) {
                    playContextCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Creates a play context for an asset and profile; the PlayContext comes back later through
     * the callback.
     */
    public void createAssetPlayContext(int assetId, int profileId, PlayContextCallback callback){
        makeCall(new RequestBuilder().createAssetPlayContextRequest(assetId, profileId), callback);
    }

    /**
     * Creates a play context for a channel id; only the request differs from
     * createAssetPlayContext.
     */
    public void createChannelPlayContext(int id, PlayContextCallback callback){
        makeCall(new RequestBuilder().createChannelPlayContextRequest(id), callback);
    }

    /**
     * Sends the current playback state (position, duration, active flag) for an existing asset
     * play context, along with protocol and token.
     */
    public void updateAssetPlayContext(int id, int channelId, String protocol, String secureToken, int position, int duration, boolean active, PlayContextCallback callback){
        makeCall(new RequestBuilder().updateAssetPlayContextRequest(id, channelId, protocol, secureToken, position, duration, active), callback);
    }

    public void updateChannelPlayContext(int id, String sourceId, String protocol, String secureToken, int profileId, String verticalId, PlayContextCallback callback){
        // All arguments are forwarded unchanged to updateChannelPlayContextRequest, and the
        // response is handled the same way as the other calls.
        makeCall(new RequestBuilder().updateChannelPlayContextRequest(id, sourceId, protocol, secureToken, profileId, verticalId), callback);
    }
}
