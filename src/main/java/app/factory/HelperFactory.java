/*
 * Provider that hands out a new WallTimeClock on every get, with one shared factory held in Holder
 * and created on that class's first use.
 */
package app.factory;

import com.google.android.datatransport.runtime.time.WallTimeClock;

import javax.inject.Provider;

public final class HelperFactory implements Provider {
    @Override
    public Object get() {
        return new WallTimeClock();
    }

    public static final class Holder {
        public static final HelperFactory INSTANCE;
        static {
            INSTANCE = new HelperFactory();
        }
    }
}
