/*
 * Runs thumbnail extraction on a worker thread, with one ThumbnailGenerator in extractors per
 * source. collectFirstFrames and collectForRanges walk the extractors in order and report an
 * IOException through messenger only when none succeeds. ThumbResultDispatcher writes each
 * finished bitmap into bitmapsByUuid and forwards the whole map. stopCollection and interrupt halt
 * the work, and onLooperExit destroys the extractors and clears thumbsMeta, after which
 * collectForRanges returns at once.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.ParcelUuid
import android.util.Log
import com.fenriro.sdk.core.Rotation
import logging.LoggerHolder
import worker.WorkerThread
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.floor

private const val TAG = "ThumbCollectorThread"

/**
 * Writes the message to logcat and to the external logger, if one is set.
 */
internal fun String.logThumb() {
    Log.d(TAG, this)
    LoggerHolder.logger?.log(TAG, this)
}

class ThumbCollectorThread(
    val context: Context,
    sender: ThumbCollectorHandler2
) : WorkerThread<Handler>("ThumbCollectorThread") {

    companion object {
        /**
         * Loads the native library when the class is first initialized, before any instance
         * exists.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    @Volatile
    var requestParams: ThumbRequestParams? = null

    var thumbsMeta: ResultVideoThumbsMeta? = null

    /**
     * Volatile so a value written by another thread is seen by the enqueue loop, which checks it
     * before each extractor.
     */
    @Volatile
    var collectionStopped = false
    var collectingFirstFrames = false
    val messenger: ThumbnailLoader = sender
    var bitmapsByUuid: LinkedHashMap<ParcelUuid, MutableList<Bitmap?>> = linkedMapOf()
    /**
     * Index ranges last enqueued, one per video range; a new request is compared against them so
     * an unchanged request is not sent again.
     */
    var indices: List<IntRange> = emptyList()

    val resultListener = ThumbResultDispatcher(this)
    var extractors: List<ThumbnailGenerator> = emptyList()

    data class ResultVideoThumbsMeta(
        val totalDurationMicroSec: Long,
        val totalThumbsCount: Int,
        val videoRangesThumbsMeta: List<SingleVideoRangeThumbsMeta>,
        val durationScreenScaleMicroSec: Long
    ) {
        data class SingleVideoRangeThumbsMeta(
            val uuid: ParcelUuid,
            val startOnSourceMicroSec: Long,
            val durationMicroSec: Long,
            val thumbsCount: Int,
            val rotation: Rotation,
            val lastThumbRemainderPart: Double
        )
    }

    override fun onLooperExit() {
        "postRunClear".logThumb()
        extractors.forEach { it.destroy() }
        extractors = emptyList()
        thumbsMeta = null
    }

    fun collectFirstFrames() {
        "Collect first frames".logThumb()
        collectingFirstFrames = true

        // takeWhile stops at the first ready extractor, so the list holds only the extractors
        // before it. Its size equals extractors.size only when none is ready, which also holds for
        // an empty extractors list.
        val unsuccessfulExtractors: List<ThumbnailGenerator> = extractors
            .takeWhile { !isInterrupted && !it.isReady }

        if (unsuccessfulExtractors.size == extractors.size) {
            messenger.onFailure(IOException("Cannot collect part of thumbs"))
        }
        collectingFirstFrames = false

        "First frames collected, failed: ${unsuccessfulExtractors.size}".logThumb()
    }

    fun collectForRanges(rangesMs: List<LongRange>) {
        collectionStopped = false
        collectingFirstFrames = false
        val thumbsMeta = thumbsMeta ?: return

        val videoRangesThumbsMeta = thumbsMeta.videoRangesThumbsMeta

        // Video ranges and requested ranges are paired by position; a count mismatch yields no
        // indices at all.
        val indices: List<IntRange> = if (videoRangesThumbsMeta.size != rangesMs.size) {
            emptyList()
        } else {
            videoRangesThumbsMeta.zip(rangesMs).map { (meta, range) ->
                val totalDuration = TimeUnit.MICROSECONDS.toMillis(meta.durationMicroSec)
                val videoDuration = LongRange(0, totalDuration)
                // Part of the requested range that lies within the video
                val dur: LongRange =
                    if (range.last >= videoDuration.first && range.first <= videoDuration.last) {
                        LongRange(
                            maxOf(range.first, videoDuration.first),
                            minOf(range.last, videoDuration.last)
                        )
                    } else {
                        LongRange.EMPTY
                    }
                if (dur.isEmpty()) {
                    IntRange.EMPTY
                } else {
                    // Example: 10 s of video with 20 thumbs gives 500 ms per thumb, and a clipped
                    // range of 1200..3100 ms maps to indices floor(2.4)=2 through floor(6.2)=6.
                    val msPerThumb: Double = totalDuration.toDouble() / meta.thumbsCount
                    val firstIndex: Int = floor(dur.first.toDouble() / msPerThumb).toInt()
                    val lastIndex: Int = floor(dur.last.toDouble() / msPerThumb).toInt()
                    IntRange(firstIndex, lastIndex)
                }
            }
        }

        // A repeat of the last request is skipped; stopCollection clears indices so the same
        // ranges can be enqueued again afterwards.
        if (this.indices == indices) {
            return
        }
        this.indices = indices

        "Collect indices $indices".logThumb()

        // Extractors are asked in order until one accepts the indices, and the ones after it are
        // not called. A stop or interrupt ends the walk early.
        val unsuccessfulExtractors2: List<ThumbnailGenerator> = extractors.takeWhile {
            !collectionStopped && !isInterrupted && !it.enqueue(indices)
        }

        if (unsuccessfulExtractors2.size == extractors.size) {
            messenger.onFailure(IOException("Cannot collect part of thumbs"))
        }

        "Collected, failed: ${unsuccessfulExtractors2.size}".logThumb()
    }

    fun stopCollection() {
        // Ignored while collectFirstFrames runs, so this call does not cut first-frame collection
        // short.
        if (collectingFirstFrames) {
            return
        }

        "stopCollection".logThumb()
        collectionStopped = true
        indices = emptyList()
        extractors.forEach { it.stop() }
    }

    /**
     * Stops extraction and drops undelivered results before the thread itself is interrupted.
     */
    override fun interrupt() {
        stopCollection()
        messenger.dispose()
        super.interrupt()
    }

    override fun createHandler(): Handler = ThumbCollectorHandler(this)
}
