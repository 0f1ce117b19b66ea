/*
 * Counts content changes: each onChange atomically increments Flag's shared change counter; no
 * Handler is supplied.
 */
package app.measurement;

import android.database.ContentObserver;

public final class ContentChangeObserver extends ContentObserver {
    public ContentChangeObserver() {
        super(null);
    }

    @Override
    public final void onChange(boolean z) {
        Flag.changeCount.incrementAndGet();
    }
}
