/*
 * Caches two facts per URI that are costly to read from an extractor: its sync-frame times and the
 * range from its first to its last sample time. Both methods are synchronized on the object, so
 * the first caller for a URI computes the value and later callers get the stored one.
 */
package com.fenriro.sdk.ve.media

import android.media.MediaFormat
import android.net.Uri
import kotlin.math.max

internal object ExtractorCache {

    private val sampleTimesByUri = mutableMapOf<Uri, Any>()

    private val timeRangesByUri = mutableMapOf<Uri, Any>()

    @JvmStatic
    @Synchronized
    fun getSampleTimes(uri: Uri, extractor: FFmpegMediaExtractor): List<Long> {
        return sampleTimesByUri.getOrPut(uri) { MediaUtils.collectSyncFrameTimes(extractor) } as List<Long>
    }

    @JvmStatic
    @Synchronized
    fun getTimeRange(uri: Uri, extractor: FFmpegMediaExtractor): LongRange {
        return timeRangesByUri.getOrPut(uri) {
            // Computing the range moves the extractor: the start comes from a seek to the earliest
            // sample. The end comes from a seek to the track duration, then a walk forward keeping
            // the largest time, since times after a seek need not rise. The extractor is left past
            // its last sample, so callers must seek again before reading.
            extractor.seekTo(Long.MIN_VALUE)
            val startTime = extractor.sampleTime
            extractor.seekTo(extractor.trackFormat.getLong(MediaFormat.KEY_DURATION))
            var endTime = extractor.sampleTime
            while (extractor.advance()) {
                endTime = max(endTime, extractor.sampleTime)
            }
            LongRange(startTime, endTime)
        } as LongRange
    }
}
