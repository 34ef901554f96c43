/*
 * Produces MediaClip values from a bitmap or a URI through Kotlin suspend-style signatures that
 * take a Continuation, and can clear its cache.
 */
package app.background;

import android.graphics.Bitmap;
import android.net.Uri;
import app.media5.MediaClip;
import kotlin.coroutines.Continuation;

/**
 * Repository for bitmap-to-MediaClip conversion operations.
 */

public interface BitmapRepository {
    Object persistBitmap(Bitmap bitmap, Continuation<? super MediaClip> continuation);

    Object decodeUri(Uri uri, Continuation<? super MediaClip> continuation);

    void clearCache();
}
