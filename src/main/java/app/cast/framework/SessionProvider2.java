/*
 * Abstract base for a session provider identified by a non-empty category string. Subclasses
 * create sessions by id and say whether a session is recoverable. The inner ProviderStub exposes
 * those answers over Binder through SessionProviderStub.
 */
package app.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public abstract class SessionProvider2 {
    
    public final String category;
    public final ProviderStub providerStub;
    public final Context appContext;

    public SessionProvider2(Context context, String category) {
        // ProviderStub reaches this provider through its inner-class link, which
        // SessionProviderStub uses to answer every transaction.
        providerStub = new ProviderStub(null);
        Objects.requireNonNull(context, "null reference");
        // Only the application context is kept, so an Activity passed in is not held by the
        // provider.
        appContext = context.getApplicationContext();
        // A null or empty category fails here, before the field is set.
        Preconditions.checkNotEmpty(category);
        this.category = category;
    }

    public abstract CastSession createSession(String id);

    public abstract boolean isSessionRecoverable();

    public final class ProviderStub extends SessionProviderStub {
        // Outer provider, used by SessionProviderStub to answer transactions
        final SessionProvider2 provider = SessionProvider2.this;

        public ProviderStub(Object constructorMarker) {

        }


    }
    
}
