package app.media5;

import app.dispatch.CacheRegistry;
import app.dispatch.LruMemoryCache;

public final class ThumbnailCache {
    public static final LruMemoryCache cache;

    static {
        // Reading the registry makes sure it is initialised first
        CacheRegistry registry = CacheRegistry.instance;
        // A single shared in-memory LRU cache for the process, with a limit of 5000.
        cache = new LruMemoryCache<>(5000);
    }
}
