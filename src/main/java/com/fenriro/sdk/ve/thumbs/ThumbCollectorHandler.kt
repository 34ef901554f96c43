/*
 * Runs thumbnail collection on a ThumbCollectorThread's looper by wrapping ThumbMessage objects in
 * Android messages. The public methods post messages, often after clearing the queue or stopping
 * the owner's current collection, and handleMessage executes them on the looper. A RequestParams
 * message works out how many thumbnails each video range gets, rebuilds the owner's metadata and
 * bitmap map, and hands the result to the native collectors. Later CollectAll and CollectRange
 * messages decode against that state. Message codes group the types so that queued collect
 * requests and parameter changes can be found or dropped by code.
 */
package com.fenriro.sdk.ve.thumbs

import android.os.Message
import android.util.Log
import logging.LoggerHolder
import worker.WeakHandler
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

class ThumbCollectorHandler(looperThread: ThumbCollectorThread) :
    WeakHandler<ThumbCollectorThread>(looperThread) {

    /**
     * postMessage maps each type to a message code; CollectAll and CollectRange share
     * MSG_COLLECT_THUMBS.
     */
    sealed class ThumbMessage {
        data class RequestParams(val params: ThumbRequestParams) : ThumbMessage()
        data class CollectAll(val shouldCollectFirstFrames: Boolean) : ThumbMessage()
        data class CollectRange(val ranges: List<LongRange>) : ThumbMessage()
        object StopCollecting : ThumbMessage()
        object InterruptMessage : ThumbMessage()
    }

    var pendingResult: (() -> Unit)? = null

    override fun handleMessage(msg: Message) {
        // Messages are ignored once the owner is gone, or when obj is not a ThumbMessage.
        val it = getOwner() ?: return
        val message = (msg.obj as? ThumbMessage) ?: return
        when (message) {
            is ThumbMessage.CollectAll -> {
                if (message.shouldCollectFirstFrames) it.collectFirstFrames()
                // Requests each video's whole range, from 0 to its duration in microseconds;
                // nothing is collected when no params have been applied yet.
                it.thumbsMeta?.let { meta ->
                    it.collectForRanges(meta.videoRangesThumbsMeta.map { rangeMeta ->
                        LongRange(0L, rangeMeta.durationMicroSec)
                    })
                }
            }
            is ThumbMessage.CollectRange -> {
                it.collectForRanges(message.ranges)
            }
            is ThumbMessage.StopCollecting -> {
                it.collectFirstFrames()
            }
            is ThumbMessage.InterruptMessage -> {
                it.quitLooper()
            }
            is ThumbMessage.RequestParams -> {
                val params = message.params
                it.requestParams = params
                val config = params.config
                // Sums all range lengths in microseconds; ranges 0..2000 ms and 500..3000 ms give
                // 4,500,000.
                val totalVideoDurationMicroSec = params.videoRequestParams.fold(0L) { acc, item ->
                    return@fold acc + TimeUnit.MILLISECONDS.toMicros(item.videoTimeRangeMs.last - item.videoTimeRangeMs.first)
                }
                val totalDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(config.maxTotalDurationMs)
                // With fillEntireScreen, a screen spans at most the real video length, so short
                // videos fill the screen with fewer microseconds per thumbnail.
                val effectiveDurationMicroSec = if (config.fillEntireScreen) {
                    min(totalVideoDurationMicroSec, totalDurationMicroSec)
                } else {
                    totalDurationMicroSec
                }
                // numPerScreen must be non-zero, because Long division by zero throws
                // ArithmeticException; the result is truncated to whole microseconds.
                val durationPerScreen = (effectiveDurationMicroSec / config.numPerScreen)
                val thumbMetas = params.videoRequestParams.map {
                    val durationMicroSec = TimeUnit.MILLISECONDS.toMicros(
                        it.videoTimeRangeMs.last - it.videoTimeRangeMs.first
                    )
                    // With 10,000,000 µs over 10 per screen, each thumbnail covers 1,000,000 µs; a
                    // 2,500 ms range gives 2.5, so 3 thumbnails with a last part of 0.5, while
                    // 2,000 ms gives 2 thumbnails and a last part of 1.0.
                    val fractRemainder = durationMicroSec / durationPerScreen.toDouble()
                    val lastRemainderPart = fractRemainder % 1
                    ThumbCollectorThread.ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta(
                        it.uuid,
                        TimeUnit.MILLISECONDS.toMicros(it.videoTimeRangeMs.first),
                        durationMicroSec,
                        ceil(fractRemainder).toInt(),
                        it.rotation,
                        if (fractRemainder % 1 != 0.0) lastRemainderPart else 1.0
                    )
                }
                val totalThumbs = thumbMetas.fold(0) { acc, item ->
                    acc + item.thumbsCount
                }
                val meta = ThumbCollectorThread.ResultVideoThumbsMeta(
                    totalVideoDurationMicroSec,
                    totalThumbs,
                    thumbMetas,
                    effectiveDurationMicroSec
                )

                it.thumbsMeta = meta

                // keeps already decoded bitmaps that still fit the new thumbs count
                it.bitmapsByUuid = thumbMetas.map { thumbMeta ->
                    val existing = it.bitmapsByUuid[thumbMeta.uuid]
                    // Old bitmaps beyond the new count are dropped and new slots are null; 5 old
                    // bitmaps with a new count of 3 keep the first 3. Uuids missing from the new
                    // params lose their bitmaps.
                    val bitmaps = MutableList(thumbMeta.thumbsCount) { index ->
                        existing?.getOrNull(index)
                    }

                    return@map thumbMeta.uuid to bitmaps
                }.toMap(LinkedHashMap())

                it.messenger.setCallback(meta)
                val message = "setRequestParams: meta: ${meta}"
                Log.d("ThumbCollectorThread", message)
                LoggerHolder.logger?.log("ThumbCollectorThread", message)
                // Collectors are created once and reused for every later params change.
                if (it.extractors.isEmpty()) it.extractors = listOf(FFmpegThumbCollector(it.context, it.resultListener))
                // Both lists share the order of videoRequestParams, so zip pairs each request with
                // its own metadata.
                val generationParams = params.videoRequestParams.zip(meta.videoRangesThumbsMeta)
                val thumbSingleVideoParams = ArrayList(generationParams.map {
                    ThumbSingleVideoParams(it.second, it.first)
                })
                it.extractors.forEach {
                    it.generate(
                        config,
                        thumbSingleVideoParams
                    )
                }
            }
        }
    }

    companion object {
        private const val MSG_STOP_COLLECTING = 1
        private const val MSG_COLLECT_THUMBS = 2
        private const val MSG_INTERRUPT_LOOPER = 3
        private const val MSG_SET_PARAMS = 4

        @JvmStatic
        fun collectFirstFramesNow(handler: ThumbCollectorHandler) {
            // Stops the running collection right away on the caller's thread, before the queued
            // CollectAll can run.
            handler.getOwner()?.stopCollection()
            handler.postMessage(ThumbMessage.CollectAll(true))
        }
    }

    fun cancelPending() {
        // Drops every queued message, including pending params changes.
        removeCallbacksAndMessages(null)
        getOwner()?.stopCollection()
    }

    fun cancelAndInterrupt() {
        pendingResult = null
        // The queue is emptied before interrupting, so InterruptMessage is the only message left
        // to quit the looper.
        removeCallbacksAndMessages(null)
        getOwner()?.interrupt()
        postMessage(ThumbMessage.InterruptMessage)
    }

    fun stopCollecting() {
        getOwner()?.stopCollection()
        postMessage(ThumbMessage.StopCollecting)
    }

    fun requestRanges(ranges: ArrayList<LongRange>) {
        // Drops any queued CollectAll or CollectRange, so only the latest range request runs.
        removeMessages(MSG_COLLECT_THUMBS)
        postMessage(ThumbMessage.CollectRange(ranges))
    }

    fun postMessage(message: ThumbMessage) {
        val de = obtainMessage(
            when (message) {
                is ThumbMessage.RequestParams -> MSG_SET_PARAMS
                is ThumbMessage.StopCollecting -> MSG_STOP_COLLECTING
                is ThumbMessage.InterruptMessage -> MSG_INTERRUPT_LOOPER
                else -> MSG_COLLECT_THUMBS
            }, message
        )
        sendMessage(de)
    }

    fun requestParams(thumbRequestParams: ThumbRequestParams): Boolean {
        // Params equal to the applied ones, with no change queued, return false; otherwise queued
        // messages for the old params are dropped first.
        if (getOwner()?.requestParams == thumbRequestParams && !hasMessages(MSG_SET_PARAMS)) return false
        // Stops current work and clears the queue so nothing runs against the old params.
        getOwner()?.stopCollection()
        removeCallbacksAndMessages(null)
        postMessage(ThumbMessage.RequestParams(thumbRequestParams))
        return true
    }
}
