/*
 * Supplies, for a Context, a list of session providers and a CastOptions object.
 */
package app.cast.framework;

import android.content.Context;

import java.util.List;

public interface SessionProvider {

    List<com.google.android.gms.cast.framework.SessionProvider> getSessionList(Context context);

    com.google.android.gms.cast.framework.CastOptions getOverlay(Context context);
}
