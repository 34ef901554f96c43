/*
 * Copies asset files and folders into the effects, previews and luts cache subfolders, which are
 * created at construction. prepareEffect turns a cache URI into a file path and hands it to
 * copyAssetDir. That method recurses through asset folders and calls copyAssetFile for each file.
 * Copy failures are logged per file rather than thrown.
 */
package app.effects

import android.content.res.AssetManager
import android.net.Uri
import android.util.Log
import app.util2.copyStreamWithBuffer
import app.util2.isDirectory
import java.io.File
import java.io.IOException

/**
 * Копирование ресурсов из ассетов в кэш
 */
class AssetResourceManager(
    val assetManager: AssetManager,
    cacheDir: File
) {
    val effectsDir: File = File(cacheDir.path + EFFECT_FOLDER).apply {
        if (!exists()) mkdirs()
    }

    val previewsDir: File = File(cacheDir.path + PREVIEW_FOLDER).apply {
        if (!exists()) mkdirs()
    }

    val lutsDir: File = File(cacheDir.path + LUTS_FOLDER).apply {
        if (!exists()) mkdirs()
    }

    /**
     * Копирует ассет по пути [srcAssetPath] со всеми потомками
     */
    fun copyAssetDir(dest: File, srcAssetPath: String) {
        // A path that is not an asset folder is copied to dest as a single file.
        if (assetManager.isDirectory(srcAssetPath)) {
            // An existing destination is wiped and recreated, so files from an earlier copy do not
            // remain. A missing destination is not created here.
            if (dest.exists()) {
                dest.deleteRecursively()
                dest.mkdirs()
            }

            // A null listing copies nothing. Each child's source path is built by appending the
            // child name to the parent path.
            assetManager.list(srcAssetPath)?.forEach { subPath ->

                val srcPath = Uri.parse(srcAssetPath).buildUpon()
                    .appendEncodedPath(subPath)
                    .build().path ?: error(
                        "Source path cannot be null!"
                    )

                val toPath = File(dest, subPath)

                if (assetManager.isDirectory(srcPath)) {
                    with(toPath) { mkdirs() }
                    copyAssetDir(toPath, srcPath)
                } else {
                    copyAssetFile(toPath, srcPath)
                }
            }

        } else {
            copyAssetFile(dest, srcAssetPath)
        }
    }

    /**
     * Копирует файл [srcAssetPath] в [dest]
     */
    fun copyAssetFile(dest: File, srcAssetPath: String) {
        try {
            assetManager.open(srcAssetPath).use { input ->
                dest.outputStream().use { output ->
                    input.copyStreamWithBuffer(output, DEFAULT_BUFFER_SIZE)
                }
            }
        } catch (t: IOException) {
            // An IOException, such as a missing asset or an unopenable dest, is logged and
            // swallowed, so callers cannot tell that the copy failed.
            Log.w(TAG, "Could not copy file $srcAssetPath")
        }
    }

    /**
     * Копирует ресурсы эффекта из ассетов по пути [assetEffectsPath] в [cacheUri]
     */
    fun prepareEffect(cacheUri: Uri, assetEffectsPath: String) {
        // The receiver is the start time, so the log reports the copy's elapsed milliseconds.
        with(System.currentTimeMillis()) {
            val dest = File(cacheUri.toString())
            copyAssetDir(dest, assetEffectsPath)
            Log.d(TAG, "$assetEffectsPath: to prepare effect = ${System.currentTimeMillis() - this}}")
        }
    }

    companion object {
        private const val TAG = "FARResourceManager"

        const val EFFECT_FOLDER = "/effects"
        const val PREVIEW_FOLDER = "/previews"
        const val LUTS_FOLDER = "/luts"
    }
}
