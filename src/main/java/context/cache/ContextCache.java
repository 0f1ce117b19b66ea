/*
 * Keeps a static map with weak keys from each Context to a ContextCache.
 */
package context.cache;

import android.content.Context;

import java.util.WeakHashMap;

public final class ContextCache {

    public static final WeakHashMap<Context, ContextCache> instances = new WeakHashMap<>();

    public ContextCache(Context context) {

    }
}
