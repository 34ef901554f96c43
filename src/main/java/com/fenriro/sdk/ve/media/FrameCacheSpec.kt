/*
 * A cache contract for frame buffers keyed by a Uri plus frame index, which adds eviction of every
 * frame for one Uri.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri
import app.dispatch.CacheRegistry
import java.nio.ByteBuffer

internal interface FrameCacheSpec: CacheRegistry.Cache2<FrameCacheSpec.CacheKey, ByteBuffer> {

    data class CacheKey(
        val uri: Uri,
        val frameIndex: Int
    )

    fun evictUri(uri: Uri)
}
