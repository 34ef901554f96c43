package app.background;

import android.graphics.Bitmap;
import android.net.Uri;
import app.media5.MediaClip;

/**
 * Repository for bitmap-to-MediaClip conversion operations.
 */

public interface BitmapRepository {
    /**
     * Suspends; the resulting MediaClip is delivered through the continuation.
     */
    Object persistBitmap(Bitmap bitmap, h10.d_2<? super MediaClip> continuation);

    Object decodeUri(Uri uri, h10.d_2<? super MediaClip> continuation);

    void clearCache();
}
