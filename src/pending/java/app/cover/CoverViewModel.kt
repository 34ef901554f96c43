package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.q0_2
import app.background.TouchFeedbackHandler
import app.editor.EditorConfig
import app.editor.ExportParamsHolder
import app.editor.view.describeEffects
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
import com.fenriro.sdk.ve.thumbs.b_2
import com.fenriro.sdk.ve.thumbs.c_2
import com.fenriro.sdk.ve.thumbs.i_2
import com.fenriro.sdk.ve.thumbs.j_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import d10.y_2
import logging.LoggerHolder
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CoverViewModel(
    private val context: Context,
    private val config: EditorConfig,
    private val session: com.fenriro.sdk.veui.data.session.a_2,
    private val storage: ExportParamsHolder,
    private val fileValidatorFactory: FileValidatorFactory,
    private val rendererPool: EffectRendererPool,
    private val touchFeedback: TouchFeedbackHandler,
    private val thumbCollectorPool : ThumbCollectorPool
) : EffectsListScaler(), i_2 {

    data class CoverData(val uri: Uri, val isFromGallery: Boolean)
    private var player: VideoPlayer? = null

    private var lastPositionMs: Long = 0
    private var isSeekPending: Boolean = false

    private val pickResult = q0_2<SingleEvent<PickResult>>(SingleEvent(PickResult.Failed))

    private val coverData = q0_2(CoverData(Uri.EMPTY, false))

    private val thumbsMetaLiveData = q0_2<c_2.a_2>()

    /**
     * Holds only the latest thumbnail list. replay = 1 serves it to late collectors, and
     * DROP_OLDEST means tryEmit in c never fails.
     */
    private val thumbsFlow = MutableSharedFlow<List<Bitmap>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val frameListener = object : VideoPlayer.FrameListener {
        override fun onPlayStateChanged(state: PlayState) = Unit

        override fun onFrame(bitmap: Bitmap) {
            // A null from session.c0 still publishes Uri.EMPTY and reports Success. Frame covers
            // are always marked as not from the gallery.
            val coverFile = session.c0(bitmap) ?: Uri.EMPTY
            coverData.i(
                CoverData(
                    coverFile,
                    false
                )
            )
            pickResult.i(SingleEvent(PickResult.Success(coverFile)))
        }

        override fun onError(error: EffectError) {
            val message = "Player error: Error while playing/seeking video or audio. Event = $error"
            Log.w(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onProgress(position: Int) = Unit

        override fun onViewportChanged(viewport: SizeInfo) = Unit

        override fun onDurationsChanged(durationsMs: List<w10.l_2>) = Unit
    }

    private var indexByUuid : Map<ParcelUuid, Int>? = null

    private val thumbHandler = j_2(this)

    private var thumbsSource : b_2? = null

    override fun d(meta: c_2.a_2) {
        val extraFrames = w3_2.l(0)
        val ranges = meta.c
        // runningReduce turns each range's value into a running total, so 3, 5, 2 gives 3, 8, 10.
        // An empty range list gives an empty list.
        val durationsMs = y_2.m0(
            y_2.R(ranges)
                .map { it.d }
                .runningReduce { acc, count -> acc + count },
            extraFrames
        )
        // zip stops at the shorter list. With toMap, a repeated uuid keeps its last total.
        indexByUuid = ranges
            .map { it.a }
            .zip(durationsMs)
            .toMap()
        thumbsMetaLiveData.l(meta)
    }


    override fun b(e: Throwable?) {

    }

    override fun c(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        thumbsFlow.tryEmit(thumbs.values.flatten())
    }

    /**
     * Detaches the surface before the player goes back to the pool. Nulling it makes the next
     * startPlayback acquire a fresh one.
     */
    fun releaseResources(holder: SurfaceHolder) {
        Log.d(TAG, "releaseResources")
        LoggerHolder.logger?.log(TAG, "releaseResources")

        thumbsSource?.A()
        player?.let { player ->
            player.detachSurface(holder)
        }
        player?.let(rendererPool::release)
        player = null
    }

    fun startPlayback(holder: SurfaceHolder) {
        val params = storage.getExportParams() ?: return

        val player = this.player
        // A prepared player is kept as is. Startup also stops early when there are no export
        // params.
        if (player != null && player.isPrepared) {
            return
        }

        val effects = params.effects
        "Effects = ${describeEffects(effects)}"

        val rendererPlayer = rendererPool
            .acquire(params.getCoverFrameSize())
        this.player = rendererPlayer
        val isPlayerInitialized = rendererPlayer.isPrepared
        // An unprepared player stays assigned but unconfigured, and only a warning is logged.
        if (isPlayerInitialized) {
            rendererPlayer.setLooping(true)
            rendererPlayer.setFrameListener(frameListener)
            rendererPlayer.setSurface(holder)
            rendererPlayer.setEffects(effects)
            rendererPlayer.setRange(0, params.videoRanges.durationMs)
            // Resumes from lastPositionMs, which starts at 0 and is truncated to Int.
            this.player?.seekTo(lastPositionMs.toInt(), false)
        } else {
            Log.w(TAG, "Player is not initialized")
            LoggerHolder.logger?.log(TAG, "Player is not initialized")
        }
    }

    companion object {
        private const val TAG = "CoverVM"
    }
}
