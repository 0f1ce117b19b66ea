/*
 * Provider that hands out a new UptimeClock on every get; SecondaryHolder keeps one shared
 * factory, created when that nested class is first used.
 */
package app.factory;

import com.google.android.datatransport.runtime.time.UptimeClock;

import javax.inject.Provider;

public final class SecondaryFactory implements Provider {
    @Override
    public Object get() {
        return new UptimeClock();
    }

    public static final class SecondaryHolder {
        public static final SecondaryFactory INSTANCE;
        static {
            INSTANCE = new SecondaryFactory();
        }
    }
}
