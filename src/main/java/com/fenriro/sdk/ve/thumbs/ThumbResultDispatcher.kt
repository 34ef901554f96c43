/*
 * Stores each finished thumbnail in the collector's bitmapsByUuid and sends the whole map on;
 * results arriving after an interrupt are discarded.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid

class ThumbResultDispatcher(private val collector: ThumbCollectorThread) :
    OnThumbnailReady {
    override fun onThumbnailReady(uuid: ParcelUuid, thumbId: Int, bitmap: Bitmap?) {
        "handleThumbnailResult $uuid $thumbId".logThumb()
        if (collector.isInterrupted) {
            return
        }
        val currentBitmaps: MutableList<Bitmap?> = collector.bitmapsByUuid.getValue(uuid)
        // A null result for index 0 leaves that slot unchanged; any other index is overwritten,
        // even with null.
        if (thumbId != 0 || bitmap != null) {
            currentBitmaps[thumbId] = bitmap
        }
        collector.messenger.setCache(collector.bitmapsByUuid)
    }
}
