/*
 * Classifies a Uri as an unsupported, broken or valid picture and stores the verdict per Uri. Only
 * picture MIME types are probed: their bounds are decoded from a file descriptor without loading
 * pixels. A missing descriptor, a failed header parse or any exception yields BROKEN_FILE. Each
 * call logs its result and elapsed time, including cache hits.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.dispatch.MediaType2 as MediaType
import logging.LoggerHolder
import app.core.ext.getMimeType
import app.core.ext.openReadFileDescriptor
import app.effects.ui.FileValidatorFactory
import app.effects.ui.TrackFileStatus

internal class ImageValidator(
    private val context: Context
) : FileValidatorFactory {

    private val cache = mutableMapOf<Uri, TrackFileStatus>()

    override fun validate(uri: Uri): TrackFileStatus {
        val startTime = SystemClock.elapsedRealtime()
        // Uri.EMPTY returns UNSUPPORTED_FORMAT at once and is never stored in the cache.
        val result = if (uri == Uri.EMPTY) {
            TrackFileStatus.UNSUPPORTED_FORMAT
        } else {
            cache.getOrPut(uri) {
                var result = TrackFileStatus.UNSUPPORTED_FORMAT
                val mime = uri.getMimeType(context)

                if (mime != null && MediaType.MediaTypeResolver.fromMimeType(mime) == MediaType.PICTURE) {
                    // From here a picture counts as broken until its bounds decode; if
                    // openReadFileDescriptor returns null, the block is skipped and BROKEN_FILE
                    // stands.
                    result = TrackFileStatus.BROKEN_FILE

                    try {
                        context.openReadFileDescriptor(uri)?.use {
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true

                            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)

                            // With inJustDecodeBounds set, BitmapFactory leaves width or height at
                            // -1 when it cannot parse the header.
                            if (options.outHeight == -1 || options.outWidth == -1) {
                                result = TrackFileStatus.BROKEN_FILE
                            } else {
                                result = TrackFileStatus.VALID_FILE
                            }
                        }

                    } catch (e: Exception) {
                        result = TrackFileStatus.BROKEN_FILE
                        val message = "Cannot validate image = $uri"
                        Log.w(TAG, message, e)
                        LoggerHolder.logger?.log(TAG, message)
                    }
                }

                result
            }
        }

        // The MIME type is looked up again for the log line, even on cache hits and for Uri.EMPTY.
        val mime = uri.getMimeType(context)
        val time = SystemClock.elapsedRealtime() - startTime
        val message = "Validate image = $uri, mime = $mime, result = $result, time = $time"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        return result
    }

    private companion object {
        const val TAG = "MediaGalleryValidator"
    }
}
