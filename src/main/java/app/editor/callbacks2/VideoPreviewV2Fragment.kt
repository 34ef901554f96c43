/*
 * Shows a preview of the edited video with seek, navigation buttons and a read-only effect board.
 * onAttach finds the host callback and registers a back handler. onViewCreated attaches the
 * surface to the view model's player, starts playback, loads the timeline durations and rewinds
 * when the position is near the end, then wires listeners and LiveData observers. Pausing the
 * fragment stops playback. The seek bar maps its 0–100 progress onto the timeline total, and the
 * board only reports a canvas size fixed to 9:16.
 */
package app.editor.callbacks2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.SurfaceView
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.background.ImageLoader
import app.binding.FragmentVideoPreviewV2Binding
import app.core.ext.replaceContents
import app.ui2.InsetsFragment
import app.ui.UiUtils
import app.video.resolution.VideoRecordRange
import app.view.ObserverAdapter
import app.view.nonNull
import app.view.setThrottledClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.misavia.learning.R
import kotlin.math.abs
import logging.LoggerHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoPreviewV2Fragment : InsetsFragment(R.layout.fragment_video_preview_v2) {

    companion object {
        private const val LOGGER_TAG = "VEV2PreviewFragment"
    }

    /**
     * Implemented by the parent fragment or by the host context; onAttach checks them in that
     * order.
     */
    interface OnActionCallback {
        fun onPreviewFinished()
    }

    /**
     * Built by BindingFactory, which looks up every required view of the layout and throws if any
     * one is missing.
     */
    internal val binding by viewBinding(BindingFactory())

    /**
     * The owner producer returns this fragment, so the view model is scoped to this fragment's own
     * ViewModelStore.
     */
    internal val viewModel: VideoPreviewV2ViewModel by viewModel(
        ownerProducer = FragmentProvider(this),
    )

    /**
     * Stays null when neither the parent fragment nor the context implements OnActionCallback; an
     * error is logged in that case.
     */
    internal var actionCallback: OnActionCallback? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Grab action callback interface
        actionCallback = when {
            // When both implement the interface, the parent fragment is chosen over the context.
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            getContext() is OnActionCallback -> getContext() as OnActionCallback

            else -> {
                val host = getContext()
                val simpleName = VideoPreviewV2Fragment::class.java.simpleName
                when {
                    (host == null) -> {
                        Log.e(simpleName, "Fragment not attached to host", null)
                        LoggerHolder.logger?.log(simpleName, "Fragment not attached to host")
                    }

                    else -> {
                        val message =
                            "Can not get ${OnActionCallback::class.java.simpleName} callback"
                        Log.e(simpleName, message, null)
                        LoggerHolder.logger?.log(simpleName, message)
                    }
                }
                // Having no callback does not stop attachment; the fragment carries on with
                // actionCallback set to null.
                null
            }
        }

        // This fragment is the lifecycle owner, so the dispatcher only uses the callback while the
        // fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped every time the fragment pauses.
        viewModel.setPlaybackState(isPlaying = false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(LOGGER_TAG, "onViewCreated")
        LoggerHolder.logger?.log(LOGGER_TAG, "onViewCreated")
        val holder = binding.surfaceView.holder

        // Attach the preview surface to the player if it is prepared
        Log.d("VEV2PreviewVM", "prepareForPreview")
        LoggerHolder.logger?.log("VEV2PreviewVM", "prepareForPreview")
        val playerStateHelper = viewModel.playerStateHelper
        // setSurface is only called once the player reports it is initialized. Otherwise the
        // playing flag is forced to false, a warning is logged and the surface is left unattached.
        if (playerStateHelper.player?.isInitialized == true) {
            requireNotNull(playerStateHelper.player).setSurface(holder)
        } else {
            playerStateHelper.playingState.value = false
            Log.w("VEV2PlayerStateHelper", "Cannot interact with player: not prepared!", null)
            LoggerHolder.logger?.log(
                "VEV2PlayerStateHelper",
                "Cannot interact with player: not prepared!"
            )
        }
        // Playback is requested after the surface step, whichever branch ran.
        viewModel.setPlaybackState(isPlaying = true)

        val recordRanges: List<VideoRecordRange> = viewModel.videoRanges()
        // The durations must be set before the rewind check below, because that check reads
        // timeline.total.
        viewModel.timeline.setDurations(recordRanges)
        viewModel.activeEffects.replaceContents(viewModel.videoRanges())

        // Rewind when the position is at the end
        if (abs((viewModel.isPlayingLiveData.value ?: 0L) - viewModel.timeline.total) < 100L) {
            // Runs when the observed value is within 100 of timeline.total. For example, 9950
            // against a total of 10000 differs by 50 and seeks to 0. A null value counts as 0, so
            // any total below 100 also rewinds.
            viewModel.playerStateHelper.player?.seek(0, true)
        }

        // Resolved from the Koin scope only on first read, which happens when the board view
        // receives it a few lines below.
        val imageLoader: ImageLoader by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            ComponentResolver(this, FragmentContextProvider(this))
        )

        with(binding) {
            // Gestures are off, so the board only displays effects, and boardCallback ignores
            // every effect event.
            timelineEffectEditorBoardView.gesturesEnabled = false

            timelineEffectEditorBoardView.apply {
                setImageLoader(imageLoader)
                onActionCallback = boardCallback
            }

            // Clips the video surface to its outline shape.
            surfaceView.clipToOutline = true
            surfaceView.setOnClickListener(DismissClickListener(this@VideoPreviewV2Fragment))

            editButton.setThrottledClickListener(3, FragmentCloseLambda(this@VideoPreviewV2Fragment))
            backButton.setThrottledClickListener(3, FragmentDismissLambda(this@VideoPreviewV2Fragment))
            nextButton.setThrottledClickListener(3, SelectionBackClickLambda(this@VideoPreviewV2Fragment))
            playbackSeekbar.setOnSeekBarChangeListener(seekBarListener)
        }

        // Every observer is bound to viewLifecycleOwner, so each is removed when the view is
        // destroyed and added again on the next onViewCreated.
        with(viewModel) {
            isPlayingLiveData.nonNull().observe(
                viewLifecycleOwner,
                ObserverAdapter(PlaybackPositionListener(this@VideoPreviewV2Fragment))
            )
            playerStateHelper.viewPortParams.observe(viewLifecycleOwner, ViewportListener(this@VideoPreviewV2Fragment))
            uiState.observe(viewLifecycleOwner, ProgressUpdateListener(this@VideoPreviewV2Fragment))

            durationFormatter.nonNull().observe(
                viewLifecycleOwner,
                ObserverAdapter(BoardEffectsUpdater(this@VideoPreviewV2Fragment, viewModel))
            )

            isPlaying.observe(
                viewLifecycleOwner,
                PlayButtonVisibility(this@VideoPreviewV2Fragment)
            )

            exportState.nonNull()
                .observe(viewLifecycleOwner, PreviewBackgroundObserver(this@VideoPreviewV2Fragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only canvasSize does any work. It sizes the board for the fixed 9:16 aspect ratio whatever the
     * current resolution is.
     */
    private val boardCallback = object : BoardView.ActionCallback {
        // Recomputed on every read: the current record resolution and the 9:16 ratio go to
        // resolutionCalculator.sizeFor. A change in record resolution is therefore picked up the
        // next time the board asks for its size.
        override val canvasSize: Size
            get() {
            val resolution = viewModel.resolutionProvider.getRecordResolution()
            val aspectRatio = EditorAspectSettings._9_16.aspectRatio
            val size = viewModel.resolutionCalculator.sizeFor(resolution, aspectRatio)
            return size
        }

        // sink everything
        override fun onEffectPressed(effect: ObjectEffect) {}

        override fun onEffectTouched(effect: ObjectEffect?) {}

        override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {}

        override fun onEffectReleased(
            effect: ObjectEffect,
            coordinates: ObjectEffectCoordinatesParams,
        ) {
        }

        override fun onEffectDeleted(effect: ObjectEffect) {}
    }

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only drags by the user seek; progress set from code is ignored here.
            if (fromUser) {
                // total / 100 is computed first in integer math. With a total of 10050 and
                // progress 50, this gives 100 * 50 = 5000. A total under 100 maps every progress
                // value to 0.
                val position = viewModel.timeline.total / 100 * progress
                viewModel.playerStateHelper.player?.seek(position, true)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Playback is held off while the thumb is being dragged.
            viewModel.setPlaybackState(false)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Playback restarts on release only when isPlaying reads true at that moment.
            if (viewModel.isPlaying.value == true) {
                viewModel.setPlaybackState(true)
            }
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling the callback first means the following onBackPressed call skips it. The
            // press then goes to the next enabled handler or to the activity's default, instead of
            // coming back into this one.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * Looks up the views one after another, descending into nested layouts. id always holds the
     * view currently being looked for, so the exception can name the first one that is missing.
     */
    private class BindingFactory : (Fragment) -> FragmentVideoPreviewV2Binding {
        override fun invoke(fragment: Fragment): FragmentVideoPreviewV2Binding {
            val view = fragment.requireView()

            var id = R.id.backButton
            val backButton = UiUtils.findDescendantViewById(R.id.backButton, view) as AppCompatImageButton?
            if (backButton != null) {
                id = R.id.editButton
                val editButton = UiUtils.findDescendantViewById(R.id.editButton, view) as AppCompatButton?
                if (editButton != null) {
                    id = R.id.nextButton
                    val nextButton = UiUtils.findDescendantViewById(R.id.nextButton, view) as AppCompatButton?
                    if (nextButton != null) {
                        id = R.id.playButton
                        val playButton = UiUtils.findDescendantViewById(R.id.playButton, view) as
                            AppCompatImageButton?
                        if (playButton != null) {
                            id = R.id.playbackSeekbar
                            val playbackSeekbar = UiUtils.findDescendantViewById(R.id.playbackSeekbar, view) as
                                AppCompatSeekBar?
                            if (playbackSeekbar != null) {
                                id = R.id.playbackTextView
                                val playbackTextView = UiUtils.findDescendantViewById(R.id.playbackTextView, view) as
                                    AppCompatTextView?
                                if (playbackTextView != null) {
                                    id = R.id.surfaceView
                                    val surfaceView = UiUtils.findDescendantViewById(R.id.surfaceView, view) as
                                        SurfaceView?
                                    if (surfaceView != null) {
                                        id = R.id.timelineEffectEditorBoardView
                                        val timelineEffectEditorBoardView =
                                            UiUtils.findDescendantViewById(
                                                R.id.timelineEffectEditorBoardView,
                                                view,
                                            ) as BoardView?
                                        if (timelineEffectEditorBoardView != null) {
                                            // The root view must itself be a ConstraintLayout. Any
                                            // other root type fails this cast instead of reaching
                                            // the NullPointerException below.
                                            val root = view as ConstraintLayout
                                            return FragmentVideoPreviewV2Binding(
                                                backButton,
                                                editButton,
                                                nextButton,
                                                playButton,
                                                playbackSeekbar,
                                                playbackTextView,
                                                surfaceView,
                                                timelineEffectEditorBoardView,
                                                root,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val missingId = view.resources.getResourceName(id)
            // For example, if editButton is absent, the search stops there with id set to
            // R.id.editButton, and the message names that resource.
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }

    /**
     * Returns the same fragment it was given; it is used as the owner producer of the viewModel
     * delegate.
     */
    private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }
}
