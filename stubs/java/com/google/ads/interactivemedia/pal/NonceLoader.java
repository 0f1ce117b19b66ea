// Stand-in for the Google PAL SDK (com.google.ads.interactivemedia.pal), which no registry serves:
// only the members the app calls.
package com.google.ads.interactivemedia.pal;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Makes nonces for ad requests. The real SDK encrypts device signals into the nonce; this one
 * encodes the request's own values plus a random salt, and keeps nothing when storage is not
 * allowed.
 */
public class NonceLoader {
    private final Context context;
    private final ConsentSettings consentSettings;

    public NonceLoader(Context context, ConsentSettings consentSettings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.consentSettings = consentSettings;
    }

    public Task<NonceManager> loadNonceManager(NonceRequest request) {
        StringBuilder payload = new StringBuilder();
        for (Map.Entry<String, Object> entry : request.values.entrySet()) {
            payload.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        payload.append("salt=").append(UUID.randomUUID());
        if (Boolean.TRUE.equals(consentSettings.allowStorage())) {
            payload.append("&pkg=").append(context.getPackageName());
        }
        String nonce = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new NonceManager(nonce));
    }
}
