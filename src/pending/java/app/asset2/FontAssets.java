/*
 * Holds font-loading state for an animation drawable: the AssetManager from the host view's
 * context, two maps by family, a string pair cache, and a default .ttf extension.
 */
package app.asset2;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

import util.MutablePair;

import tasks.EditorFragment;

import debug.DebugLog;

public final class FontAssets {
    public final AssetManager assets;
    public final MutablePair<String> stringCache = new MutablePair<>();
    public final HashMap fontsByFamily = new HashMap();
    public final HashMap fontFamilies = new HashMap();
    public EditorFragment delegate;
    public String extension = ".ttf";

    public FontAssets(Drawable.Callback layerCompositor, EditorFragment editorFragment) {
        this.delegate = editorFragment;
        // Without a host View there is no context to read assets from, so assets stays null and
        // only a warning is logged.
        if (!(layerCompositor instanceof View)) {
            DebugLog.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) layerCompositor).getContext().getAssets();
    }
}
