package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.editor.EditorConfig
import app.editor2.ThumbCollectorPool
import app.ui2.SingleEvent
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import logging.LoggerHolder

private const val TAG = "VEV2ThumbsManager"

/**
 * The V2 timeline's thumbnails: loaded for the clips at the size the timeline view asks for
 * ([thumbsParams], [scale]), each batch handed to [onThumbs], and their layout on the timeline
 * posted to [thumbsMeta].
 */
internal class ThumbsManager(
    private val pool: ThumbCollectorPool,
    val config: EditorConfig,
    private val onThumbs: (Map<ParcelUuid, List<Bitmap>>) -> Unit,
) : ThumbnailCallback {

    var scale = 1f
    var thumbsParams: ThumbRequestParams.ThumbsConfig? = null
    var thumbsLoader: ThumbCollectorHandler? = null

    private val callback = ThumbCollectorHandler2(this)

    /** The thumbnails' layout for the clips, which the screen hands to its timeline. */
    val thumbsMeta = MutableLiveData<SingleEvent<ThumbCollectorThread.ResultVideoThumbsMeta>>()

    /** Loads the thumbnails of [videos] at [thumbsParams]; without them there is nothing to load. */
    fun loadThumbs(videos: List<VideoRecordRange>) {
        val params = thumbsParams ?: return
        val message = "loadThumbs videos = ${videos.size}, params = $params"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val request = ThumbRequestParams(params, videos.map {
            ThumbRequestParams.ThumbVideoRequestParams(it.mediaId, it.sourceUri, LongRange(it.playFromMs, it.playToMs), it.rotation)
        })
        val loader = pool.obtainCollector(TAG, callback, null)
        thumbsLoader = loader
        loader.requestParams(request)
        ThumbCollectorHandler.collectFirstFramesNow(loader)
    }

    /** Stops loading; the next [loadThumbs] starts again. */
    fun release() {
        thumbsLoader?.cancelPending()
        thumbsLoader = null
    }

    override fun onSuccess(thumbnails: Map<ParcelUuid, List<Bitmap>>) {
        onThumbs(thumbnails)
    }

    override fun onError(th: Throwable) {
        Log.w(TAG, "Cannot load thumbs", th)
        LoggerHolder.logger?.log(TAG, "Cannot load thumbs: $th")
    }

    override fun setListener(callback: ThumbCollectorThread.ResultVideoThumbsMeta) {
        thumbsMeta.postValue(SingleEvent(callback))
    }
}
