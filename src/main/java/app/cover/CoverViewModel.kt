/*
 * Backs the cover picker by borrowing a VideoPlayer from rendererPool, attaching it to a surface
 * and turning each frame it delivers into a saved cover, which is published through coverData and
 * pickResult. releaseResources detaches the surface and returns the player to the pool, and the
 * next startPlayback then acquires a fresh one. Thumbnail metadata arrives through setListener and
 * the bitmaps through onSuccess, which feed thumbsMetaLiveData and thumbsFlow.
 */
package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.background.TouchFeedbackHandler
import app.editor.EditorConfig
import app.editor.ExportParamsHolder
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.effects.pool.VideoPlayer
import app.effects.ui.FileValidatorFactory
import app.editor2.PickResult
import app.editor2.ThumbCollectorPool
import app.effects6.EffectsListScaler
import app.gl2.SizeInfo
import app.ui2.SingleEvent
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import com.fenriro.sdk.veui.data.session.EditorSession
import logging.LoggerHolder
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CoverViewModel(
    internal val context: Context,
    internal val config: EditorConfig,
    internal val session: EditorSession,
    internal val storage: ExportParamsHolder,
    internal val fileValidatorFactory: FileValidatorFactory,
    private val rendererPool: EffectRendererPool,
    internal val touchFeedback: TouchFeedbackHandler,
    internal val thumbCollectorPool : ThumbCollectorPool
) : EffectsListScaler(), ThumbnailCallback {

    data class CoverData(val uri: Uri, val isFromGallery: Boolean)
    /**
     * Null until startPlayback acquires a player, and reset to null by releaseResources. It can
     * hold a player that failed to initialize, which the next startPlayback releases before
     * acquiring another.
     */
    internal var player: VideoPlayer? = null

    /**
     * Milliseconds that startPlayback seeks a newly wired player to, converted to Int for the
     * seek.
     */
    internal var lastPositionMs: Long = 0
    private var isSeekPending: Boolean = false

    /**
     * Starts as Failed, so pendingStatus reads false before any pick has begun.
     */
    internal val pickResult = MutableLiveData<SingleEvent<PickResult>>(SingleEvent(PickResult.Failed))

    internal val coverData = MutableLiveData(CoverData(Uri.EMPTY, false))

    /** Whether the cover is the photo picked from the gallery rather than a frame of the video. */
    internal var isFromGallery: Boolean = false

    /** True while a picked cover is still being made (the frame captured and saved). */
    internal val pendingStatus: LiveData<Boolean> = pickResult.map { it.content is PickResult.Loading }

    /**
     * setListener sets this with value rather than postValue, so LiveData requires that call to
     * run on the main thread.
     */
    internal val thumbsMetaLiveData = MutableLiveData<ResultVideoThumbsMeta>()

    /**
     * Holds only the latest thumbnail list. replay = 1 serves it to late collectors, and
     * DROP_OLDEST means tryEmit in onSuccess never fails.
     */
    internal val thumbsFlow = MutableSharedFlow<List<Bitmap>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val frameListener = object : VideoPlayer.FrameListener {
        override fun onPlayStateChanged(state: PlayState) = Unit

        override fun onFrame(bitmap: Bitmap) {
            // A null from session.saveCover still publishes Uri.EMPTY and reports Success. Frame
            // covers are always marked as not from the gallery.
            val coverFile = session.saveCover(bitmap) ?: Uri.EMPTY
            // postValue lets onFrame run off the main thread without touching LiveData directly.
            coverData.postValue(
                CoverData(
                    coverFile,
                    false
                )
            )
            pickResult.postValue(SingleEvent(PickResult.Success(coverFile)))
        }

        // Only logs the error and leaves pickResult unchanged, so a pick already marked Loading is
        // not settled here.
        override fun onError(error: EffectError) {
            val message = "Player error: Error while playing/seeking video or audio. Event = $error"
            Log.w(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onPositionChanged(position: Int) = Unit

        override fun onViewportChanged(viewport: SizeInfo) = Unit

        override fun onDurationsChanged(durationsMs: List<LongRange>) = Unit
    }

    private var indexByUuid : Map<ParcelUuid, Int>? = null

    internal val thumbHandler = ThumbCollectorHandler2(this)

    internal var thumbsSource : ThumbCollectorHandler? = null

    /**
     * Maps each range uuid to a running total of thumbsCount. For counts 3, 5 and 2 the totals are
     * 3, 8 and 10, plus the extra 0. zip pairs the three uuids with 3, 8 and 10 and drops the
     * trailing 0 because the lists differ in length. An empty range list yields an empty map.
     */
    override fun setListener(meta: ResultVideoThumbsMeta) {
        val extraFrames = listOf(0)
        val ranges = meta.videoRangesThumbsMeta
        val durationsMs = ranges
            .map { it.thumbsCount }
            .runningReduce { acc, count -> acc + count } + extraFrames
        indexByUuid = ranges
            .map { it.uuid }
            .zip(durationsMs)
            .toMap()
        thumbsMetaLiveData.value = meta
    }


    override fun onError(e: Throwable?) {

    }

    /**
     * Joins every range's bitmaps into one list in the map's iteration order, and that list
     * replaces the one held for collectors.
     */
    override fun onSuccess(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        thumbsFlow.tryEmit(thumbs.values.flatten())
    }

    /**
     * Cancels pending thumbnail work, detaches the surface, hands the player back to the pool and
     * clears the reference, in that order. With no player held, it only cancels the thumbnails.
     */
    fun releaseResources(holder: SurfaceHolder) {
        Log.d(TAG, "releaseResources")
        LoggerHolder.logger?.log(TAG, "releaseResources")

        thumbsSource?.cancelPending()
        player?.let { player ->
            player.setSurface(null)
        }
        player?.let(rendererPool::release)
        player = null
    }

    /**
     * Returns early if no export params are stored or an initialized player is already held.
     * Otherwise it releases any leftover player and acquires one sized by coverFrameSize, keeping
     * it even if it did not initialize.
     */
    fun startPlayback(holder: SurfaceHolder) {
        val params = storage.getExportParams() ?: return

        val player = this.player
        if (player != null && player.isInitialized) {
            return
        }
        player?.let(rendererPool::release)

        val effects = params.effects
        "Effects = $effects"

        val rendererPlayer = rendererPool
            .acquire(params.coverFrameSize)
        this.player = rendererPlayer
        val isPlayerInitialized = rendererPlayer.isInitialized
        // Only an initialized player gets the frame callback, surface, effects and ranges, and is
        // then seeked to lastPositionMs. An uninitialized one is just logged.
        if (isPlayerInitialized) {
            rendererPlayer.setCallback(frameListener)
            rendererPlayer.setSurface(holder)
            rendererPlayer.setEffects(effects)
            // Repeating from 0 loops the whole of the clips.
            rendererPlayer.setVideoRanges(0, params.videoRanges.data)
            this.player?.seek(lastPositionMs.toInt(), false)
        } else {
            Log.w(TAG, "Player is not initialized")
            LoggerHolder.logger?.log(TAG, "Player is not initialized")
        }
    }

    companion object {
        private const val TAG = "CoverVM"
    }
}
