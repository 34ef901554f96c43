/*
 * Callback that receives one generated thumbnail bitmap together with its clip id and position.
 */
package com.fenriro.sdk.ve.thumbs;

import android.graphics.Bitmap;
import android.os.ParcelUuid;

public interface OnThumbnailReady {
    void onThumbnailReady(ParcelUuid id, int position, Bitmap thumbnail);

}
