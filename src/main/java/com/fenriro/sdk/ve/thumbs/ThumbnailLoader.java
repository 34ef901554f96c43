/*
 * Loader contract that is handed a per-clip bitmap cache keyed by ParcelUuid and a
 * ResultVideoThumbsMeta callback, is told of IOException failures, and can be disposed.
 */
package com.fenriro.sdk.ve.thumbs;

import android.graphics.Bitmap;
import android.os.ParcelUuid;

import java.io.IOException;
import java.util.List;
import java.util.LinkedHashMap;

public interface ThumbnailLoader {

    void setCache(LinkedHashMap<ParcelUuid, List<Bitmap>> thumbnailsCache);

    void onFailure(IOException e);

    void dispose();

    void setCallback(ThumbCollectorThread.ResultVideoThumbsMeta callback);
}
