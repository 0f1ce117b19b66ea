/*
 * Posts Widevine license data and returns the raw response bytes. It uses a copy of the shared
 * OkHttp client with 30-second connect, write and read timeouts. The call is synchronous:
 * execute() blocks the calling thread, and network errors reach the caller as IOException.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.network.NetworkModule;
import com.braveno.blimcore.network.RequestBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DrmManager {

    public byte[] executePost(byte[] data) throws IOException {
        Request request = new RequestBuilder().getWidevineRequest(data);

        OkHttpClient client = NetworkModule.getInstance().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Response response = client.newCall(request).execute();

        return response.body().bytes();

    }
}
