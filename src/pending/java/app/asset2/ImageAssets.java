/*
 * Tracks an animation's image assets by id, together with a normalized folder path and the host
 * view's application context.
 */
package app.asset2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import tasks.AnimationSpec;

public final class ImageAssets {
    /**
     * Static, so bitmap updates from every ImageAssets instance serialize on this one monitor.
     */
    public static final Object lock = new Object();
    public final String imagesFolder;
    public final Context context;
    public final Map<String, AnimationSpec> imageAssets;

    public ImageAssets(Drawable.Callback callback, String folder, Map assets) {
        // Appends a missing trailing slash, so "images" becomes "images/"; a null or empty folder
        // is stored unchanged.
        if (!TextUtils.isEmpty(folder) && folder.charAt(folder.length() - 1) != '/') {
            this.imagesFolder = folder + '/';
        } else {
            this.imagesFolder = folder;
        }
        this.imageAssets = assets;
        if (!(callback instanceof View)) {
            this.context = null;
        } else {
            this.context = ((View) callback).getContext().getApplicationContext();
        }
    }

    public final void updateBitmap(String id, Bitmap bitmap) {
        synchronized (lock) {
            // An id that is absent from the map yields null from get and so throws
            // NullPointerException.
            this.imageAssets.get(id).bitmap = bitmap;
        }
    }
}
