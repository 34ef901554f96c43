/*
 * Hosts the clip trimmer over a VideoTrimmerViewModel shared by the whole activity. newInstance
 * packs the clips, audio, aspect and session flag into the arguments. onCreate seeds the view
 * model's playlist from them, only on first creation. onViewCreated connects the surface to the
 * player and the buttons and trimmer view to the view model. It then observes the view model's
 * LiveData and flow to redraw the trimmer, the time, the play button and the action list. Outcomes
 * leave through Callback, resolved in onAttach, so the host must implement it to hear them.
 */
package app.editor.timeline

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Range
import android.view.SurfaceHolder
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.editor.VideoPlaylist
import app.editor2.TrimmerAction
import app.editor2.TrimmerParams
import app.effects.pool.PlayState
import app.effects.ui.TrackData
import app.effects6.TrimmerResultObserver
import app.binding.VideoTrimmerBinding
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.view.setThrottledClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.misavia.learning.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import trimmer.VideoTrimmerViewModel
import trimmer.VideoTrimmerViewModel.EditorState

/**
 * The trimmer: the clips the flow hands in play on the surface; a clip's trim action opens its
 * handles, done applies the range there and, back in the preview, saves the clips and hands them to
 * the host's [Callback]. Cancel leaves through the host.
 */
class VideoTrimmerFragment : Fragment(R.layout.fragment_video_trimmer) {

    /** What the host does with the trimmer's outcome. */
    interface Callback {
        fun onTrimmed(videoRanges: List<VideoRecordRange>, audioRange: TrackData?)

        fun onTrimCancelled()

        /** The trimmer holds no clips any more. */
        fun onTrimRangesEmpty()
    }

    /** The host's side of adding clips from the gallery: it asks for the gallery permissions and hears when clips came in. */
    interface ActionCallback {
        fun requestGalleryPermissions()

        fun onMediaAdded()
    }

    companion object {
        /**
         * Keys of the arguments bundle that newInstance fills; onCreate, the view model's factory
         * and audioRange read them back.
         */
        private const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        private const val EXTRA_AUDIO_RANGE = "EXTRA_AUDIO_RANGE"
        private const val EXTRA_KEEP_SESSION = "EXTRA_KEEP_SESSION"
        private const val EXTRA_ASPECT = "EXTRA_ASPECT"
        private const val EXTRA_WITHOUT_MASK = "EXTRA_WITHOUT_MASK"

        /**
         * Builds the fragment with its arguments set; onCreate, viewModel and audioRange use
         * requireArguments, which throws for a fragment created without them.
         */
        fun newInstance(
            videoRanges: VideoRangeList,
            audioRange: TrackData?,
            keepSession: Boolean,
            aspectSettings: AspectSettings?,
            recordingWithoutMask: Boolean,
        ) = VideoTrimmerFragment().apply {
            arguments = bundleOf(
                EXTRA_VIDEO_RANGES to videoRanges,
                EXTRA_AUDIO_RANGE to audioRange,
                EXTRA_KEEP_SESSION to keepSession,
                EXTRA_ASPECT to aspectSettings,
                EXTRA_WITHOUT_MASK to recordingWithoutMask,
            )
        }
    }

    /**
     * Set in onAttach; stays null when neither the parent fragment nor the activity implements
     * Callback, and then every host call below is skipped.
     */
    var actionCallback: Callback? = null

    val binding by viewBinding { fragment: VideoTrimmerFragment -> VideoTrimmerBinding.bind(fragment.requireView()) }

    /**
     * Scoped to the activity, so the same instance outlives this fragment's view and re-creation;
     * the keepSession parameter is used only when that instance is first created.
     */
    val viewModel by activityViewModel<VideoTrimmerViewModel> {
        parametersOf(requireArguments().getBoolean(EXTRA_KEEP_SESSION))
    }

    /**
     * Read from the arguments on each access; null when no audio track was passed in.
     */
    private val audioRange: TrackData? get() = requireArguments().getParcelable(EXTRA_AUDIO_RANGE)

    /**
     * Created with the fragment; each tapped action goes to onAction.
     */
    val actionsAdapter = TrimmerActionAdapter { action -> onAction(action) }

    fun trimmerViewModel() = viewModel

