/*
 * Receives a whole thumbnail batch keyed by clip id, or the failure, and accepts a
 * ResultVideoThumbsMeta listener.
 */
package com.fenriro.sdk.ve.thumbs;

import android.graphics.Bitmap;
import android.os.ParcelUuid;

import java.util.List;
import java.util.Map;

public interface ThumbnailCallback {
    void onSuccess(Map<ParcelUuid, ? extends List<Bitmap>> thumbnails);
    void onError(Throwable th);
    void setListener(ThumbCollectorThread.ResultVideoThumbsMeta callback);
}
