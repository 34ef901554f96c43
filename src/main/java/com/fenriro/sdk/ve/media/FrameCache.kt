/*
 * Keeps decoded frame buffers in memory, keyed by Uri and frame index, with least-recently-used
 * eviction. Each instance adds itself to CacheRegistry.registry while holding a lock on the
 * registry instance.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri
import android.util.LruCache
import com.fenriro.sdk.ve.media.FrameCacheSpec.CacheKey
import app.dispatch.CacheRegistry
import java.nio.ByteBuffer

internal class FrameCache : FrameCacheSpec {

    /**
     * The budget is in KiB and is a fifth of the heap limit: a 512 MiB maximum gives 104857 KiB.
     * sizeOf charges capacity/1024 per buffer, so a buffer under 1 KiB counts as zero.
     */
    private val lruCache = FrameLruCache(
        (Runtime.getRuntime().maxMemory() / 1024 / 5).toInt()
    )

    init {
        synchronized(CacheRegistry.instance) {
            CacheRegistry.registry.add(this)
        }
    }

    override fun evictUri(uri: Uri) {
        // Matching keys are collected from a snapshot first, so removal never touches the map
        // being iterated.
        val keysToRemove = lruCache.snapshot().keys.filter { it.uri == uri }
        for (key in keysToRemove) {
            lruCache.remove(key)
        }
    }

    override fun clear() {
        lruCache.evictAll()
    }

    override fun put(key: CacheKey, value: ByteBuffer) {
        lruCache.put(key, value)
    }

    override fun get(key: CacheKey): ByteBuffer? {
        return lruCache.get(key)
    }

    private class FrameLruCache(size: Int) : LruCache<CacheKey, ByteBuffer>(size) {
        override fun sizeOf(key: CacheKey, value: ByteBuffer): Int {
            return value.capacity() / 1024
        }
    }
}
