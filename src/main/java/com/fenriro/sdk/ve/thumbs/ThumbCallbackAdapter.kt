/*
 * Forwards native decode results to the collector's callback, turning the string uuid into a
 * ParcelUuid; UUID.fromString throws on a malformed string.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid
import java.util.UUID

class ThumbCallbackAdapter(
    val collector: FFmpegThumbCollector
) : FFmpegThumbCollector.NativeDecodeThumbnailCallback {
    override fun onDecoded(uuid: String, thumbIndex: Int, bitmap: Bitmap) {
        collector.callback.onThumbnailReady(ParcelUuid(UUID.fromString(uuid)), thumbIndex, bitmap)
    }
}
