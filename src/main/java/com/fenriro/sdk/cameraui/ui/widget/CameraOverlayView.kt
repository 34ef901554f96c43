/*
 * CameraOverlayView is a camera screen overlay built on ConstraintLayout. It inflates its layout,
 * gathers the children into MainScreenBinding and reads styled attributes for icon pairs,
 * backgrounds and layout options. The host wires in the recording, timer and image providers and
 * the ActionCallback. It then drives the overlay by assigning cameraViewState, whose setter
 * applies an OverlayViewsStates visibility set and sends start, pause or action commands to the
 * providers. The Normal branch looks at the previous state to undo what that state set up. Shared
 * fields such as recordingInProgress, videoDurations, trackDeleteVisible and recordMode decide
 * which buttons show, and the update methods recompute the views from them.
 */
package com.fenriro.sdk.cameraui.ui.widget

import app.camera.ui2.HideBeautyIntensityAction
import app.camera.ui2.HideEffectsPanelAction
import app.camera.ui2.IgnoreBooleanAction
import app.camera.ui2.OverlayTouchListener
import app.camera.ui2.ShowLayoutAction
import app.camera.ui2.ShowLayoutAction2
import app.camera.ui2.UpdateRemainingTimeAction
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isInvisible
import androidx.viewbinding.ViewBindings
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.widget.TitledImageView.DescriptionPosition
import app.ui.binding.ImageTextBinding
import app.ui.binding.MainScreenBinding
import app.camera.ui.CameraUiState
import app.camera.ui.EmptyUnitLambdaA
import app.camera.ui.EmptyUnitLambdaB
import app.camera.ui.EmptyUnitLambdaC
import app.camera.ui.ModeType
import app.camera.ui.OverlayViewsStates
import app.camera.ui.SpeedOption
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.misavia.learning.R
import com.google.android.material.tabs.TabLayout
import app.dispatch.EffectConfigParser
import app.ui2.EffectsAdapter
import app.view.AnimatorUtils
import app.view.IconLoader
import app.view.setFadeVisibility
import app.camera.CameraFacing
import app.effects.ui.TimeFormatter
import logging.LoggerHolder
import app.background.ImageLoader
import app.background.TouchFeedbackHandler
import app.pip.OverlayController
import app.pip.RecorderControl
import app.pip.Ticker
import app.pip.TimerSource
import util.toIndex

/**
 * The defStyleAttr is fixed to 0. Kotlin runs initializers in textual order, so the first init
 * block fills the two binding properties before any property below is initialized, and the second
 * init block can use the binding. Property defaults such as cameraViewState and recordMode are
 * written straight to their backing fields, so their custom setters do not run during
 * construction.
 */
