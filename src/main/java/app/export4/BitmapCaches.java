/*
 * Holds one process-wide LRU memory cache, built once when the class loads with the argument
 * 20000.
 */
package app.export4;

import app.dispatch.CacheRegistry;
import app.dispatch.LruMemoryCache;

public final class BitmapCaches {

    public static final LruMemoryCache bitmapCache;
    static {

        final CacheRegistry registry = CacheRegistry.instance;

        bitmapCache =  new LruMemoryCache<>(20000);
    }
}
