/*
 * Image-loading contract for views and bitmaps. ImageLoaderDefaults fills in omitted arguments
 * from a bit mask before delegating to the loader. Each mask bit picks a fixed default for one
 * parameter, and some parameters get a constant regardless of the mask.
 */
package app.background;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import app.editor.stickers.StickerImageCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ImageLoader {

     void loadWithCallbacks(ImageView view, Uri url, Integer width, Integer height, boolean fadeIn, int placeholderRes, boolean centerCrop, Function1<? super Drawable, Unit> onSuccess, Function0<Unit> onError);
     void loadWithSize(ImageView view, Uri url, Integer width, Integer height, boolean centerCrop, int loadingRes, boolean fadeIn, int errorRes);
     void loadInto(ImageView view, Uri uri, boolean centerCenter, int errorRes, int size);
     void loadWithOptions(ImageView view, Uri uri, StickerImageCallback callback);
     Bitmap loadBitmap(boolean flag, Uri uri);

    /**
     * Calls the loader, replacing arguments by their defaults where the mask bits say so.
     */
    final class ImageLoaderDefaults {
        public static void loadWithCallbacksDefaults(ImageLoader loader, ImageView view, Uri url, Integer width, Integer height, Function1 onSuccess, Function0 onError, int mask) {
            // Bits 4 and 8 null the width and height, and bits 128 and 256 swap in
            // NoOpDrawableAction and EmptyAction. Bit 64 itself sets centerCrop, while fadeIn is
            // always false and the placeholder always 0. Mask 12 passes null width and height,
            // centerCrop false and the given callbacks.
            loader.loadWithCallbacks(view, url, (mask & 4) != 0 ? null : width, (mask & 8) != 0 ? null : height, false, 0, (mask & 64) != 0, (mask & 128) != 0 ? NoOpDrawableAction.INSTANCE : onSuccess, (mask & 256) != 0 ? EmptyAction.INSTANCE : onError);
        }
        public static void loadWithSizeDefaults(ImageLoader loader, ImageView view, Uri url, Integer height, int loadingRes, boolean fadeIn, int mask) {
            // Width is always null, centerCrop false and errorRes 0. Bit 8 nulls height, 32 zeroes
            // loadingRes and 64 forces fadeIn off, so mask 40 keeps only the caller's fadeIn.
            loader.loadWithSize(view, url, null, (mask & 8) != 0 ? null : height, false, (mask & 32) != 0 ? 0 : loadingRes, (mask & 64) != 0 ? false : fadeIn, 0);
        }
    }
}
