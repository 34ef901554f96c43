/*
 * Registers each instance in the shared CacheRegistry.registry while holding that registry's lock,
 * and keeps a private LruCache of bitmaps keyed by Uri.
 */
package app.effects.ui

import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache
import app.dispatch.CacheRegistry

class BitmapCache :
    CacheRegistry.Cache2<Uri, Bitmap?> {
    private val cache = BitmapLruCache()

    init {
        synchronized(CacheRegistry.registry) {
            CacheRegistry.registry.add(this)
        }
    }

    override fun get(key: Uri?): Bitmap? {
        TODO("Not yet implemented")
    }

    override fun put(key: Uri?, value: Bitmap?) {
        TODO("Not yet implemented")
    }

    override fun clear() {
    }

    /**
     * Capacity is 10*1024 units, and sizeOf counts each bitmap in kilobytes.
     */
    private class BitmapLruCache : LruCache<Uri, Bitmap>(10 * 1024) { // 10MB
        /**
         * A 1920x1080 ARGB_8888 bitmap has 8,294,400 bytes, so it counts as 8100 of the 10240
         * units.
         */
        override fun sizeOf(key: Uri, value: Bitmap): Int {
            return value.byteCount / 1024
        }
    }
}
