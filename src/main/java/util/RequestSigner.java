package util;

import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes binary request bodies (Widevine licence challenges) for use as a URL query value.
 */
public final class RequestSigner {
    public static final int apiLevel = Build.VERSION.SDK_INT;

    private RequestSigner() {
    }

    /**
     * Base64 of the bytes, URL-encoded.
     */
    public static String encode(byte[] data) {
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        try {
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