    /** Clips the gallery adds to the ones in the trimmer, after them. */
    fun addRecords(records: List<VideoRecordRange>) {
        // New clips go after the existing ones, and transitions are rebuilt for the whole list: 2
        // clips plus 1 gives a playlist of 3 with transitions for all three.
        val list = viewModel.getRecords() + records
        viewModel.records.value = VideoPlaylist(list, viewModel.buildTransitionsFor(list))
        viewModel.scheduleTimelineUpdate()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements Callback wins over the activity.
        actionCallback = (parentFragment as? Callback) ?: (context as? Callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore the shared view model still holds the playlist; seeding it again would
        // replace clips already edited.
        if (savedInstanceState == null) {
            // Missing ranges give an empty playlist, which the records observer then reports to
            // the host as onTrimRangesEmpty.
            val ranges = requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_RANGES)?.data ?: emptyList()
            viewModel.initialRecords = ranges
            viewModel.records.value = VideoPlaylist(ranges, viewModel.buildTransitionsFor(ranges))
            requireArguments().getParcelable<AspectSettings>(EXTRA_ASPECT)?.let { viewModel.selectAspect(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The player can only run on a live surface: it is set up with the audio range when
            // the surface exists and paused when it goes away.
            trimmerSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) = viewModel.setupPlayer(holder, audioRange)

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                override fun surfaceDestroyed(holder: SurfaceHolder) = viewModel.pausePlayer()
            })
            trimCancelBtn.setThrottledClickListener(3, ButtonClickHandler(this@VideoTrimmerFragment))
            // In the trimmer done applies the clip's range; in the preview it saves the clips.
            trimDoneBtn.setThrottledClickListener(3) { viewModel.applyChanges() }
            trimPlayButton.setThrottledClickListener(3, PlayPauseClickListener(this@VideoTrimmerFragment))
            trimmerTimelineActionButtonsRecyclerView.adapter = actionsAdapter
            singleTrimmerView.actionCallback = object : TrimmerView.ActionCallback {
                override fun onThumbParamsChanged(params: TrimmerView.ThumbParams) {
                    // The thumbnail request follows the trimmer view's measured image size and
                    // count per screen, spread over the maximum video duration, and the thumbnails
                    // are reloaded for it.
                    viewModel.rangeThumbsRequest = ThumbRequestParams.ThumbsConfig(
                        params.imageWidth, params.imageHeight, params.imagesCountPerScreen.toDouble(),
                        viewModel.timelineLimits.maxVideoDurationMs
                    )
                    viewModel.refreshRangeThumbs()
                }

                // The player pauses while a handle moves and stays where it was let go.
                override fun onTrimRangeChanged(range: Range<Long>, currentMs: Long, isCommitted: Boolean) =
                    viewModel.applyTrimRange(range, currentMs, isCommitted, false)
            }
        }
        // Every observer below uses the view's lifecycle, so it stops when the view is destroyed
        // and is added again for a new view.
        val owner = viewLifecycleOwner
        viewModel.transitionSelections.observe(owner) { actionsAdapter.submitList(it) }
        viewModel.editorState.observe(owner) { state -> showState(state) }
        // A single event, so the same params are not applied again when a new view observes it.
        viewModel.trimmerSetupEvent.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { params: TrimmerParams -> binding.singleTrimmerView.setParams(params) }
        }
        viewModel.rotation.observe(owner) { rotation -> if (rotation != null) binding.singleTrimmerView.thumbsRotation = rotation }
        viewModel.playbackPosition.observe(owner) { position ->
            if (viewModel.editorState.value is EditorState.Trimmer) {
                // Only while trimming; the position is shifted by the range's playFromMs, so 1500
                // with playFromMs 4000 puts the line at 5500, and 1500 with no trim range puts it
                // at 1500.
                binding.singleTrimmerView.setPlayerPosition(position + (viewModel.trimRange?.playFromMs ?: 0L))
            }
        }
        viewModel.timelineState.observe(owner) { result ->
            binding.singleTrimmerTotalTimeView.text = DateUtils.formatElapsedTime(result.durationList.sum() / 1000L)
        }
        viewModel.playbackStatus.observe(owner) { status ->
            binding.trimPlayButton.isActivated = status == PlayState.PLAYING
        }
        viewModel.records.observe(owner) { playlist ->
            if (playlist.videos.isEmpty()) actionCallback?.onTrimRangesEmpty()
        }
        // The observer reads the context and the duration limits when it is built, so it is
        // created here, once the fragment is attached.
        viewModel.saveResultEvent.observe(owner, TrimmerFragmentResultObserver(this))
        owner.lifecycleScope.launch {
            // Collected in the view's lifecycle scope, so collection ends with the view.
            viewModel.rangeThumbsFlow.collect { thumbs -> binding.singleTrimmerView.thumbs = thumbs }
        }
    }

    override fun onDestroyView() {
        // Pauses playback before the view goes, alongside the pause on surfaceDestroyed.
        viewModel.pausePlayer()
        super.onDestroyView()
    }

    private fun onAction(action: TrimmerAction) {
        when (action) {
            // Trimming starts only when there is an active clip; every other action is ignored
            // here.
            TrimmerAction.TRIM -> viewModel.getActiveRecord()?.let { viewModel.dispatchState(EditorState.Trimmer(it)) }
            else -> {}
        }
    }

    /** The trim handles and their length show only while a clip is trimmed. */
    private fun showState(state: EditorState) {
        val trimming = state is EditorState.Trimmer
        binding.singleTrimmerView.setTrimmerState(true)
        binding.singleTrimmerView.visibility = if (trimming) View.VISIBLE else View.INVISIBLE
        binding.singleTrimmerTotalTimeView.visibility = if (trimming) View.VISIBLE else View.INVISIBLE
        // The action buttons show only outside trimming; INVISIBLE rather than GONE keeps each
        // view's space in the layout.
        binding.trimmerTimelineActionButtonsRecyclerView.visibility = if (trimming) View.INVISIBLE else View.VISIBLE
    }
}
