/*
 * Process-wide holder that lazily installs Settings2.DEFAULT. compareAndSet keeps any value
 * another thread stored first, and get returns whatever the reference then holds.
 */
package app.plugins;

import java.util.concurrent.atomic.AtomicReference;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
    public final AtomicReference<Settings2> ref = new AtomicReference<>();

    public Settings2 get() {
        if (this.ref.get() == null) {
            this.ref.compareAndSet(null, Settings2.DEFAULT);
        }
        return this.ref.get();
    }
}
