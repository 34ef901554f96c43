/*
 * Classifies a Uri as an unsupported, broken or valid video. It opens the file with
 * FFmpegMediaExtractor, reads the track's MIME type and dimensions, and asks ExoPlayer's
 * MediaCodecUtil whether a decoder handles that size. Verdicts are stored twice, once per Uri and
 * once per MIME type and size pair, so files that share a format reuse one decoder query. Each
 * call logs its result and elapsed time.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import app.dispatch.MediaType2 as MediaType
import logging.LoggerHolder
import app.effects.ui.FileValidatorFactory
import app.effects.ui.TrackFileStatus
import java.io.IOException

internal class VideoValidator(
    private val context: Context
) : FileValidatorFactory {

    /**
     * Key for the decoder-capability cache; data class equality lets two files with the same MIME
     * type and size share one entry.
     */
    private data class VideoInfo(val mimeType: String, val size: android.util.Size)

    private val videoInfoResults = mutableMapOf<VideoInfo, TrackFileStatus>()
    private val uriResults = mutableMapOf<Uri, TrackFileStatus>()

    override fun validate(uri: Uri): TrackFileStatus {
        val startTime = SystemClock.elapsedRealtime()
        var result = TrackFileStatus.UNSUPPORTED_FORMAT
        if (uri != Uri.EMPTY) {
            // Uri.EMPTY skips all of this and keeps UNSUPPORTED_FORMAT uncached. On a hit, let
            // returns Unit, which is non-null, so the run branch is skipped.
            uriResults[uri]?.let {
                result = it
                return@let
            } ?: run {

                // Once the extractor is done, broken overrides any result reached. It is set when
                // opening fails or on IOException, IllegalArgumentException or ClassCastException.
                // It is not set on DecoderQueryException, which leaves UNSUPPORTED_FORMAT.
                var broken = false
                val extractor1: FFmpegMediaExtractor? =
                    FFmpegMediaExtractor.open(context, uri, true)

                if (extractor1 == null) {
                    broken = true
                    val message = "Media = $uri is broken"
                    Log.w(TAG, message, IOException("Failed to instantiate extractor"))
                    LoggerHolder.logger?.log(TAG, message)
                } else {
                    result = TrackFileStatus.UNSUPPORTED_FORMAT
                    try {
                        // A track missing its MIME type, width or height yields null and falls
                        // through to the no-info branch, leaving UNSUPPORTED_FORMAT.
                        getVideoInfo(extractor1)?.also { info ->
                            if (MediaType.MediaTypeResolver.fromMimeType(info.mimeType) == MediaType.VIDEO) {
                                // The decoder query runs only the first time a MIME type and size
                                // pair is seen; if it throws, getOrPut stores nothing, so the next
                                // file with that pair queries again.
                                result = videoInfoResults.getOrPut(info) {
                                    val decoder =
                                        MediaCodecUtil.getDecoderInfo(info.mimeType, false, false)
                                    // The -1.0 frame rate makes the check cover only width and
                                    // height; for example, 3840x2160 fails on a decoder capped at
                                    // 1920x1080.
                                    if (decoder != null
                                        && decoder.isVideoSizeAndRateSupportedV21(info.size.width, info.size.height, -1.0)
                                    ) {
                                        TrackFileStatus.VALID_FILE
                                    } else {
                                        val message = "Media = $uri is not supported: no decoder"
                                        Log.w(TAG, message, null)
                                        LoggerHolder.logger?.log(TAG, message)
                                        TrackFileStatus.UNSUPPORTED_FORMAT
                                    }
                                }
                            } else {
                                val message = "Media = $uri is not supported: no info"
                                Log.w(TAG, message, null)
                                LoggerHolder.logger?.log(TAG, message)
                            }
                        } ?: run {
                            val message = "Media = $uri is not supported: no info"
                            Log.w(TAG, message, null)
                            LoggerHolder.logger?.log(TAG, message)
                        }
                    } catch (e: IOException) {
                        broken = true
                        val message = "Media = $uri is broken"
                        Log.w(TAG, message, e)
                        LoggerHolder.logger?.log(TAG, message)
                    } catch (e: IllegalArgumentException) {
                        broken = true
                        val message = "Media = $uri is broken"
                        Log.w(TAG, message, e)
                        LoggerHolder.logger?.log(TAG, message)
                    } catch (e: MediaCodecUtil.DecoderQueryException) {
                        val message = "Media = $uri is not supported: DecoderQueryException"
                        Log.w(TAG, message, e)
                        LoggerHolder.logger?.log(TAG, message)
                    } catch (e: ClassCastException) {
                        broken = true
                        val message = "Media = $uri is broken"
                        Log.w(TAG, message, e)
                        LoggerHolder.logger?.log(TAG, message)
                    } finally {
                        // The finally block releases the extractor on every path once it has
                        // opened, including when an exception is caught or passes through.
                        extractor1.release()
                    }
                }
                if (broken) {
                    result = TrackFileStatus.BROKEN_FILE
                }
                // Every outcome that reaches this point, broken or unsupported included, is stored
                // for the Uri, so later calls never reopen the file.
                uriResults[uri] = result
            }
        }
        val time = SystemClock.elapsedRealtime() - startTime
        val message = "Validate video = $uri, result = $result, time = $time"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        return result
    }

    private companion object {
        const val TAG = "MediaGalleryValidator"

        fun getVideoInfo(extractor: FFmpegMediaExtractor): VideoInfo? {
            val format = extractor.trackFormat
            val mimeType = format.getString(MediaFormat.KEY_MIME) ?: return null
            // A missing width or height key returns null instead of letting getInteger throw.
            val width = if (format.containsKey("width")) format.getInteger("width") else return null
            val height = if (format.containsKey("height")) format.getInteger("height") else return null
            return VideoInfo(mimeType, android.util.Size(width, height))
        }
    }
}