class CameraOverlayView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Assigned once in the first init block and never reassigned. The rest of the class reaches
     * every overlay view through the property names of this binding, and those names decide which
     * view each update method changes.
     */
    val cameraOverlayBinding: MainScreenBinding
    /**
     * Holds the nested config viewer views. The second init block sets its close image, and
     * setCameraInfoText writes its titleText.
     */
    var viewCameraConfigViewerBinding: ImageTextBinding

    init {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why each requireChildView lookup below searches under this.
        LayoutInflater.from(context).inflate(R.layout.view_camera_overlay, this)
        // Each lookup throws NullPointerException with the resource name if the id is absent, so a
        // layout that lacks any of these views fails while the overlay is being constructed, not
        // on first use.
        val beautyIntensityParentView: LinearLayout =
            requireChildView(R.id.beautyIntensityParentView, this)
        val cameraBottomFadeGradient: AppCompatImageView =
            requireChildView(R.id.cameraBottomFadeGradient, this)
        val cameraEffectsLabel: TextView = requireChildView(R.id.cameraEffectsLabel, this)
        val cameraEffectsListContainerView: LinearLayout =
            requireChildView(R.id.cameraEffectsListContainerView, this)
        val cameraEffectsParentView: LinearLayout =
            requireChildView(R.id.cameraEffectsParentView, this)
        val cameraEffectsRv: RecyclerView = requireChildView(R.id.cameraEffectsRv, this)
        val cameraGesturesView: CameraGesturesView =
            requireChildView(R.id.cameraGesturesView, this)
        val cameraOverlayBackView: TitledImageView =
            requireChildView(R.id.cameraOverlayBackView, this)
        val cameraOverlayBeautyBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayBeautyBtn, this)
        val cameraOverlayCameraFpsView: TextView =
            requireChildView(R.id.cameraOverlayCameraFpsView, this)
        val cameraOverlayColorEffectsBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayColorEffectsBtn, this)
        val cameraOverlayDebugBtn: TextView = requireChildView(R.id.cameraOverlayDebugBtn, this)
        val cameraOverlayDeleteLastBtn: AppCompatImageView =
            requireChildView(R.id.cameraOverlayDeleteLastBtn, this)
        val cameraOverlayExposureInfo: TextView =
            requireChildView(R.id.cameraOverlayExposureInfo, this)
        val cameraOverlayFlashlightBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayFlashlightBtn, this)
        val cameraOverlayGalleryBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayGalleryBtn, this)
        val cameraOverlayGalleryTv: TextView = requireChildView(R.id.cameraOverlayGalleryTv, this)
        val cameraOverlayGreenScreenBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayGreenScreenBtn, this)
        val cameraOverlayLeftBottomIconsContainer: LinearLayout =
            requireChildView(R.id.cameraOverlayLeftBottomIconsContainer, this)
        val cameraOverlayMasksBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayMasksBtn, this)
        val cameraOverlayMusicBottomBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayMusicBottomBtn, this)
        val cameraOverlayMusicDeleteBtn: ImageView =
            requireChildView(R.id.cameraOverlayMusicDeleteBtn, this)
        val cameraOverlayMusicTopBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayMusicTopBtn, this)
        val cameraOverlayMusicTopBtnBackground: View =
            requireChildView(R.id.cameraOverlayMusicTopBtnBackground, this)
        val cameraOverlayMuteMicBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayMuteMicBtn, this)
        val cameraOverlayNextBtn: TextView = requireChildView(R.id.cameraOverlayNextBtn, this)
        val cameraOverlayPipBtn: TitledImageView = requireChildView(R.id.cameraOverlayPipBtn, this)
        val cameraOverlayRecordButtonContainer: FrameLayout =
            requireChildView(R.id.cameraOverlayRecordButtonContainer, this)
        val cameraOverlayRemainingTime: TextView =
            requireChildView(R.id.cameraOverlayRemainingTime, this)
        val cameraOverlayRenderFpsView: TextView =
            requireChildView(R.id.cameraOverlayRenderFpsView, this)
        val cameraOverlaySpeedBtn: TitledImageView =
            requireChildView(R.id.cameraOverlaySpeedBtn, this)
        val cameraOverlaySpeedPickerParentView: LinearLayout =
            requireChildView(R.id.cameraOverlaySpeedPickerParentView, this)
        val cameraOverlaySpeedPickerView: ItemPickerView =
            requireChildView(R.id.cameraOverlaySpeedPickerView, this)
        val cameraOverlaySwitchBtn: TitledImageView =
            requireChildView(R.id.cameraOverlaySwitchBtn, this)
        val cameraOverlayTimeLineRecorderView: TimeLineRecorderView =
            requireChildView(R.id.cameraOverlayTimeLineRecorderView, this)
        val cameraOverlayTimerBtn: TitledImageView =
            requireChildView(R.id.cameraOverlayTimerBtn, this)
        val cameraOverlayTimerContainer: FrameLayout =
            requireChildView(R.id.cameraOverlayTimerContainer, this)
        val cameraOverlayTopRightIconsContainer: CustomIconsContainerLayout =
            requireChildView(R.id.cameraOverlayTopRightIconsContainer, this)
        val cameraTopFadeGradient: AppCompatImageView =
            requireChildView(R.id.cameraTopFadeGradient, this)
        val guidelineLeft: Guideline = requireChildView(R.id.guidelineLeft, this)
        val guidelineRight: Guideline = requireChildView(R.id.guidelineRight, this)
        val intensityContainer: ConstraintLayout = requireChildView(R.id.intensityContainer, this)
        val intensityName: TextView = requireChildView(R.id.intensityName, this)
        val intensitySeekBar: AppCompatSeekBar = requireChildView(R.id.intensitySeekBar, this)
        val intensityValue: TextView = requireChildView(R.id.intensityValue, this)
        val lutIntensityContainer: LinearLayoutCompat =
            requireChildView(R.id.lutIntensityContainer, this)
        val lutIntensitySeekBar: AppCompatSeekBar =
            requireChildView(R.id.lutIntensitySeekBar, this)
        val lutIntensityValue: TextView = requireChildView(R.id.lutIntensityValue, this)
        val recordModeTabLayout: TabLayout = requireChildView(R.id.recordModeTabLayout, this)
        val timeIntervalBtn: AppCompatTextView = requireChildView(R.id.timeIntervalBtn, this)
        val viewCameraConfigViewer: View = requireChildView(R.id.viewCameraConfigViewer, this)
        // These children are looked up inside viewCameraConfigViewer rather than this, so their
        // ids only need to exist within that nested layout.
        val cameraConfigViewerCloseView: AppCompatImageView =
            requireChildView(R.id.cameraConfigViewerCloseView, viewCameraConfigViewer)
        // An unchecked cast: construction throws ClassCastException if the config viewer root is
        // not a LinearLayout.
        val cameraConfigViewerRoot = viewCameraConfigViewer as LinearLayout
        val cameraConfigViewerText: TextView =
            requireChildView(R.id.cameraConfigViewerText, viewCameraConfigViewer)
        val configViewerBinding = ImageTextBinding(
            cameraConfigViewerCloseView, cameraConfigViewerRoot, cameraConfigViewerText
        )
        // Arguments are positional, so their order must match the MainScreenBinding constructor.
        // Swapping two views of the same type would still compile but would wire the wrong view to
        // a binding property.
        cameraOverlayBinding = MainScreenBinding(
            this, beautyIntensityParentView, cameraBottomFadeGradient, cameraEffectsLabel,
            cameraEffectsListContainerView, cameraEffectsParentView, cameraEffectsRv,
            cameraGesturesView, cameraOverlayBackView, cameraOverlayBeautyBtn,
            cameraOverlayCameraFpsView, cameraOverlayColorEffectsBtn, cameraOverlayDebugBtn,
            cameraOverlayDeleteLastBtn, cameraOverlayExposureInfo, cameraOverlayFlashlightBtn,
            cameraOverlayGalleryBtn, cameraOverlayGalleryTv, cameraOverlayGreenScreenBtn,
            cameraOverlayLeftBottomIconsContainer, cameraOverlayMasksBtn,
            cameraOverlayMusicBottomBtn, cameraOverlayMusicDeleteBtn, cameraOverlayMusicTopBtn,
            cameraOverlayMusicTopBtnBackground, cameraOverlayMuteMicBtn, cameraOverlayNextBtn,
            cameraOverlayPipBtn, cameraOverlayRecordButtonContainer, cameraOverlayRemainingTime,
            cameraOverlayRenderFpsView, cameraOverlaySpeedBtn, cameraOverlaySpeedPickerParentView,
            cameraOverlaySpeedPickerView, cameraOverlaySwitchBtn,
            cameraOverlayTimeLineRecorderView, cameraOverlayTimerBtn, cameraOverlayTimerContainer,
            cameraOverlayTopRightIconsContainer, cameraTopFadeGradient, guidelineLeft,
            guidelineRight, intensityContainer, intensityName, intensitySeekBar, intensityValue,
            lutIntensityContainer, lutIntensitySeekBar, lutIntensityValue, recordModeTabLayout,
            timeIntervalBtn, configViewerBinding
        )
        // Kept as its own property so setCameraInfoText and the second init block can reach the
        // config viewer without going through cameraOverlayBinding.
        viewCameraConfigViewerBinding = configViewerBinding
    }

    /**
     * Supplied by the host. Every use in this class goes through a safe call, so while it is null
     * the StartRecord durations fall back to 0L, isNextEnabled counts as false and the callbacks
     * are skipped.
     */
    var actionCallback: ActionCallback? = null
    /**
     * Set by setRecordingAnimationProvider. Until then, every record command and action event in
     * the state setter and in updateRecordingAnimation is silently dropped.
     */
    internal var recordingAnimationProvider: OverlayController? = null
    /**
     * Set by setTimerAnimationProvider. The two timer states configure it, and the Normal branch
     * cancels it when leaving them.
     */
    internal var timerAnimationProvider: RecorderControl? = null
    private var imageLoader: ImageLoader? = null
    private var timerStateProvider: TimerSource? = null
    internal var timerUpdateProvider: Ticker? = null
    private var actionPerIntervalHandler: TouchFeedbackHandler? = null
    /**
     * Chooses which speed icon map setRecordingSpeedIcon reads from: speedIconsAlternate while the
     * picker is shown, speedIconsNormal otherwise.
     */
    internal var speedPickerVisible = false
    /**
     * The last speed passed to setRecordingSpeedIcon. It stays null until a speed is chosen, and
     * while null setSpeedPickerVisible does not touch the icon.
     */
    private var recordingSpeed: SpeedOption? = null
    /**
     * Set to true on entering the two recording states and by the provider's preview callback. It
     * is cleared only when the state returns to Normal from those states. While it is true,
     * applyVisibility hides tabTitle, and RecordingVideo skips sending a second StartRecord.
     */
    internal var recordingInProgress = false
    /**
     * Set through setTrackDeleteVisibility. It is combined with button visibility to show
     * recordButtonIcon, and it also counts as a first item in updateMusicTrackVisibility.
     */
    private var trackDeleteVisible = false
    /**
     * Null means no recording yet. setVideoDurations collapses an empty list to null after using
     * it, RecordingVideo seeds listOf(0L) when it is null, and the list survives configuration
     * changes through the saved Bundle.
     */
    private var videoDurations: List<Long>? = null
    /**
     * Both facing flags are set from the same comparison in setCameraFacing. This one chooses the
     * switch icon and content description, while backCameraActive gates the flashlight button's
     * visibility.
     */
    private var cameraFacingBack = false
    private var backCameraActive = false
    internal var durationFormatter: TimeFormatter? = null
    private var timeLineDurationFormatter: TimeFormatter? = null

    // State
    internal var beautyEnabled = false
    internal var greenScreenEnabled = false
    internal var flashlightOn = false
    private var muteMicEnabled = false
    private var maskApplied = false
    private var colorEffectApplied = false
    internal var lutIntensityEnabled = false
    internal var selectedMusic: String? = null
    private var lastValue: Float = 0.0f
    /**
     * True while a photo capture state is active. onInterceptTouchEvent then defers straight to
     * the default handling, so the outside-tap dismissal below is skipped until the state returns
     * to Normal.
     */
    private var interactionLocked: Boolean = false

    var supportsFlashlight = false
    var supportsMuteMic = false
    var supportsPip = false
    /**
     * The setter only stores the value. setVideoDurations reads the flag the next time it runs, so
     * changing it does not refresh muteMicIcon by itself.
     */
    var supportsMultiRecords: Boolean = false
        set(value) {
            field = value
        }
    var supportsGallery = true
    var supportsAllRecordingMode = true
    var supportsMaxDurationSwitcher = true
    /**
     * Both maps are filled in the second init block, keyed by SpeedOption in X05, X1, X2, X3
     * order. A speed missing from a map leaves the lutButton icon unchanged.
     */
    private val speedIconsNormal = linkedMapOf<SpeedOption, Int>()
    private val speedIconsAlternate = linkedMapOf<SpeedOption, Int>()
    /**
     * Handed to the timer provider as its source in both timer states. Its completeOnEnd is set to
     * true for the video timer and false for the photo timer before each use.
     */
    private val timerCallback = CameraOverlayTimerAnimatorListener(this)
    private var lastActionTime = -1L
    /**
     * The adapter for the horizontal effects list. updateEffects feeds it, getEffectTypeId reads
     * its first item, and setImageLoader and setCheckedEffectActionCallback configure it.
     */
    internal val effectsAdapter = EffectsAdapter(R.layout.item_camera_effect)

    /**
     * Each branch runs while the backing field still holds the previous state, because the new
     * value is stored only at the end. This lets the Normal branch's when (cameraViewState) tear
     * down what the previous state set up: for example, ToggleMasks followed by Normal applies
     * Normal's visibility and then slides rightPanel out with HideEffectsPanelAction. Assigning
     * the same state again re-runs its branch.
     */
    var cameraViewState: CameraUiState = CameraUiState.Normal()
        set(value) {
            if (value is CameraUiState.ApplyingBeauty) {
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                    // Shows the seek bar's current progress as a percentage, then attaches
                    // beautySeekbarListener. The listener is detached again when the state returns
                    // to Normal.
                    beautyValueText.text = context.getString(
                        R.string.number_percent, beautySeekBar.progress
                    )
                    beautySeekBar.setOnSeekBarChangeListener(beautySeekbarListener)
                    // Offsets the top bar by its own measured height before it is animated back.
                    // If the bar has not been measured yet, measuredHeight is 0 and there is no
                    // offset.
                    topBar.translationY =
                        topBar.measuredHeight * 1f

                    val slideInAnimator =
                        AnimatorUtils.slideOut(topBar)
                    // Runs the single animator for ANIMATION_DURATION (250 ms) and passes
                    // ShowLayoutAction(topBar), an empty lambda and IgnoreBooleanAction as its
                    // callbacks.
                    AnimatorUtils.playAll(
                        arrayOf<Animator>(slideInAnimator),
                        ANIMATION_DURATION,
                        ShowLayoutAction(topBar),
                        EmptyUnitLambdaA,
                        IgnoreBooleanAction
                    )
                }
            } else if (value is CameraUiState.ToggleMasks) {
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                    // The panel title is set before showEffectsPanel starts the slide.
                    // ToggleColorEffects below follows the same path with the LUT title.
                    titleText.setText(R.string.label_camera_effects_mask)
                    showEffectsPanel()
                }
            } else if (value is CameraUiState.ToggleColorEffects) {
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                    titleText.setText(R.string.label_camera_effects_luts)
                    showEffectsPanel()
                }
            } else if (value is CameraUiState.PipSettingsOpen) {
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.IdleState) {
                // The only branch that does not call applyVisibility. Views outside the speed
                // picker keep whatever visibility the previous state gave them.
                setSpeedPickerVisible(true)
            } else if (value is CameraUiState.TimerOpen) {
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.RecordingVideo) {

                // Seeds a single zero duration only when the delete control is hidden and nothing
                // is recorded. After that, hasNoVideoDurations returns false, and
                // updateMusicTrackVisibility no longer takes its early return.
                if (!trackDeleteVisible && videoDurations == null) {
                    Log.d(TAG, "Add empty recording")
                    LoggerHolder.logger?.log(TAG, "Add empty recording")
                    videoDurations = listOf(0L)
                }
                // Guarded so that re-assigning RecordingVideo while a recording is in progress
                // does not send StartRecord again. With no callback, both durations passed are 0L.
                if (!recordingInProgress) {
                    recordingInProgress = true
                    recordingAnimationProvider?.handleRecordCommand(
                        OverlayController.RecordCommand.StartRecord(
                            actionCallback?.maxDuration ?: 0L,
                            actionCallback?.remainingDuration ?: 0L
                        )
                    )
                }
                actionCallback?.onDeleteLast()

                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.RecordingWithTimerVideo) {
                // Unlike RecordingVideo, the timer variant marks recording and sends StartRecord
                // on every entry, without checking recordingInProgress first.
                recordingInProgress = true
                recordingAnimationProvider?.handleRecordCommand(
                    OverlayController.RecordCommand.StartRecord(
                        actionCallback?.maxDuration ?: 0L,
                        actionCallback?.remainingDuration ?: 0L
                    )
                )
                cameraOverlayBinding.apply {
                    // previewContainer holds the view added by setTimerAnimationProvider. It is
                    // shown first, then the source is set before the duration, and
                    // value.timerEntry is passed as that duration.
                    previewContainer.isVisible = true
                    timerCallback.completeOnEnd = true
                    timerAnimationProvider?.let {
                        it.setSource(timerCallback)
                        it.setDuration(value.timerEntry)
                    }
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.CapturingPhoto) {
                // Locks the overlay's own touch handling for the capture. The Normal branch
                // unlocks it when leaving CapturingPhoto.
                interactionLocked = true
                recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Dismiss.instance)
                cameraOverlayBinding.apply {
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.CapturingWithTimerPhoto) {
                // The photo timer variant sends Retry instead of Dismiss and sets completeOnEnd to
                // false, unlike the video timer's true.
                interactionLocked = true
                recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Retry.instance)
                cameraOverlayBinding.apply {
                    previewContainer.isVisible = true
                    timerCallback.completeOnEnd = false
                    timerAnimationProvider?.let {
                        it.setSource(timerCallback)
                        it.setDuration(value.timerEntry)
                    }
                    applyVisibility(value.states)
                }
            } else if (value is CameraUiState.Normal) {
                cameraOverlayBinding.apply {
                    // Normal's visibility set is applied before the teardown below, so the
                    // teardown animations and commands run against views already set to their
                    // Normal visibility.
                    applyVisibility(value.states)
                    when (cameraViewState) {
                        is CameraUiState.ApplyingBeauty -> {
                            // Detaching the listener first stops seek bar changes made after
                            // leaving beauty from reaching beautySeekbarListener.
                            beautySeekBar.setOnSeekBarChangeListener(null)
                            val slideOutAnimator =
                                AnimatorUtils.slideIn(topBar)
                            AnimatorUtils.playAll(
                                arrayOf<Animator>(slideOutAnimator),
                                ANIMATION_DURATION,
                                EmptyUnitLambdaC,
                                HideBeautyIntensityAction(this@CameraOverlayView),
                                IgnoreBooleanAction
                            )
                        }

                        is CameraUiState.ToggleMasks,
                        is CameraUiState.ToggleColorEffects -> {
                            // ToggleMasks and ToggleColorEffects share one exit path, which slides
                            // rightPanel with HideEffectsPanelAction among the callbacks.
                            val slideOutAnimator =
                                AnimatorUtils.slideIn(rightPanel)
                            AnimatorUtils.playAll(
                                arrayOf<Animator>(slideOutAnimator), ANIMATION_DURATION,
                                EmptyUnitLambdaA,
                                HideEffectsPanelAction(this@CameraOverlayView),
                                IgnoreBooleanAction
                            )
                        }
                        is CameraUiState.IdleState -> {
                            // Undoes IdleState, which only showed the speed picker.
                            setSpeedPickerVisible(false)
                        }
                        is CameraUiState.CapturingPhoto -> {
                            interactionLocked = false
                            recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Close.instance)
                        }
                        is CameraUiState.CapturingWithTimerPhoto -> {
                            // Order matters here: the timer is cancelled before input is unlocked,
                            // and Skip is sent before Close to the recording provider.
                            timerAnimationProvider?.cancel()
                            interactionLocked = false
                            recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Skip.instance)
                            recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Close.instance)
                        }
                        is CameraUiState.RecordingVideo -> {
                            // Cleared before the pause command, so applyVisibility no longer
                            // forces tabTitle hidden.
                            recordingInProgress = false
                            recordingAnimationProvider?.handleRecordCommand(
                                OverlayController.RecordCommand.PauseRecord.instance
                            )
                        }

                        is CameraUiState.RecordingWithTimerVideo -> {
                            // The timer recording exit also cancels the timer. It then calls
                            // updateTimeIntervalButton after clearing recordingInProgress, so
                            // tabTitle is recomputed from durations, pip and mode. The plain
                            // RecordingVideo exit does not make this call.
                            timerAnimationProvider?.cancel()
                            recordingInProgress = false
                            recordingAnimationProvider?.handleRecordCommand(
                                OverlayController.RecordCommand.PauseRecord.instance
                            )
                            updateTimeIntervalButton()
                        }
                        else -> Unit
                    }

                }
            }
            // Stored last so that every branch above, especially Normal's when, sees the previous
            // state.
            field = value
        }

    var supportsSpeedRecording: Boolean = true
    var supportsExternalMusic: Boolean = true
    var supportsSwitchFacing = true
    var supportRemainingTime = false
    var supportsAudioForPhoto = true
    /**
     * Defaults to UpdateRemainingTimeAction bound to this view, and the host may replace it.
     */
    var remainingTimeListener: ((Long) -> Unit) = UpdateRemainingTimeAction(this)

    /**
     * The default is written without running the setter. Each later assignment re-runs
     * applyRecordModeState. Checks throughout the class compare against ModeB.INSTANCE with ==, so
     * any other mode value takes the non-ModeB branch.
     */
    var recordMode: ModeType = ModeType.ModeB.INSTANCE
        set(value) {
            field = value
            applyRecordModeState()
        }

    /**
     * A single Rect reused by onInterceptTouchEvent, so no Rect is allocated per touch event.
     */
    private val hitRect = Rect()
    private val recordingProgressModel = EffectConfigParser
    /**
     * Attached to the beauty seek bar only while cameraViewState is ApplyingBeauty.
     */
    val beautySeekbarListener: SeekBar.OnSeekBarChangeListener =
        CameraOverlayPercentListener(this, context)

    /**
     * Every assignment forwards the value to the timeline as a Long, with no range check here.
     */
    var videoRecordingProgress = 0
        set(value) {
            field = value
            cameraOverlayBinding.timeline.setRecordingProgress(value.toLong())
        }

    // Icons
    private val beautyIcons: IntArray
    private val greenScreenIcons: IntArray
    private val flashlightIcons: IntArray
    private val maskIcons: IntArray
    private val pipIcons: IntArray
    private val musicIcons: IntArray
    private val cameraSwitchIcons: IntArray
    private val colorEffectIcons: IntArray
    private val muteMicIcons: IntArray
    internal val actionIconSize: Float
    private val recordIconRes: Int
    private val recordIconActiveRes: Int
    private val musicButtonMode: MusicButtonPosition
    internal val descriptionEnabled: Boolean
    /**
     * Read from its attribute with a default of true. When false, setCameraFacing still swaps the
     * icon and description but skips the rotation.
     */
    private val animateCameraSwitch: Boolean // Default true
    private val speedPickerBackground: Int

    /**
     * Reads every styled attribute before attributes.recycle() is called. Any new attribute read
     * must stay above that call. Icon attributes fall back to R.drawable.ic_default, and most
     * backgrounds fall back to 0.
     */
    init {
        // With clipChildren off, children may draw outside their own bounds, which the slide and
        // rotation animations can rely on.
        setClipChildren(false)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CameraOverlayView)
        val maskActive = attributes.getResourceId(20, R.drawable.ic_default)
        maskIcons = intArrayOf(attributes.getResourceId(19, R.drawable.ic_default), maskActive)

        // Resolves the theme's action button style and reads its descriptionPosition, with 3 as
        // the fallback when the attribute is absent.
        val actionButtonStyle =
            with(IconLoader) { context.resolveThemeResourceId(R.attr.cameraActionButtonStyle) }
        val styleAttributes = ContextThemeWrapper(context, actionButtonStyle)
            .obtainStyledAttributes(intArrayOf(R.attr.descriptionPosition))
        val position = styleAttributes.getInt(0, 3)
        styleAttributes.recycle()
        // first throws NoSuchElementException if no DescriptionPosition has that ordinal. The
        // music position below uses firstOrNull with a fallback instead.
        val descriptionPosition = DescriptionPosition.values().first { it.ordinal == position }
        val iconStartMargin = getContext().resources
            .getDimensionPixelSize(R.dimen.camera_action_icon_start_margin)
        // The end guide gets the icon margin in every case. Both branches below add the same two
        // constraints, and the else branch also sets the spacer's gravity to START.
        cameraOverlayBinding.endGuide.setGuidelineEnd(iconStartMargin)
        when (descriptionPosition) {
            DescriptionPosition.BELOW -> {
                cameraOverlayBinding.startGuide.setGuidelineBegin(iconStartMargin)
                // clone copies the children's current constraints from this layout, connect adds
                // to them, and applyTo writes them back. Without the clone, applyTo would drop the
                // constraints set in the XML.
                ConstraintSet().apply {
                    clone(this@CameraOverlayView)
                    connect(
                        cameraOverlayBinding.spacer.id,
                        ConstraintSet.START,
                        cameraOverlayBinding.startGuide.id,
                        ConstraintSet.START
                    )
                    connect(
                        cameraOverlayBinding.iconsContainer.id,
                        ConstraintSet.END,
                        cameraOverlayBinding.endGuide.id,
                        ConstraintSet.END
                    )
                    applyTo(this@CameraOverlayView)
                }
            }
            else -> {
                cameraOverlayBinding.startGuide.setGuidelineBegin(iconStartMargin)
                cameraOverlayBinding.spacer.gravity = Gravity.START
                ConstraintSet().apply {
                    clone(this@CameraOverlayView)
                    connect(
                        cameraOverlayBinding.spacer.id,
                        ConstraintSet.START,
                        cameraOverlayBinding.startGuide.id,
                        ConstraintSet.START
                    )
                    connect(
                        cameraOverlayBinding.iconsContainer.id,
                        ConstraintSet.END,
                        cameraOverlayBinding.endGuide.id,
                        ConstraintSet.END
                    )
                    applyTo(this@CameraOverlayView)
                }
            }
        }

        val beautyActive = attributes.getResourceId(6, R.drawable.ic_default)
        beautyIcons = intArrayOf(attributes.getResourceId(5, R.drawable.ic_default), beautyActive)
        val greenScreenActive = attributes.getResourceId(18, R.drawable.ic_default)
        greenScreenIcons =
            intArrayOf(attributes.getResourceId(17, R.drawable.ic_default), greenScreenActive)
        val flashlightActive = attributes.getResourceId(14, R.drawable.ic_default)
        flashlightIcons =
            intArrayOf(attributes.getResourceId(13, R.drawable.ic_default), flashlightActive)
        val pipActive = attributes.getResourceId(28, R.drawable.ic_default)
        pipIcons = intArrayOf(attributes.getResourceId(27, R.drawable.ic_default), pipActive)
        val musicActive = attributes.getResourceId(22, R.drawable.ic_default)
        musicIcons = intArrayOf(attributes.getResourceId(21, R.drawable.ic_default), musicActive)
        val cameraSwitchActive = attributes.getResourceId(9, R.drawable.ic_default)
        cameraSwitchIcons =
            intArrayOf(attributes.getResourceId(8, R.drawable.ic_default), cameraSwitchActive)
        val colorEffectActive = attributes.getResourceId(11, R.drawable.ic_default)
        colorEffectIcons =
            intArrayOf(attributes.getResourceId(10, R.drawable.ic_default), colorEffectActive)
        val muteMicActive = attributes.getResourceId(26, R.drawable.ic_default)
        muteMicIcons = intArrayOf(attributes.getResourceId(25, R.drawable.ic_default), muteMicActive)

        // Each speed has a normal and an alternate resource. They are stored in the two maps in
        // SpeedOption order so that setRecordingSpeedIcon can look them up by key.
        val speedIconNormal05X = attributes.getResourceId(29, R.drawable.ic_default)
        val speedIconNormal1X = attributes.getResourceId(31, R.drawable.ic_default)
        val speedIconNormal2X = attributes.getResourceId(33, R.drawable.ic_default)
        val speedIconNormal3X = attributes.getResourceId(35, R.drawable.ic_default)
        val speedIconActive05X = attributes.getResourceId(30, R.drawable.ic_default)
        val speedIconActive1X = attributes.getResourceId(32, R.drawable.ic_default)
        val speedIconActive2X = attributes.getResourceId(34, R.drawable.ic_default)
        val speedIconActive3X = attributes.getResourceId(36, R.drawable.ic_default)
        speedIconsNormal[SpeedOption.X05] = speedIconNormal05X
        speedIconsNormal[SpeedOption.X1] = speedIconNormal1X
        speedIconsNormal[SpeedOption.X2] = speedIconNormal2X
        speedIconsNormal[SpeedOption.X3] = speedIconNormal3X
        speedIconsAlternate[SpeedOption.X05] = speedIconActive05X
        speedIconsAlternate[SpeedOption.X1] = speedIconActive1X
        speedIconsAlternate[SpeedOption.X2] = speedIconActive2X
        speedIconsAlternate[SpeedOption.X3] = speedIconActive3X
        // timer
        val timerIcon = attributes.getResourceId(38, R.drawable.ic_default)
        // The timer attribute sets confirmButton's image. The next attribute is applied to both
        // galleryButton and the config viewer's image view.
        cameraOverlayBinding.confirmButton.setImageResource(timerIcon)
        val closeIcon = attributes.getResourceId(4, R.drawable.ic_default)
        val configViewerBinding = viewCameraConfigViewerBinding
        cameraOverlayBinding.galleryButton.setImageResource(closeIcon)
        configViewerBinding.imageView.setImageResource(closeIcon)
        // delete last
        val deleteLastIcon = attributes.getResourceId(37, R.drawable.ic_default)
        cameraOverlayBinding.muteMicIcon.setImageResource(deleteLastIcon)

        recordIconRes = attributes.getResourceId(12, R.drawable.ic_default)
        // Unlike the icon pairs, the record active icon falls back to 0 and actionIconSize falls
        // back to 0f when the attribute is absent.
        recordIconActiveRes = attributes.getResourceId(15, 0)
        actionIconSize = attributes.getDimension(16, 0f)

        val imageTopFadeGradient = attributes.getResourceId(2, 0)
        // These images are optional. Only a nonzero resource sets the image and makes the view
        // VISIBLE, otherwise the view keeps its inflated visibility.
        if (imageTopFadeGradient != 0) {
            cameraOverlayBinding.backButton.apply {
                setImageResource(imageTopFadeGradient)
                visibility = View.VISIBLE
            }
        }
        val imageBottomFadeGradient = attributes.getResourceId(1, 0)
        if (imageBottomFadeGradient != 0) {
            cameraOverlayBinding.closeButton.apply {
                setImageResource(imageBottomFadeGradient)
                visibility = View.VISIBLE
            }
        }
        // music container
        val musicPosition = attributes.getInt(23, 0)
        // An attribute value with no matching ordinal falls back to BOTTOM. The button hidden
        // below is the one musicIconView does not return for that mode: BOTTOM hides
        // switchCameraButton and uses effectsButton, and TOP does the reverse.
        musicButtonMode = MusicButtonPosition.values().firstOrNull { it.ordinal == musicPosition }
            ?: MusicButtonPosition.BOTTOM
        when (musicButtonMode) {
            MusicButtonPosition.BOTTOM -> cameraOverlayBinding.switchCameraButton.isVisible = false
            MusicButtonPosition.TOP -> cameraOverlayBinding.effectsButton.isVisible = false
        }

        descriptionEnabled = attributes.getBoolean(24, false)

        // background
        val background = attributes.getResourceId(0, 0)
        cameraOverlayBinding.apply {
            rightPanel.setBackgroundResource(background)
            topBar.setBackgroundResource(background)
        }
        val actionBackground = attributes.getResourceId(3, 0)
        cameraOverlayBinding.bottomPanel.setBackgroundResource(actionBackground)
        animateCameraSwitch = attributes.getBoolean(7, true)
        speedPickerBackground = attributes.getResourceId(39, R.drawable.bg_rounded_speed_option)

        attributes.recycle()

        // lutButton starts with the normal X1 speed icon, even though recordingSpeed is still
        // null.
        speedIconsNormal[SpeedOption.X1]?.let {
            cameraOverlayBinding.lutButton.setImageResource(it)
        }
        // Brings every toggle button in line with the default false flags before any setter runs.
        // The providers are still null here, so updateRecordingAnimation sends nothing.
        updateMusicIcon()
        updateBeautyButton()
        updateGreenScreenButton()
        updateFlashlightButton()
        cameraOverlayBinding.apply {
            pipButton.setImageResource(pipIcons[false.toIndex()])
            pipButton.isActivated = false
        }
        updateMaskButton()
        cameraOverlayBinding.apply {
            closeEffectsButton.setImageResource(
                cameraSwitchIcons[cameraFacingBack.toIndex()]
            )
        }
        updateColorEffectButton()
        updateMuteMicButton()
        updateSpeedButtons()
        updateRecordingAnimation()

        // speedPicker actions
        val speedOptions = SpeedOption.values().map {
            (with(IconLoader) { context.layoutInflater() }.inflate(
                R.layout.item_speed_picker, cameraOverlayBinding.effectPicker, false
            ) as TextView).apply {
                // The SpeedOption tag is what setSpeed matches through setSelectedByTag, so each
                // picker item must keep it.
                tag = it
                setText(it.labelRes)
            }
        }
        // Only the first option gets the picker background at construction. Later changes are left
        // to CameraSpeedSelectionListener and ItemPickerView.
        speedOptions.first().setBackgroundResource(speedPickerBackground)
        cameraOverlayBinding.effectPicker.apply {
            setItems(speedOptions)
            changeCallback = CameraSpeedSelectionListener(this@CameraOverlayView)
        }
        // A horizontal layout with the item animator turned off, so list updates from submitList
        // are not animated.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        cameraOverlayBinding.effectsRecycler.apply {
            setLayoutManager(layoutManager)
            adapter = effectsAdapter
            itemAnimator = null
        }

        // The LUT seek bar listener gets the binding directly, so it can update views without
        // going through this class's methods.
        cameraOverlayBinding.lutSeekBar.setOnSeekBarChangeListener(
            CameraOverlaySeekListener(this, cameraOverlayBinding)
        )
    }

    // Looks up a required child view and fails with the missing view's resource name.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> requireChildView(id: Int, root: View): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )

    /**
     * Maps OverlayViewsStates fields onto views. Boolean fields use isVisible, which gives GONE
     * when false, while recordingModeState, timelineRecorderState and closeState are raw
     * visibility values. The later lines read switchCameraButton's visibility, so they depend on
     * the music update made earlier in this method.
     */
    fun applyVisibility(states: OverlayViewsStates) {
        cameraOverlayBinding.apply {
            // tabTitle is only hidden here while recording and is never shown here.
            // updateTimeIntervalButton is what brings it back.
            if (recordingInProgress) {
                tabTitle.isVisible = false
            }
            cameraContainer.isVisible = states.recordBtnState
            // states.speedState overrides whatever updateSpeedButtons last decided for lutButton
            // and bottomPanel.
            lutButton.isVisible = states.speedState
            bottomPanel.isVisible = states.speedState
            if (states.supportsAudioSelectionState) {
                // Passing videoDurations == null means the early return in
                // updateMusicTrackVisibility is never taken from here. With null durations the
                // flag is true, and with a list such as [1200] the durations are not null.
                updateMusicTrackVisibility(videoDurations == null)
            } else {
                this@CameraOverlayView.musicIconView.visibility = View.GONE
            }

            // recordButton mirrors switchCameraButton's visibility, and recordButtonIcon also
            // requires trackDeleteVisible. setTrackDeleteVisibility recomputes the second one the
            // same way.
            recordButton.isVisible =
                switchCameraButton.visibility == View.VISIBLE
            recordButtonIcon.isVisible =
                switchCameraButton.visibility == View.VISIBLE && trackDeleteVisible
            flipButton.isVisible = states.microphoneState
            pipButton.isVisible = states.pipState
            tabLayout.visibility = states.recordingModeState
            flashText.isVisible = states.debugInfoState
            speedText.isVisible = states.debugInfoState
            beautyText.isVisible = states.debugInfoState
            muteMicText.isVisible = states.debugInfoState
            confirmButton.isVisible = states.timerState
            closeEffectsButton.isVisible = states.cameraSwitchState
            musicButton.isVisible = states.flashlightState
            timeline.visibility = states.timelineRecorderState
            flashButton.isVisible = states.beautyState
            timerButton.isVisible = states.masksState
            speedButton.isVisible = states.greenScreenState
            beautyButton.isVisible = states.colorsState
            muteMicIcon.isVisible = states.deleteLastState
            greenScreenButton.isVisible = states.galleryState
            greenScreenText.isVisible = states.galleryState
            recordText.isVisible = states.nextState
            galleryButton.visibility = states.closeState
            leftPanel.isVisible = states.effectsRecyclerState
            mainLayout.isVisible = states.intensitySeekBarState
        }
    }

    /**
     * Re-runs every update that depends on recordMode. The music call passes
     * !supportsAudioForPhoto, so with the default true the early return still applies while there
     * are no durations.
     */
    private fun applyRecordModeState() {
        updateSpeedButtons()
        updateMuteMicButton()
        updateTimeIntervalButton()
        updateRecordingAnimation()
        updateMusicTrackVisibility(!supportsAudioForPhoto)
    }

    /**
     * In ModeB the provider gets StopRecord, and in any other mode it gets a Close action.
     */
    fun updateRecordingAnimation() {
        if (recordMode == ModeType.ModeB.INSTANCE) {
            recordingAnimationProvider?.handleRecordCommand(OverlayController.RecordCommand.StopRecord.instance)
        } else {
            recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Close.instance)
        }
    }

    fun updateSpeedButtons() {
        cameraOverlayBinding.apply {
            // Both views share one condition. For example, supportsPip true hides both whatever
            // the mode, and a non-ModeB mode hides both even with speed recording supported.
            lutButton.isVisible =
                supportsSpeedRecording && !supportsPip && recordMode == ModeType.ModeB.INSTANCE
            bottomPanel.isVisible =
                supportsSpeedRecording && !supportsPip && recordMode == ModeType.ModeB.INSTANCE
        }
    }

    fun updateEffects(newEffects: List<CheckableArEffect>, applyChangedEffect: Boolean) {
        // Only the first effect decides LUT mode. An empty list gives a null typeId, which is not
        // equal to the LUT constant, so the intensity controls are hidden.
        val isLutEffectEnabled =
            newEffects.firstOrNull()?.arEffect?.typeId == AR_EFFECT_TYPE_ID_COLOR_LUT
        cameraOverlayBinding
            .controlsLayout
            .isVisible = isLutEffectEnabled && lutIntensityEnabled

        // The new list goes to the adapter along with ApplyEffectSelectionAction, wrapped as the
        // Runnable argument of submitList and carrying the list, the apply flag and the LUT
        // result.
        effectsAdapter.submitList(
            newEffects, Runnable(ApplyEffectSelectionAction(
                this, newEffects, applyChangedEffect, isLutEffectEnabled
            ))
        )
    }

    fun showEffectsPanel() {
        val panel = cameraOverlayBinding.rightPanel
        // Uses the same slide pattern as the beauty top bar: offset by the panel's measured height
        // (0 if not yet measured), then animate for 250 ms with ShowLayoutAction2.
        panel.translationY = panel.measuredHeight * 1f

        val animator = AnimatorUtils.slideOut(panel)
        AnimatorUtils.playAll(
            arrayOf<Animator>(animator),
            ANIMATION_DURATION,
            ShowLayoutAction2(panel),
            EmptyUnitLambdaB,
            IgnoreBooleanAction
        )
    }

    /**
     * Hiding uses INVISIBLE, so the picker keeps its layout space. The lutButton description is
     * shown only while the picker is hidden. After the flag changes, the last chosen speed's icon
     * is re-applied from the map that matches the new visibility.
     */
    fun setSpeedPickerVisible(visible: Boolean) {
        cameraOverlayBinding.apply {
            if (visible) {
                lutButton.setDescriptionVisibility(false)
                effectPicker.isVisible = true
            } else {
                effectPicker.isInvisible = true
                lutButton.setDescriptionVisibility(true)
            }
            speedPickerVisible = visible
            recordingSpeed?.let { setRecordingSpeedIcon(it) }
        }
    }

    /**
     * Returns null when the adapter's list is empty or its first item has no effect.
     */
    fun getEffectTypeId(): Int? {
        return effectsAdapter
            .currentList
            .getOrNull(0)
            ?.arEffect
            ?.typeId
    }

    /**
     * Evaluated on every access from the attribute-driven mode, so callers always get the same
     * button that the second init block left visible.
     */
    internal val musicIconView: TitledImageView
        get() = when (musicButtonMode) {
            MusicButtonPosition.BOTTOM -> cameraOverlayBinding.effectsButton
            MusicButtonPosition.TOP -> cameraOverlayBinding.switchCameraButton
        }

    /**
     * Within this class, maxDuration and remainingDuration feed StartRecord, onDeleteLast runs in
     * the RecordingVideo branch, isNextEnabled sets recordText's activated state, and
     * onRecordStopped runs from the provider's filter callback.
     */
    interface ActionCallback {
        val maxDuration: Long
        val remainingDuration: Long
        fun onNextClicked()
        fun onDeleteLast()
        fun onBeautyChanged(value: Float)
        fun recordedDuration(): Long
        fun isNextEnabled(): Boolean
        fun onRecordStarted()
        fun onRecordStopped()
        fun onSeekProgress(progress: Int)
        fun onSpeedSelected(speed: SpeedOption)
        fun onZoomChanged(value: Float)
        fun onTimerStopped()
    }

    fun setSpeed(speed: SpeedOption) {
        // Matches the SpeedOption tags attached to the picker items in the second init block.
        cameraOverlayBinding.effectPicker.setSelectedByTag(speed)
    }

    fun setCameraFacing(newFacing: CameraFacing) {
        // Any facing other than BACK clears both flags, so it gets the front icon and description.
        // The flashlight button is refreshed because its visibility depends on backCameraActive.
        backCameraActive = newFacing == CameraFacing.BACK
        cameraFacingBack = newFacing == CameraFacing.BACK
        updateFlashlightButton()
        cameraOverlayBinding.apply {
            if (animateCameraSwitch) {
                // Rotates the switch icon over 300 ms: to -180 degrees for the back camera and
                // back to 0 for the front. Other facings leave the animator without a target.
                val animator = closeEffectsButton.getImageView().animate()
                when (newFacing) {
                    CameraFacing.BACK -> {
                        animator.rotation(-180f)
                        animator.duration = 300
                    }
                    CameraFacing.FRONT -> {
                        animator.rotation(0f)
                        animator.duration = 300
                    }
                    else -> Unit
                }
            }
            // The content description and the icon are updated whether or not the rotation is
            // enabled.
            closeEffectsButton.setContentDescription(
                getContext().getString(
                    if (cameraFacingBack) R.string.camera_mode_back
                    else R.string.camera_mode_front
                )
            )
            closeEffectsButton.setImageResource(
                cameraSwitchIcons[cameraFacingBack.toIndex()]
            )
        }
    }

    fun setCameraGestureCallback(cameraGestureCallback: CameraGesturesView.CameraGestureCallback) {
        cameraOverlayBinding.gesturesView.cameraGestureCallback = cameraGestureCallback
    }

    fun setCameraInfoText(infoText: String) {
        viewCameraConfigViewerBinding.titleText.setText(infoText)
    }

    fun setCameraFps(value: Int) {
        cameraOverlayBinding
            .flashText.text = "Camera fps: $value"
    }

    fun setRenderFps(value: Int) {
        cameraOverlayBinding
            .speedText.text = "Render fps: $value"
    }

    fun setRecordingSpeedIcon(cameraSpeed: SpeedOption) {
        recordingSpeed = cameraSpeed
        (if (speedPickerVisible) speedIconsAlternate else speedIconsNormal)[cameraSpeed]?.let {
            cameraOverlayBinding.lutButton.apply {
                setImageResource(it)
                isActivated = cameraSpeed != SpeedOption.X1
            }
        }
    }

    fun setTimeLineMode(timeLineMode: TimeLineRecorderView.TimeLineMode) {
        cameraOverlayBinding.timeline.setTimeLineMode(timeLineMode)
    }

    fun updateBeautyButton() {
        cameraOverlayBinding.apply {
            // The beauty icon pair and activated state go to the binding's flashButton view. In
            // the same way, the green screen pair goes to speedButton and the flashlight pair to
            // musicButton below.
            flashButton.setImageResource(
                beautyIcons[beautyEnabled.toIndex()]
            )
            flashButton.isActivated = beautyEnabled
        }
    }

    fun updateGreenScreenButton() {
        cameraOverlayBinding.apply {
            speedButton.setImageResource(
                greenScreenIcons[greenScreenEnabled.toIndex()]
            )
            speedButton.isActivated = greenScreenEnabled
        }
    }

    fun updateFlashlightButton() {
        cameraOverlayBinding.apply {
            musicButton.setImageResource(
                flashlightIcons[flashlightOn.toIndex()]
            )
            musicButton.isActivated = flashlightOn
            // The flashlight button shows only for the back camera when flashlight is supported.
            // applyVisibility may set it again from flashlightState.
            musicButton.isVisible = backCameraActive && supportsFlashlight
        }
    }

    fun setMaskApplied(isApplied: Boolean) {
        maskApplied = isApplied
        updateMaskButton()
    }

    fun setColorEffectApplied(isApplied: Boolean) {
        colorEffectApplied = isApplied
        updateColorEffectButton()
    }

    fun updateColorEffectButton() {
        cameraOverlayBinding.apply {
            beautyButton.setImageResource(
                colorEffectIcons[colorEffectApplied.toIndex()]
            )
            beautyButton.isActivated = colorEffectApplied
        }
    }

    /**
     * Unlike updateMuteMicButton, this changes the icon and activated state but leaves
     * flipButton's visibility alone.
     */
    fun setMuteMicEnabled(isMuted: Boolean) {
        muteMicEnabled = isMuted
        cameraOverlayBinding.apply {
            flipButton.setImageResource(
                muteMicIcons[muteMicEnabled.toIndex()]
            )
            flipButton.isActivated = muteMicEnabled
        }
    }

    fun updateTimeIntervalButton() {
        // When the switcher is not supported, tabTitle is left untouched. Otherwise it shows only
        // with no durations, no pip and ModeB.
        if (supportsMaxDurationSwitcher) {
            cameraOverlayBinding.tabTitle.isVisible =
                hasNoVideoDurations() && !supportsPip && recordMode == ModeType.ModeB.INSTANCE
        }
    }

    fun updateMuteMicButton() {
        cameraOverlayBinding.apply {
            flipButton.setImageResource(
                muteMicIcons[muteMicEnabled.toIndex()]
            )
            flipButton.isActivated = muteMicEnabled
            // Visible only in ModeB with mute supported. applyVisibility may override this from
            // microphoneState.
            flipButton.isVisible =
                supportsMuteMic && recordMode == ModeType.ModeB.INSTANCE
        }

    }

    fun updateMusicIcon() {
        musicIconView.setImageResource(
            musicIcons[(selectedMusic != null).toIndex()]
        )
        musicIconView.isActivated = selectedMusic != null

        // Passing false means that, while videoDurations is null, only the icon changes and
        // visibility is left as it was.
        updateMusicTrackVisibility(false)
    }

    /**
     * The audioState branch applies only when photos have no audio but external music is allowed.
     * It then also requires ModeB. For example, with defaults, durations [1500, 800] and the
     * delete control hidden, isFirstItem is false, so the music button and recordButton are
     * hidden.
     */
    fun updateMusicTrackVisibility(multiTrackEnabled: Boolean) {
        if (videoDurations == null && !multiTrackEnabled) {
            Log.d(TAG, "invalidateAudioContainer - not available")
            LoggerHolder.logger?.log(TAG, "invalidateAudioContainer - not available")
            return
        }
        val audioState = !supportsAudioForPhoto && supportsExternalMusic
        val isFirstItem = trackDeleteVisible || hasNoVideoDurations()
        if (audioState) {
            musicIconView.isVisible = recordMode == ModeType.ModeB.INSTANCE && isFirstItem
        } else {
            musicIconView.isVisible = supportsExternalMusic && isFirstItem
        }

        // recordButton follows the music button's final visibility, and recordButtonIcon also
        // needs trackDeleteVisible.
        cameraOverlayBinding.recordButton.isVisible =
            musicIconView.visibility == View.VISIBLE

        cameraOverlayBinding.recordButtonIcon.isVisible =
            musicIconView.visibility == View.VISIBLE && trackDeleteVisible

        val musicIcon = musicIconView
        val iconEnabled = hasNoVideoDurations()
        // Both the music icon and the delete icon stay enabled at full alpha only while nothing is
        // recorded. Otherwise they are disabled and drawn at half alpha.
        musicIcon.setEnabled(iconEnabled)
        musicIcon.setAlpha(if (iconEnabled) 1f else 0.5f)

        val deleteEnabled = hasNoVideoDurations()
        cameraOverlayBinding.recordButtonIcon.setEnabled(deleteEnabled)
        cameraOverlayBinding.recordButtonIcon.setAlpha(
            if (deleteEnabled) 1f else 0.5f
        )
    }

    fun updateMaskButton() {
        cameraOverlayBinding.apply {
            timerButton.setImageResource(
                maskIcons[maskApplied.toIndex()]
            )
            timerButton.isActivated = maskApplied
        }
    }

    fun hasNoVideoDurations(): Boolean {
        // True for both null and an empty list. A seeded listOf(0L) counts as having durations.
        return (videoDurations == null || videoDurations?.isNullOrEmpty() == true)
    }

    fun setCheckedEffectActionCallback(actionCallback: EffectsAdapter.EffectActionListener) {
        effectsAdapter.listener = actionCallback
    }

    fun setLutIntensityEnabled(enabled: Boolean) {
        this.lutIntensityEnabled = enabled
    }

    fun setDurationFormatter(durationFormatter: TimeFormatter) {
        this.durationFormatter = durationFormatter
    }

    fun setTimeLineDurationFormatter(durationFormatter: TimeFormatter) {
        this.timeLineDurationFormatter = durationFormatter
    }

    fun setImageLoader(loader: ImageLoader) {
        this.imageLoader = loader
        this.effectsAdapter.imageLoader = loader
    }

    fun setTrackDeleteVisibility(visible: Boolean) {
        trackDeleteVisible = visible
        cameraOverlayBinding.apply {
            // Uses the same formula as applyVisibility, so the delete icon appears only when
            // switchCameraButton is visible.
            recordButtonIcon.isVisible =
                switchCameraButton.visibility == View.VISIBLE && trackDeleteVisible
        }
    }

    /**
     * The new list is stored first, and every refresh below reads it. updateMusicTrackVisibility
     * runs while an empty list is still stored, which lets it get past the null check. Only then
     * is an empty list collapsed to null, so later calls with false return early again.
     */
    fun setVideoDurations(durations: List<Long>) {
        this.videoDurations = durations
        cameraOverlayBinding.apply {
            // The multi-record icon shows once durations exist and multi-records are supported.
            // The gallery is shown and clickable only with no durations and gallery support, and
            // the next button fades in once something is recorded.
            muteMicIcon.isVisible = !hasNoVideoDurations() && supportsMultiRecords
            updateTimeIntervalButton()
            val noDurations = hasNoVideoDurations()
            setFadeVisibility(greenScreenButton, noDurations && supportsGallery)
            setFadeVisibility(greenScreenText, noDurations && supportsGallery)
            greenScreenButton.setClickable(noDurations && supportsGallery)
            setFadeVisibility(recordText, !noDurations)
            // With no callback, the safe call yields null, which is not equal to true, so the next
            // button is not activated.
            recordText.setActivated(actionCallback?.isNextEnabled() == true)
            Log.d(TAG, "setVideoDurations")
            LoggerHolder.logger?.log(TAG, "setVideoDurations")

            updateMusicTrackVisibility(false)
            if (videoDurations?.isNullOrEmpty() == true) {
                videoDurations = null
            }
        }
    }

    fun setTimerAnimationProvider(timerAnimationProvider: RecorderControl) {
        this.timerAnimationProvider = timerAnimationProvider

        val context = context
        // The provider's view is added to previewContainer, which the two timer states make
        // visible before configuring the provider.
        cameraOverlayBinding.previewContainer.addView(
            timerAnimationProvider.createView(context)
        )
    }

    fun setTimerStateProvider(timerStateProvider: TimerSource) {
        this.timerStateProvider = timerStateProvider
    }

    fun setTimerUpdateProvider(timerUpdateProvider: Ticker) {
        this.timerUpdateProvider = timerUpdateProvider
    }

    fun setActionPerIntervalHandler(actionHandler: TouchFeedbackHandler) {
        this.actionPerIntervalHandler = actionHandler
    }

    /**
     * Any earlier children of cameraContainer are removed before the new provider's view is added.
     * The provider's preview callback marks recording in progress, and its filter callback
     * forwards onRecordStopped to the action callback.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setRecordingAnimationProvider(recordingAnimationProvider: OverlayController) {
        this.recordingAnimationProvider = recordingAnimationProvider
        val context = context
        val recordingAnimationView = recordingAnimationProvider.createView(context)
        recordingAnimationView.setOnTouchListener(OverlayTouchListener(this))
        cameraOverlayBinding.cameraContainer.apply {
            removeAllViews()
            addView(recordingAnimationView)
        }
        recordingAnimationProvider.setPreview { recordingInProgress = true }
        recordingAnimationProvider.setOverlayState(TimelineRevealAction(recordingAnimationProvider, this))
        recordingAnimationProvider.setFilter { actionCallback?.onRecordStopped() }
    }

    /**
     * While locked, touches go straight to the default handling. In the effects or beauty states,
     * a touch on the switch or flashlight button passes through. A touch outside the open panel
     * clicks galleryButton and returns true, so the children do not get that gesture. For example,
     * a tap above the right panel in ToggleMasks closes through galleryButton.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (interactionLocked) return super.onInterceptTouchEvent(ev)
        val rect = hitRect
        cameraOverlayBinding.apply {
            if (ev != null) {
                val state = cameraViewState
                if (state is CameraUiState.ToggleColorEffects ||
                    state is CameraUiState.ToggleMasks ||
                    state is CameraUiState.ApplyingBeauty
                ) {
                    // The button checks compare raw screen coordinates with global visible rects,
                    // while the panel check below compares event coordinates local to this view
                    // with the panel's hit rect in parent coordinates.
                    closeEffectsButton.getGlobalVisibleRect(rect)
                    if (rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        return super.onInterceptTouchEvent(ev)
                    }
                    musicButton.getGlobalVisibleRect(rect)
                    if (rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        return super.onInterceptTouchEvent(ev)
                    }
                    if (cameraViewState is CameraUiState.ApplyingBeauty) {
                        topBar.getHitRect(rect)
                    } else {
                        rightPanel.getHitRect(rect)
                    }
                    val propagate = rect.contains(ev.x.toInt(), ev.y.toInt())
                    if (!propagate) {
                        galleryButton.performClick()
                        return true
                    }
                    return super.onInterceptTouchEvent(ev)
                }
            }

            // IdleState closes the speed picker the same way, treating any touch outside
            // bottomPanel's global rect as a tap on galleryButton.
            if (ev != null && cameraViewState is CameraUiState.IdleState) {
                bottomPanel.getGlobalVisibleRect(rect)
                val propagate = rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                if (!propagate) {
                    galleryButton.performClick()
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        Log.d(TAG, "onRestoreInstanceState")
        LoggerHolder.logger?.log(TAG, "onRestoreInstanceState")
        var stateToRestore = state
        if (state is Bundle) {
            // A missing durations key restores null. The field is written directly, so no buttons
            // are refreshed until the next update call. A state that is not a Bundle passes to
            // super unchanged.
            videoDurations = state.getLongArray("durations")?.toList()
            stateToRestore = state.getParcelable("viewState")
        }
        super.onRestoreInstanceState(stateToRestore)
    }

    override fun onSaveInstanceState(): Parcelable {
        Log.d(TAG, "onSaveInstanceState")
        LoggerHolder.logger?.log(TAG, "onSaveInstanceState")
        // Saved state, as parcelable
        val state = Bundle()
        // Durations are saved only when non-null, so a null field restores as null, while a
        // non-null list, even an empty one, restores as a list.
        videoDurations?.let { durations ->
            state.putLongArray("durations", durations.toLongArray())
        }
        state.putParcelable("viewState", super.onSaveInstanceState())
        return state
    }

    // Which of the two music buttons is used, read from the view attributes
    private enum class MusicButtonPosition {
        /**
         * Matched by ordinal against the integer attribute, so reordering these entries changes
         * which attribute value picks which button.
         */
        BOTTOM,
        TOP
    }

    companion object {
        private const val TAG = "CameraOverlayView"
        /**
         * The slide duration shared by the beauty and effects panel animations. The camera switch
         * rotation uses its own 300 ms.
         */
        private const val ANIMATION_DURATION = 250L
        /**
         * Compared only with the first effect's typeId in updateEffects to decide whether the LUT
         * intensity controls may show.
         */
        private const val AR_EFFECT_TYPE_ID_COLOR_LUT = 1000
    }
}
