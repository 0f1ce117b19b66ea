package app.cast.framework;

import android.content.Context;

import java.util.List;

/**
 * Supplies the extra session providers and the overlay info for a context.
 */
public interface SessionProvider {

    List<ExtraSessionProvider> getSessionList(Context context);

    SessionInfo getOverlay(Context context);
}
