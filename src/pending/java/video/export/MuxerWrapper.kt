package video.export

import android.content.ContentUris
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import appcontext.AppContext
import contentquery.ContentQueryHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Shared by all encoders of one export; each registers in encoders before it adds a track.
 */
class MuxerWrapper @Throws(IOException::class) constructor(val outputUri: Uri, outputFormat: Int) {
    val muxer: MediaMuxer
    var tempFile: File? = null
    private var parcelFileDescriptor: ParcelFileDescriptor? = null
    /**
     * Read by the encoder threads while addTrack sets it.
     */
    @Volatile
    var started = false
    val encoders = ArrayList<MediaEncoder>()
    var trackCount = 0

    init {
        // From Android O, MediaMuxer takes a FileDescriptor, so the uri is opened directly in "rw"
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parcelFileDescriptor = AppContext.get().contentResolver.openFileDescriptor(outputUri, "rw")
            val fileDescriptor = parcelFileDescriptor?.fileDescriptor
            muxer = MediaMuxer(fileDescriptor!!, outputFormat)
        } else {
            // Below Android O the muxer needs a file path. If the uri can not be resolved to a path,
            // the export is written to a temp file that is copied to the uri after export.
            val context = AppContext.get()
            val path: String? = if (DocumentsContract.isDocumentUri(context, outputUri)) {
                when (outputUri.authority) {
                    "com.android.externalstorage.documents" -> {
                        val documentId = DocumentsContract.getDocumentId(outputUri)
                        // A document id such as "primary:Movies/a.mp4" becomes the external
                        // storage directory plus "/Movies/a.mp4". Ids for other volumes yield no
                        // path.
                        val split = documentId.split(":")
                        if ("primary".equals(split[0], ignoreCase = true)) {
                            Environment.getExternalStorageDirectory().toString() + File.separator + split[1]
                        } else {
                            null
                        }
                    }
                    "com.android.providers.downloads.documents" -> {
                        val id = DocumentsContract.getDocumentId(outputUri)
                        // Long.valueOf throws NumberFormatException if the document id is not
                        // numeric.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            java.lang.Long.valueOf(id)
                        )
                        ContentQueryHelper.getDataColumn(context, contentUri, null, null)
                    }
                    "com.android.providers.media.documents" -> {
                        val docId = DocumentsContract.getDocumentId(outputUri)
                        val split = Regex(":").split(docId).toTypedArray()
                        // A media document id such as "video:42" is looked up in the video
                        // collection with _id 42. Other types throw.
                        val contentUri: Uri = when (split[0]) {
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> throw IllegalArgumentException("Type not supported.")
                        }
                        ContentQueryHelper.getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                    }
                    else -> null
                }
            } else if ("content".equals(outputUri.scheme, ignoreCase = true)) {
                ContentQueryHelper.getDataColumn(context, outputUri, null, null)
            } else if ("file".equals(outputUri.scheme, ignoreCase = true)) {
                outputUri.path
            } else if (outputUri.scheme == null) {
                outputUri.path
            } else {
                null
            }
            // Without a path, the muxer writes to a temp file that finish copies to outputUri.
            if (path == null) {
                Log.e("MediaMuxer", "No write permission. The copy mode is active now and export needs more time.", )
                tempFile = File.createTempFile("video_", null)
                muxer = MediaMuxer(tempFile!!.path, outputFormat)
            } else {
                File(path).delete()
                muxer = MediaMuxer(path, outputFormat)
            }
        }
    }

    /**
     * Writes an encoded sample into the muxer.
     *
     * @param trackIndex The track index, previously added through [addTrack].
     * @param byteBuf    The encoded sample.
     * @param bufferInfo The buffer information related to `byteBuf`.
     */
    fun writeSample(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        try {
            // Any muxer failure is printed and rethrown as a bare IllegalStateException.
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
        } catch (e: Exception) {
            // Failed to write sample
            e.printStackTrace()
            throw IllegalStateException()
        }
    }

    /**
     * Makes a track known to the muxer.
     *
     * @param mediaFormat Identifies the properties of the track.
     * @return The index of the new track.
     */
    fun addTrack(mediaFormat: MediaFormat): Int {
        return try {
            val newTrack = muxer.addTrack(mediaFormat)
            // Starts the muxer exactly when the last registered encoder adds its track; with two
            // encoders, on the second call. MediaMuxer rejects addTrack after start.
            if (++trackCount == encoders.size) {
                muxer.start()
                started = true
            }
            newTrack
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }
    }

    /**
     * Stops muxing the stream.
     */
    fun finish() {
        try {
            try {
                muxer.stop()
            } finally {
                muxer.release()
                parcelFileDescriptor?.close()
            }

            // The copy starts only after stop and release, when the temp file is complete.
            val tempFile = this.tempFile ?: return

            // Copy streams after export from no permission copy mode.
            val outFile = AppContext.get().contentResolver.openOutputStream(outputUri)
            outFile.use {
                FileInputStream(tempFile).use { inFile ->
                    inFile.copyTo(outFile)
                }
            }
            // Reached only when the copy succeeded; if it fails, the temp file stays.
            tempFile.delete()
        } catch (e: Exception) {
            // A failed stop or copy leaves the output broken or missing, so the export fails.
            throw IllegalStateException(e)
        }
    }
}
