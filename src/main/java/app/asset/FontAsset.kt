/*
 * Supplies a Typeface from one of two sources: a path inside the app assets, or an external uri. A
 * non-file uri is copied into a temporary file by cacheSourceUri, under a lock that also guards
 * isResolved and parcel writing. loadTypeface then builds the font from the asset path or the
 * cached file, and reuses instances through TypefaceCache. On the main thread, a uri that is still
 * unresolved is never copied inline: loading is queued on a worker and the default typeface comes
 * back for now.
 */
package app.asset

import android.graphics.Typeface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import core.AppContext
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TypefaceCache
import ly.img.android.pesdk.utils.assetPath
import ly.img.android.pesdk.utils.copyToFile
import ly.img.android.pesdk.utils.isAssetUri

/**
 * This asset could be used to set fonts to a text.
 * You can use an asset path or an uri to a font as source.
 */
open class FontAsset : Asset {
    /**
     * Set only for asset-path sources. When non-null it wins over cachedFile in loadTypeface.
     */
    private val fontPath: String?
    var trimStart = 0f
    /**
     * trimStart and trimEnd are only stored and parcelled by this class.
     */
    var trimEnd = 1f

    /**
     * Guards sourceUri and cachedFile while a uri is copied, checked or written to a parcel.
     */
    private val lock = ReentrantLock()

    /**
     * Holds an external uri until cacheSourceUri copies it and sets this to null. A file-scheme
     * uri stays here, because it already counts as resolved.
     */
    private var sourceUri: Uri?

    private var cachedFile: File?
    private var isCacheReady = false

    /**
     * Creates a new font asset.
     *
     * @param fontPath The path to the font asset.
     */
    constructor(id: String, fontPath: String) : super(id) {
        this.fontPath = fontPath
        cachedFile = null
        sourceUri = null
    }

    /**
     * Creates a new font asset from a [font uri][Uri].
     *
     * Asset uris are stored as asset path, all other uris are cached into a file on demand.
     *
     * @param uri The local uri to a font file.
     */
    constructor(uri: Uri, id: String) : super(id) {
        // Asset uris keep only their asset path, so they later load through createFromAsset.
        if (uri.isAssetUri) {
            cachedFile = null
            fontPath = uri.assetPath
            sourceUri = null
        } else {
            sourceUri = uri
            cachedFile = null
            fontPath = null
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the base Asset fields.
     */
    constructor(source: Parcel) : super(source) {
        fontPath = source.readString()
        cachedFile = source.readSerializable() as File?
        sourceUri = source.readParcelable(Uri::class.java.classLoader)
        isCacheReady = source.readByte() != 0.toByte()
        trimStart = source.readFloat()
        trimEnd = source.readFloat()
    }

    /**
     * Copies the unresolved source uri into a temporary file.
     */
    fun cacheSourceUri(): Boolean {
        // Checked once without the lock and again inside it, so racing callers copy the uri at
        // most once. isResolved takes the same reentrant lock, so calling it inside withLock does
        // not block.
        if (sourceUri == null || isResolved) {
            return false
        }
        lock.withLock {
            if (sourceUri == null || isResolved) {
                return false
            }
            val fontUri = sourceUri!!
            val file = File.createTempFile("uriCache", ".tmp")
            fontUri.copyToFile(file)
            cachedFile = file
            // Clearing the uri makes isResolved true, so any later call returns false right away.
            sourceUri = null
        }
        return true
    }

    open fun loadTypeface(): Typeface? {
        val uri = sourceUri
        if (isResolved) {
            // A file uri is used in place through its path instead of being copied.
            if (uri != null && "file" == uri.scheme) {
                uri.path?.let {
                    cachedFile = File(it)
                }
            }
        } else if (ThreadUtils.isMainThread()) {

            // A later call, made after the queued task has finished, finds the uri resolved and
            // loads the real font.
            Log.e("ImgLySdk", "Please call FontAsset cacheExternalAsset() before you use external asset in main thread.")

            ThreadUtils.worker.addTask(object : ThreadUtils.WorkerTask("font_loader" + System.identityHashCode(this)) {
                override fun run() {
                    Log.e("ImgLySdk", "Preload FontAsset")
                    cacheSourceUri()
                }
            })

            return Typeface.DEFAULT
        } else {
            cacheSourceUri()
        }

        // Cache keys are bare file names. For example, "fonts/a/Bold.ttf" and "fonts/b/Bold.ttf"
        // both map to "Bold.ttf" and share one entry.
        val typefaceCache = TypefaceCache.typefaces
        val name: String?
        val cachedFont = cachedFile
        var typeface: Typeface? = null
        if (fontPath != null) {
            // Takes the last path segment, so "fonts/Roboto.ttf" gives the key "Roboto.ttf".
            name = fontPath.split("/").last()
            typefaceCache.also {
                typeface = it.get(name)
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(AppContext.context.assets, fontPath)
                    it.put(name, typeface)
                }
            }
        } else if (cachedFont != null) {
            name = cachedFont.name
            try {
                typefaceCache.also {
                    typeface = it.get(name)
                    if (typeface == null) {
                        typeface = Typeface.createFromFile(cachedFont)
                        it.put(name, typeface)
                    }
                }
            } catch (ignore: Exception) {
                typeface = null
            }
        }
        // Reached as well when neither fontPath nor cachedFile is set.
        if (typeface == null) {
            typeface = Typeface.DEFAULT
            Log.e("IMGLY", "Font loading error for asset with id: $id")
        }
        return typeface
    }

    public val isResolved: Boolean
        get() {
            lock.withLock {
                val uri = sourceUri
                // No pending uri, or a file-scheme uri, counts as resolved.
                return uri == null || uri.scheme == "file"
            }
        }

    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(fontPath)
        // Both fields are read under the lock, so a concurrent cacheSourceUri cannot leave one
        // changed and the other not.
        lock.withLock {
            parcel.writeSerializable(cachedFile)
            parcel.writeParcelable(sourceUri, flags)
        }
        parcel.writeByte(if (isCacheReady) 1 else 0.toByte())
        parcel.writeFloat(trimStart)
        parcel.writeFloat(trimEnd)
    }

    final override fun describeContents(): Int {
        return 0
    }

    final override val configType: Class<out Asset>
        get() = FontAsset::class.java

    companion object {
        @JvmField
        val DEFAULT_FONT = object : FontAsset("DEFAULT", "") {
            // Returns the default typeface without touching the cache or any file.
            override fun loadTypeface(): Typeface {
                return Typeface.DEFAULT
            }
        }
        var defaultFontName: String? = null

        @JvmField
        val CREATOR: Parcelable.Creator<FontAsset?> = object : Parcelable.Creator<FontAsset?> {
            override fun createFromParcel(parcel: Parcel): FontAsset {
                return FontAsset(parcel)
            }

            override fun newArray(size: Int): Array<FontAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
