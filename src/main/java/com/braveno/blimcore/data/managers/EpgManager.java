/*
 * Fetches three kinds of programme-guide data (EPG, listing, channel) over HTTP and turns each
 * response into a model object for the caller. Each public method asks RequestBuilder for a
 * request and passes it to the private makeCall overload that matches the callback type. That
 * overload enqueues the request on an OkHttp client. It reads the body once, parses it only for a
 * successful status, and reports the result or a BlimError through the callback. No state is
 * shared between calls, and every callback runs on an OkHttp worker thread rather than on the
 * caller's thread.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Epg;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.parsers.AdsParser;
import com.braveno.blimcore.data.parsers.EpgParser;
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
 * Stands alone rather than extending Manager, so none of its failures are sent to BlimAnalytics
 * and its timeouts are fixed at 30 seconds.
 */
public class EpgManager {
    private static final String TAG = "PlayContextManager";

    /**
     * Results arrive asynchronously on an OkHttp worker thread, so implementations that touch UI
     * must switch threads themselves.
     */
    public interface EpgCallback {
        void onSuccess(Epg epg);
        void onFailure(BlimError error);
    }

    /**
     * The compiler picks this overload when the callback is an EpgCallback. A new client is
     * derived from the NetworkModule instance on every call, with 30-second connect, read and
     * write timeouts and a HeadersInterceptor added.
     */
    private void makeCall(Request request, EpgCallback epgCallback){
        OkHttpClient client = NetworkModule.getInstance().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeadersInterceptor()).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as a timeout or no connection land here. The error keeps
                // the exception and its message but has no response.
                epgCallback.onFailure(new BlimError(e, null, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check because string() consumes it; an
                    // IOException while reading goes to the outer catch instead of either branch
                    // below.
                    final String r = response.body().string();
                    if(response.isSuccessful()){
                        Epg epg = null;
                        try {
                            epg = new EpgParser().parseEpg(r);
                        } catch (JSONException e) {
                            // The JSONException detail is dropped, so callers only see this fixed
                            // message, and the return stops onSuccess from also running.
                            epgCallback.onFailure(new BlimError(null, null, "Epg parser failure."));
                            return;
                        }

                        if (epg != null) {
                            // Ads are parsed from the same raw body text as the EPG. If the parser
                            // returns null, ads are skipped and onSuccess still receives null.
                            epg.setAds(AdsParser.Companion.parseFromJson(r));
                        }

                        epgCallback.onSuccess(epg);
                    } else {
                        // For a non-2xx status, the error holds the original response and the HTTP
                        // status message, not the body text read above.
                        epgCallback.onFailure(new BlimError(null, response, response.message()));
                    }
                } catch (IOException e) {
                    epgCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Returns at once; the Epg or BlimError comes later through the callback.
     */
    public void getEpgData(String assetId, String channelId, EpgCallback callback){
        makeCall(new RequestBuilder().getEpgRequest(assetId, channelId), callback);
    }

    public interface ListingCallback {
        void onSuccess(Listing listing);
        void onFailure(BlimError error);
    }

    /**
     * Same flow as the EpgCallback overload, but parses a Listing and attaches no ads.
     */
    private void makeCall(Request request, ListingCallback listingCallback){
        OkHttpClient client = NetworkModule.getInstance().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeadersInterceptor()).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listingCallback.onFailure(new BlimError(e, null, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String r = response.body().string();
                    if(response.isSuccessful()){
                        Listing listing = null;
                        try {
                            listing = new EpgParser().parseListing(r);
                        } catch (JSONException e) {
                            // The fixed message replaces the JSONException text, and the return
                            // keeps onSuccess from running.
                            listingCallback.onFailure(new BlimError(null, null, "Listing parser failure."));
                            return;
                        }

                        listingCallback.onSuccess(listing);
                    } else {
                        listingCallback.onFailure(new BlimError(null, response, response.message()));
                    }
                } catch (IOException e) {
                    listingCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Returns at once; the Listing is delivered later through the callback.
     */
    public void getListingData(String listingId, ListingCallback callback){
        makeCall(new RequestBuilder().getListingRequest(listingId), callback);
    }

    public interface ChannelCallback {
        void onSuccess(Channel channel);
        void onFailure(BlimError error);
    }

    /**
     * Same flow as the other overloads, but parses a Channel, again with no ads.
     */
    private void makeCall(Request request, ChannelCallback channelCallback){
        OkHttpClient client = NetworkModule.getInstance().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeadersInterceptor()).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                channelCallback.onFailure(new BlimError(e, null, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String r = response.body().string();
                    if(response.isSuccessful()){
                        Channel channel = null;
                        try {
                            channel = new EpgParser().parseChannel(r);
                        } catch (JSONException e) {
                            channelCallback.onFailure(new BlimError(null, null, "Channel parser failure."));
                            return;
                        }

                        channelCallback.onSuccess(channel);
                    } else {
                        channelCallback.onFailure(new BlimError(null, response, response.message()));
                    }
                } catch (IOException e) {
                    channelCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * dateString and channel are passed unchanged to getChannelRequest, with no checks made here.
     */
    public void getChannelData(String assetId, String dateString, String channel, ChannelCallback callback){
        makeCall(new RequestBuilder().getChannelRequest(assetId, dateString, channel), callback);
    }
}
