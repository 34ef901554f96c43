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
import com.fenriro.sdk.ve.thumbs.b_2
import com.fenriro.sdk.ve.thumbs.g_2
import com.fenriro.sdk.ve.thumbs.j_2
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
     * Null before onViewCreated and after onDetach; every !! below relies on the view being alive.
     */
    var binding: PlayerContentBinding? = null
    /**
     * Must contain all seven child ids used below, or onViewCreated throws.
     */
    abstract fun getRootLayout(): ConstraintLayout

    val viewModel by viewModel<VideoPreviewV2ViewModel>()

    /**
     * Final so subclasses cannot skip clearing binding.
     */
    final override fun onDetach() {
        super.onDetach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = getRootLayout().run {
            // Argument order must match the PlayerContentBinding constructor.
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
        binding!!.playButton.setThrottledClickListener {
            viewModel.togglePlayback()
        }

        with(binding!!.timelineVideoView.i) {
            thumbnailsView.clipToOutline = true
            thumbnailsView.setBackgroundResource(R.drawable.bg_border_rectangle_white_radius_4)
            effectsTimeline.setBackgroundResource(R.drawable.bg_border_rectangle_white_radius_4)
        }
        // End playback handle

        // Seekbar handle
        binding!!.timelineVideoView.setActionCallback(object : TimeLineEditorView.a_2 {
            override fun b(thumbParams: ThumbnailsView.b_2) {
                with(viewModel) {
                    // The old handler is stopped and unregistered under the same key before a new
                    // one is created, so only one collector runs.
                    thumbsCollectorHandler?.A()
                    thumbsHandlerManager.handlers.remove("VEV2PreviewVM")
                    thumbsCollectorHandler = null
                    val requestParams = g_2.b_2(thumbParams.a, thumbParams.b, thumbParams.c, timelineState.durationMs)
                    val videoParams = videoRecords.map {
                        // Each record contributes only its playFromMs..playToMs range.
                        g_2.a_2(it.uuid, it.sourceUri, it.playFromMs..it.playToMs, it.rotation)
                    }
                    val request = g_2(requestParams, videoParams)
                    val handler = thumbsHandlerManager.create("VEV2PreviewVM", j_2(thumbsCallback), null)
                    thumbsCollectorHandler = handler
                    handler.z(request)
                    thumbsCollectorHandler?.let { b_2.v(it) }
                }
            }

            override fun c(durationSec: Int) {
                viewModel.playerManager.player?.seekTo(durationSec, true)
            }

            override fun d() {
                viewModel.onSeekStarted(false)
            }

            override fun e() {
            }

            override fun a(): Float {
                return when (val option = viewModel.settingsProvider.provide()) {
                    is AspectRatioOption.Fixed -> option.aspectRatio.aspect.toFloat()
                }
            }
        })

        viewModel.selectedTrackIndex.observe(viewLifecycleOwner) {
            binding!!.timelineVideoView.setDuration(it)
        }

        // Collects only while the fragment is at least started; stopping suspends collection
        // rather than cancelling it.
        lifecycleScope.launchWhenStarted {
            viewModel.thumbsFlow.collect {
                binding!!.timelineVideoView.setThumbs(it)
            }
        }
        // End seekbar handle

        viewModel.uiState.observe(viewLifecycleOwner) {
            binding!!.playingPositionView.text = it.playingValue
            binding!!.totalDurationView.text = it.totalDurationValue
            // Milliseconds are narrowed to Int, so positions past 2,147,483,647 ms (about 24.8
            // days) wrap.
            binding!!.timelineVideoView.setProgressPosition(it.playerPositionMs.toInt())
        }

        viewModel.isPlaying.observe(viewLifecycleOwner) { isPlaying ->
            binding!!.playButton.setImageResource(if (isPlaying) R.drawable.ic_video_editor_pause else R.drawable.ic_video_editor_play)
        }
    }

    fun popBackStack() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    // Looks up a required child view and fails the way generated view bindings do when it is missing
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
}
