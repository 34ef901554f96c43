package mediautil

import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever

/** The integer under the key, or the default when the format has none. */
fun MediaFormat.getIntOr(key: String, default: Int): Int = if (containsKey(key)) getInteger(key) else default

fun MediaFormat.getLongOr(key: String, default: Long): Long = if (containsKey(key)) getLong(key) else default

/** Reads from the descriptor's part of its file, then closes the descriptor. */
fun MediaExtractor.setExtractorSource(descriptor: AssetFileDescriptor) {
    descriptor.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
}

fun MediaMetadataRetriever.setRetrieverSource(descriptor: AssetFileDescriptor) {
    descriptor.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
}
