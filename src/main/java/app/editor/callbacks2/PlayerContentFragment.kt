/*
 * Subclasses supply a root ConstraintLayout holding the player widgets, and once the view exists
 * the fragment binds those children and wires them to a preview view model. The play button
 * toggles playback, while the timeline sends seeks back to the view model and restarts thumbnail
 * collection on each size change. LiveData and a flow from the view model then push duration,
 * thumbnails, position text and the play or pause icon into the views. The binding lives from
 * onViewCreated until onDetach, and every callback dereferences it with !!, so it must not fire
 * outside that window.
 */
package app.editor.callbacks2

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.databinding.PlayerContentBinding
import app.editor2.AspectRatioOption
import app.ui2.InsetsFragment
import app.view.setThrottledClickListener
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import com.misavia.learning.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows video
 * Plays by click
 * Has seekbar
 */
abstract class PlayerContentFragment(
    contentLayoutId: Int
) : InsetsFragment(contentLayoutId) {

    /**
     * Set in onViewCreated and cleared in onDetach; any !! read while it is null throws.
     */
    var playerContentBinding: PlayerContentBinding? = null
    /**
     * Must contain every view id bound in onViewCreated, or requireChild throws
     * NullPointerException.
     */
    abstract fun getRootLayout(): ConstraintLayout

    /**
     * Obtained lazily through Koin's viewModel delegate on first access.
     */
    internal val viewModel by viewModel<VideoPreviewV2ViewModel>()

    /**
     * Final, so subclasses cannot override this and keep the binding alive past detach.
     */
    final override fun onDetach() {
        super.onDetach()
        playerContentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built by hand from the subclass root, passing the children in the binding constructor's
        // parameter order.
        playerContentBinding = getRootLayout().run {
            PlayerContentBinding(
                this,
                requireChild<BoardView>(R.id.boardView),
                requireChild<AppCompatImageButton>(R.id.playButton),
                requireChild<TextView>(R.id.playingPositionView),
                requireChild<SurfaceView>(R.id.surfaceView),
                requireChild<TimeLineEditorView>(R.id.timelineVideoView),
                requireChild<TextView>(R.id.totalDurationView),
            )
        }

        // Start playback handle
        playerContentBinding!!.playButton.setThrottledClickListener(3) {
            // The icon is not changed here; it follows the isPlaying observer below.
            viewModel.togglePlayback()
        }

        // clipToOutline makes the thumbnails clip to the outline of the rounded background set on
        // the next line.
        with(playerContentBinding!!.timelineVideoView.binding) {
            thumbnailsView.clipToOutline = true
            thumbnailsView.setBackgroundResource(R.drawable.bg_border_rectangle_white_radius_4)
            effectsTimeline.setBackgroundResource(R.drawable.bg_border_rectangle_white_radius_4)
        }
        // End playback handle

        // Seekbar handle
        playerContentBinding!!.timelineVideoView.actionCallback = (object : TimeLineEditorView.TimelineActionCallback {
            // Rebuilds the whole request on every change: thumb size and count per screen with the
            // timeline total, plus one entry per track, then fetches first frames at once.
            override fun onParamsChanged(thumbParams: ThumbnailsView.ThumbParams) {
                with(viewModel) {
                    // The old handler is stopped before a new request is made, so only one
                    // collection runs; the pool keeps one collector under the key.
                    thumbsCollectorHandler?.stopCollecting()
                    thumbsCollectorHandler = null
                    val requestParams = ThumbRequestParams.ThumbsConfig(
                        thumbParams.imageWidth, thumbParams.imageHeight, thumbParams.numPerScreen, timeline.total.toLong()
                    )
                    // Each track contributes its inclusive playFromMs..playToMs range and its
                    // rotation, so trimmed tracks only ask for frames inside that range.
                    val videoParams = tracks.map {
                        ThumbRequestParams.ThumbVideoRequestParams(it.mediaId, it.sourceUri, it.playFromMs..it.playToMs, it.rotation)
                    }
                    val request = ThumbRequestParams(requestParams, videoParams)
                    // Results reach thumbsCallback through the ThumbCollectorHandler2 wrapper.
                    val handler = thumbsHandlerManager.obtainCollector("VEV2PreviewVM", ThumbCollectorHandler2(thumbsCallback), null)
                    thumbsCollectorHandler = handler
                    handler.requestParams(request)
                    thumbsCollectorHandler?.let { ThumbCollectorHandler.collectFirstFramesNow(it) }
                }
            }

            override fun onSeek(durationSec: Int) {
                // Safe call: if no player exists yet, the seek is dropped silently.
                viewModel.playerStateHelper.player?.seek(durationSec, true)
            }

            override fun onSeekStarted() {
                viewModel.onSeekStarted(false)
            }

            // Nothing is done when a seek ends.
            override fun onSeekFinished() {
            }

            override fun getScale(): Float {
                // Settings are read on every call, so the timeline gets the current fixed aspect
                // as its scale.
                return when (val option = viewModel.settingsProvider.provide()) {
                    is AspectRatioOption.Fixed -> option.aspectRatio.aspect.toFloat()
                }
            }
        })

        // Each new total duration resizes the timeline.
        viewModel.totalVideoDuration.observe(viewLifecycleOwner) {
            playerContentBinding!!.timelineVideoView.setDuration(it)
        }

        // Collection is tied to the view lifecycle and pauses while the view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.thumbsFlow.collect {
                playerContentBinding!!.timelineVideoView.setThumbs(it)
            }
        }
        // End seekbar handle

        viewModel.uiState.observe(viewLifecycleOwner) {
            // One state update refreshes both labels and the timeline progress together, with the
            // position narrowed to Int.
            playerContentBinding!!.playingPositionView.text = it.playingValue
            playerContentBinding!!.totalDurationView.text = it.totalDurationValue
            playerContentBinding!!.timelineVideoView.setProgressPosition(it.playerPositionMs.toInt())
        }

        // Shows the pause icon while playing and the play icon otherwise.
        viewModel.isPlaying.observe(viewLifecycleOwner) { isPlaying ->
            playerContentBinding!!.playButton.setImageResource(if (isPlaying) R.drawable.ic_video_editor_pause else R.drawable.ic_video_editor_play)
        }
    }

    /**
     * Uses the activity's fragment manager, so it pops the top entry of the activity back stack
     * rather than a child stack.
     */
    fun popBackStack() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    // Looks up a required child view and fails the way generated view bindings do when it is missing
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
}
