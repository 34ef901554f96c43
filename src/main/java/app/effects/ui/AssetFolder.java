/*
 * A final class whose constructor accepts an asset manager and an internal destination directory,
 * and has an empty body.
 */
package app.effects.ui;

import android.content.res.AssetManager;

import java.io.File;

public final class AssetFolder {
    public AssetFolder(AssetManager source, File destInternalDirectory) {
    }
}
