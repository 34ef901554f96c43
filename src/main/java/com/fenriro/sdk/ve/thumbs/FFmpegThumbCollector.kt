/*
 * Connects thumbnail generation to a native decoder through JNI. Construction creates a native
 * instance and keeps its handle. generate builds per-video metadata and sends it with the target
 * height; isReady and enqueue then drive decoding, and stop and destroy interrupt and release the
 * native side. Decoded frames come back through a ThumbCallbackAdapter, which forwards them to the
 * callback given here. destroy zeroes the handle, so any native call made after it passes 0.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.FFmpegHelper

/**
 * JNI interface API to decoding mechanism, it communicates with jni layer where all actual
 * path happen
 */
class FFmpegThumbCollector constructor(
    val context: Context,
    callback: OnThumbnailReady
) : ThumbnailGenerator {

    /**
     * Read by ThumbCallbackAdapter each time the native layer reports a decoded frame.
     */
    val callback: OnThumbnailReady = callback
    /**
     * Stays 0 until nativeInit returns, and is reset to 0 by destroy.
     */
    var nativeHandle: Long = 0
    /**
     * Holds the metadata last sent to the native layer; generate reads it to reuse resolved paths
     * for uuids it has already seen.
     */
    var thumbsMeta: Array<NativeSingleVideoRangeThumbsMeta> = emptyArray()

    init {
        // The adapter keeps a reference to this instance, so native callbacks reach the callback
        // field.
        nativeHandle = nativeInit(ThumbCallbackAdapter(this))
    }

    override fun generate(
        config: ThumbRequestParams.ThumbsConfig,
        list: ArrayList<ThumbSingleVideoParams>
    ) {
        // Replaces the whole array, so entries for videos missing from the new list are dropped.
        thumbsMeta = list.map { meta ->
            val thumbUuid: String = meta.meta.uuid.toString()
            val preInit = thumbsMeta.find { it.uuid == thumbUuid }
            // Prefers the path already resolved for the same uuid, then the SAF path for the
            // request uri, then an empty string, so each uri is resolved only once while its uuid
            // stays in the list.
            val videoPath = preInit?.path
                ?: FFmpegHelper.getSafPathForRead(context, meta.requestParams.uri)
                ?: ""
            NativeSingleVideoRangeThumbsMeta(
                thumbUuid,
                videoPath,
                meta.meta.startOnSourceMicroSec,
                meta.meta.durationMicroSec,
                meta.meta.thumbsCount,
                meta.meta.rotation,
                meta.meta.lastThumbRemainderPart
            )
        }.toTypedArray()

        // Of the config, only the height reaches the native layer.
        nativeSetParams(nativeHandle, thumbsMeta, config.height)
    }

    override fun isReady(): Boolean {
        return nativeCollectFirstFrames(nativeHandle)
    }

    override fun enqueue(indexes: List<IntRange>): Boolean {
        // each range is passed to the native layer as its first and last index
        val indices = indexes.flatMap { intRange ->
            listOf(intRange.first, intRange.last)
        }.toIntArray()
        // An empty request sends nothing and reports success; ranges 0..4 and 10..12 are sent as
        // [0, 4, 10, 12].
        if (indices.isNotEmpty()) {
            return nativeDecodeThumbnails(nativeHandle, indices)
        }
        return true
    }

    override fun stop() {
        nativeInterruptDecoder(nativeHandle)
    }

    override fun destroy() {
        nativeDestroy(nativeHandle)
        // Zeroed so the released native instance is not reached through a stale handle.
        nativeHandle = 0
    }

    private external fun nativeInit(callback: NativeDecodeThumbnailCallback): Long

    private external fun nativeSetParams(
        nativeHandle: Long,
        meta: Array<NativeSingleVideoRangeThumbsMeta>,
        height: Int
    )

    private external fun nativeCollectFirstFrames(nativeHandle: Long): Boolean

    private external fun nativeInterruptDecoder(nativeHandle: Long)

    private external fun nativeDecodeThumbnails(nativeHandle: Long, indices: IntArray): Boolean

    private external fun nativeDestroy(nativeHandle: Long)

    /**
     * Callback interface for outcoming communication with native library
     */
    @Keep
    interface NativeDecodeThumbnailCallback {
        // uuid arrives as the string form of the video's uuid, and thumbIndex is the position
        // within that video's thumbnails.
        fun onDecoded(uuid: String, thumbIndex: Int, bitmap: Bitmap)
    }

    /**
     * Per-video thumbnail parameters passed to the native layer.
     */
    @Keep
    class NativeSingleVideoRangeThumbsMeta(
        val uuid: String,
        val path: String,
        val startOnSourceMicroSec: Long,
        val durationMicroSec: Long,
        val thumbsCount: Int,
        val rotation: Rotation,
        val lastRemainderPart: Double
    )
}
