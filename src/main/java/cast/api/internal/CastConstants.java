/*
 * Holds the client keys for the session and media clients. Class loading also runs a charset
 * lookup whose failure is ignored and a namespace check on a fixed namespace.
 */
package cast.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.cast.internal.CastUtils;
import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.cast.internal.zzs;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class CastConstants {
    public static final Api.ClientKey<zzn> sessionClientKey = new Api.ClientKey<>();
    public static final Api.ClientKey<zzs> mediaClientKey = new Api.ClientKey<>();

    static {
        try {
            // The returned charset is discarded, and both lookup exceptions are caught and
            // dropped.
            Charset.forName("UTF-8");
        } catch (IllegalCharsetNameException ignored) {
        } catch (UnsupportedCharsetException ignored) {
        }
        // Runs once at class initialization; if this check throws, loading the class fails.
        CastUtils.throwIfInvalidNamespace("com.google.cast.multizone");
    }
}
