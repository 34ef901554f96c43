/*
 * Turns a picked background into command strings for an AR effect. A video becomes an open file
 * descriptor plus its rotation. An image is re-encoded to JPEG first when its extension is not
 * supported, then becomes a texture descriptor plus its EXIF rotation. An empty source only resets
 * the rotation. The open descriptor and any converted temp file live in fields between calls, and
 * release() clears both before a new descriptor is opened. Start and stop commands play or pause
 * only video sources.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import app.core.ext.getMimeType
import app.core.ext.openReadFileDescriptor
import app.effects.ui.VideoMetadataReader
import gallery.EmptySource
import gallery.ImageSource2
import gallery.VideoSource2
import app.media5.Releasable
import app.util2.ExifOrientationReader
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.ArEffectInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BackgroundEffectProvider(
    private val context: Context,
    private val effectInfo: ArEffectInfo,
    private val storageEffectsDir: String,
    private val imageConverter: ImageConverter,
) : EffectBase(), Releasable {

    /**
     * Stays open after the add commands are built, so the fd number they carry keeps referring to
     * the file until release().
     */
    private var descriptor: ParcelFileDescriptor? = null

    /**
     * Set only to a converted temp file, so release() deletes files this class made and never the
     * user's original; Uri.EMPTY means there is none.
     */
    private var currentUri: Uri = Uri.EMPTY

    override fun getAddCommands(params: RequestParams.MediaRequest): List<String> = with(context) {
        val pfd = when (val source = params.source) {
            is VideoSource2 -> source.uri.let { uri ->
                release()
                // If opening fails, the branch yields only "rotateBg(0)".
                descriptor = openReadFileDescriptor(uri)
                descriptor?.let {
                    val rotation = VideoMetadataReader.FACTORY.create(this, uri)?.rotation ?: 0
                    listOf(
                        "setBgVideoByFd(${it.fd})",
                        "rotateBg($rotation)",
                    )
                } ?: listOf("rotateBg(0)")
            }
            is ImageSource2 -> {
                // An unknown MIME type gives no matching extension, so such images take the
                // conversion path.
                val ext = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(getMimeType(source.uri).orEmpty())
                    .orEmpty()
                val uri =
                    if (ext in supportedImageExtensions) source.uri
                    else run {
                        // Unsupported formats are re-encoded into a JPEG in the cache directory
                        val sourceUri = source.uri
                        val converterContext = imageConverter.context
                        // The nanoTime name keeps successive temp files from overwriting each
                        // other.
                        val resultFile = File(converterContext.cacheDir, "${System.nanoTime()}.jpg")
                        resultFile.createNewFile()
                        val resolution = imageConverter.resolutionProvider.get()
                        val aspectRatio: AspectRatio = imageConverter.aspectRatioProvider.provide()
                        val size = imageConverter.sizeCalculator.calculate(resolution, aspectRatio)
                        // If the source can't be opened, the empty temp file is deleted and
                        // Uri.EMPTY leads to a plain "rotateBg(0)".
                        val sourceDescriptor = converterContext.openReadFileDescriptor(sourceUri)
                            ?: return@run Uri.EMPTY.also { resultFile.delete() }
                        val sourceBitmap = sourceDescriptor.use {
                            ImageConverter.decodeBitmap(it, size.width, size.height)
                        } ?: return@run sourceUri.also { resultFile.delete() }
                        // A fresh descriptor is opened because use closed the one that was
                        // decoded.
                        val rotation = converterContext.openReadFileDescriptor(sourceUri)?.use {
                            ExifOrientationReader(it.fileDescriptor).rotationDegrees
                        } ?: 0
                        // The rotation is applied to the pixels, so the JPEG written from them is
                        // already upright.
                        val bitmap = if (rotation != 0) {
                            val matrix = Matrix()
                            matrix.preRotate(rotation.toFloat())
                            Bitmap.createBitmap(
                                sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, false
                            )
                        } else {
                            sourceBitmap
                        }
                        try {
                            FileOutputStream(resultFile).use {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            }
                            Uri.fromFile(resultFile)
                        } catch (e: IOException) {
                            resultFile.delete()
                            Uri.EMPTY
                        }
                    }
                if (uri != Uri.EMPTY) {
                    // For a supported original this is its EXIF angle, for example 90 for a
                    // portrait photo.
                    val rotation = openReadFileDescriptor(uri)?.use {
                        ExifOrientationReader(it.fileDescriptor).rotationDegrees
                    } ?: 0
                    // Must come before currentUri is set, or release() would delete the new
                    // converted file.
                    release()
                    descriptor = openReadFileDescriptor(uri)
                    descriptor?.let {
                        if (source.uri != uri) {
                            currentUri = uri
                        }
                        listOf(
                            "setBgTextureByFd(${it.fd})",
                            "rotateBg($rotation)",
                        )
                    } ?: listOf("rotateBg(0)").also {
                        // The converted file was never recorded in currentUri, so it is deleted
                        // here instead.
                        if (source.uri != uri) {
                            uri.path?.let(::File)?.delete()
                        }
                    }
                } else {
                    listOf("rotateBg(0)")
                }
            }
            is EmptySource -> listOf("rotateBg(0)")
        }
        pfd
    }

    /**
     * Only a video media request gets "playVideo()"; every other request starts with no commands.
     */
    override fun getStartCommands(params: RequestParams): List<String> = with(params) {
        when (this) {
            is RequestParams.MediaRequest -> when (source) {
                is VideoSource2 -> listOf("playVideo()")
                else -> emptyList()
            }
            else -> emptyList()
        }
    }

    /**
     * Mirrors the start commands, pausing only video sources.
     */
    override fun getStopCommands(params: RequestParams): List<String> = with(params) {
        when (this) {
            is RequestParams.MediaRequest -> when (source) {
                is VideoSource2 -> listOf("pauseVideo()")
                else -> emptyList()
            }
            else -> emptyList()
        }
    }

    override fun getExtraUris(): List<Uri> {
        // A missing path, or a path that is not a directory, gives an empty list.
        val dir = File(File(storageEffectsDir, "Background"), "images")
        if (dir.exists() && dir.isDirectory) {
            // Names are compared as plain strings, so "bg10.jpg" sorts before "bg2.jpg"; a null
            // listing becomes empty.
            val files = dir.listFiles()?.apply { sortWith(FileNameComparator()) } ?: emptyArray()
            return files.map(Uri::fromFile)
        }
        return emptyList()
    }

    /**
     * Can be called repeatedly; once the fields are cleared, later calls close and delete nothing.
     */
    override fun release() {
        descriptor?.close()
        if (currentUri != Uri.EMPTY) {
            currentUri.path?.let(::File)?.delete()
        }
        currentUri = Uri.EMPTY
        descriptor = null
    }

    override fun getEffectInfo(): ArEffectInfo = effectInfo

    private class FileNameComparator : Comparator<File> {
        override fun compare(left: File, right: File): Int {
            return compareValues(left.name, right.name)
        }
    }

    companion object {
        /**
         * Extensions are matched exactly as MimeTypeMap returns them; images with any other
         * extension are converted to JPEG.
         */
        val supportedImageExtensions = listOf(
            "jpg", "jpeg", "png",
        )
    }
}
