/*
 * Wraps an Android LruCache for CacheRegistry; each instance adds itself to
 * CacheRegistry.registry, under a lock on CacheRegistry.instance, when constructed.
 */
package app.dispatch

import android.util.LruCache

class LruMemoryCache<K, V>(size: Int) : CacheRegistry.Cache2<K, V> {
    val cache = LruCache<K, V>(size)

    init {
        synchronized(CacheRegistry.instance) {
            CacheRegistry.registry.add(this)
        }
    }

    override fun get(key: K): V? {
        return cache[key]
    }

    override fun put(key: K, data: V) {
        cache.put(key, data)
    }

    override fun clear() {
        cache.evictAll()
    }
}
