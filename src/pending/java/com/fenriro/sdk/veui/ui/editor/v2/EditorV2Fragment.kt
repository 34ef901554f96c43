package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import by.kirich1409.viewbindingdelegate.viewBinding
import blur.BlurDrawable
import app.captions.callbacks.CaptionsDeleteDialog
import colorfilter.ColorFilterDrawable
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.ve.thumbs.ThumbsProvider
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isTextEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.misavia.learning.R
import com.facebook.react.uimanager.r0_2
import com.facebook.react.uimanager.events.n_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import coredata.OnGalleryResultHandler
import coredata.RequestType
import app.effects.ui.TrackData
import coredata.VolumeParams
import coreext.ConfirmationDialogType
import coreext.GallerySource
import app.background.ImageLoader
import coreext.TrackRequest
import app.ui2.ActionItemAdapter
import coreui.EmptyFeatureProvider
import coreui.Event
import coreui.FeatureProvider
import app.ui2.InsetsFragment
import app.ui2.OnToggleListener
import coreui.TextAlignment
import databinding.FragmentEditorV2Binding
import editor.EditorFragment
import editorcore.AspectRatioSettings
import editorcore.EditorArgs
import editorcore.EditorDialogType
import editorcore.StickerParams
import editorcore.TimelineViewProvider
import editorcore.UndoRedoStack
import editorui.AddStickerTask
import editorui.AddVideoAvailabilityHandler
import editorui.ApplyCheckableEffectTask
import editorui.BackClickListener
import editorui.CaptionsHandler
import editorui.CaptionsRequestObserver
import editorui.ColorEffectsHandler
import editorui.CreateCaptionsAction
import editorui.DoneClickListener
import editorui.EffectTypesHandler
import editorui.EffectsBackClickListener
import editorui.EffectsPanelObserver
import editorui.EmptyDialogAction
import editorui.ErrorStateObserver
import editorui.ExportEventHandler
import editorui.KeyboardCloseListener
import editorui.LambdaObserver
import editorui.LoadingStateObserver
import editorui.MaskEffectsHandler
import editorui.MessageEventHandler
import editorui.NextClickListener
import editorui.ObjectEffectsHandler
import editorui.PixelationEffectsHandler
import editorui.PlayClickListener
import editorui.PlaybackCollectTask
import editorui.PlaybackPositionHandler
import editorui.PrepareEffectsTask
import editorui.PreviewClickListener
import editorui.PreviewModeObserver
import editorui.ProcessingTask
import editorui.RedoAvailabilityHandler
import editorui.RedoClickListener
import editorui.RedoEffectChangeAction
import editorui.RestoreVideoAction
import editorui.SelectedVideoHandler
import editorui.SessionSavedCallback
import editorui.StickerPanelHandler
import editorui.StickersHandler
import editorui.StickersPanelClosedTask
import app.editor.callbacks2.TextColorAdapter
import editorui.TextEditingHandler
import editorui.ThumbsHandler
import editorui.TimedEffectsHandler
import editorui.TimelineContentHandler
import editorui.TrackDurationHandler
import editorui.TransitionEffectsHandler
import app.editor.callbacks2.TypefaceListAdapter
import editorui.UndoAvailabilityHandler
import editorui.UndoClickListener
import editorui.UndoEffectChangeAction
import editorui.UndoRedoStateHandler
import editorui.UpdateVideoAction
import editorui.VisualEffectsHandler
import editorui.VoiceRecordClickListener
import app.editor.callbacks2.VolumeDismissListener
import editorui.VolumeSheetListener
import editorv2.AudioActions
import app.captions2.CaptionActions
import editorv2.EffectType
import editorv2.EffectTypesAdapter
import app.captions2.PixelationActions
import app.captions2.StickerActions
import editorv2.TimedEffectFactory
import editorv2.TrimmerActions
import effectfactory.EffectFactory
import effectfactory.SimpleEffectProvider
import effectfactory.TypedEffectProvider
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import effects.TimelineEffect
import effects.TransitionEffectPredicate
import app.effects.model.VisualTimedEffect
import effectsui.EffectEditHost
import app.effects6.EffectPanelListener
import app.effects6.EffectTypeAction
import effectsutil.BlurUtils
import effectsutil.SpeedEffectProvider
import effectsutil.describe
import effectsutil.maxTimelineIndex
import effectsutil.sortByTimeline
import kotlinx.coroutines.launch
import logging.EditorLogger
import media.VideoPosition
import media.VideoRange
import mediaratio.MediaRatio
import mediatype.MediaType
import music.MusicTimedEffect
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import session.restoreMusicEffects
import timeline.ThumbsParams
import timeline.TimelineMode
import timelineactions.TimelineAction
import app.editor3.TransitionIconView
import app.effects.transition.EmptyTransitionProvider
import app.effects.transition.TransitionData
import trimmer.VideoTrimmerFragment
import typeface.TypefaceItem
import uiutils.NonNullObserver
import uiutils.STORAGE_PERMISSIONS
import uiutils.distinctValues
import uiutils.hasPermissions
import uiutils.setOnSafeClickListener
import uiutils.showSnackbar
import uiutils.updateMargins
import utils.KeyboardRunnable
import utils.inputMethodManager
import utils.replaceWith
import app.music.editor.ZenteToCallbacks
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

class EditorV2Fragment : InsetsFragment(R.layout.fragment_editor_v2), EffectPanelListener, OnToggleListener,
    CaptionsBottomSheet.Callback, CaptionsDeleteDialog.Callback, ZenteToCallbacks {

    val viewModel by viewModel<VideoEditorV2ViewModel>()

    val binding by viewBinding(FragmentEditorV2Binding::bind)

    var effectsPopup: PopupWindow? = null
    var galleryResultHandler: OnGalleryResultHandler? = null
    var isStickerReplacing: Boolean = false
    var actionCallback: EditorFragment.OnActionCallback? = null
    var trimmerActionCallback: VideoTrimmerFragment.ActionCallback? = null
    var trackRequestResult: FeatureProvider.Result<TrackData>? = null

    /**
     * Falls back to 0 when the fragment has no context.
     */
    private val textPaddingPx by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.getDimension(R.dimen.editor_text_background_padding) ?: 0F
    }

    /**
     * The editor arguments are required. A missing entry throws IllegalArgumentException, and a
     * parcelable of another type fails the cast.
     */
    private val editorArgs by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>("EXTRA_EDITOR_ARGS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as EditorArgs
    }

    private val timelineViewProvider: TimelineViewProvider by inject(named("videoEditingEffectTimelineViewProvider"))

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    // Moves the text actions above the software keyboard
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            private var lastKeyboardHeight: Int = 0

            // The keyboard height is the root height minus the visible frame height. For example,
            // a root of 2000 px with a visible frame of 1200 px gives an 800 px bottom margin. The
            // margin is updated only when the value changes, and it falls back to 0 when the view
            // is gone.
            override fun onGlobalLayout() {
                val rootView: View? = view
                val keyboardHeight: Int = if (rootView == null) {
                    0
                } else {
                    val rect = Rect()
                    rootView.getWindowVisibleDisplayFrame(rect)
                    rootView.height - (rect.bottom - rect.top)
                }
                if (keyboardHeight == lastKeyboardHeight) {
                    return
                }
                lastKeyboardHeight = keyboardHeight

                binding.editorTextActionsView.updateMargins(0, 0, 0, keyboardHeight)
            }
        }

    private val effectTypesAdapter = EffectTypesAdapter { view, type ->
        viewModel.setSelectedEffectType(type)
        val popupHidden = effectsPopup?.isShowing != true
        val message = "Click on effect type = $type, popup hidden = $popupHidden"
        Log.d("VEV2EditorFragment", message)
        EditorLogger.delegate?.log("VEV2EditorFragment", message)
        // The selected type is recorded on every click. The action itself runs only in Idle and
        // while the effects popup is not showing. Colors, visuals and masks open directly without
        // the position check.
        if (viewModel.state.value == State.Idle && popupHidden) {
            when (type) {
                EffectType.MUSIC -> runIfPositionAvailable(EffectType.MUSIC, OpenMusicAction(this, type))
                EffectType.TEXT -> runIfPositionAvailable(EffectType.TEXT, OpenTextAction(this))
                EffectType.STICKERS -> runIfPositionAvailable(EffectType.STICKERS, OpenStickersAction(this, type))
                EffectType.COLORS,
                EffectType.VISUAL,
                EffectType.MASKS -> viewModel.openEffects(type)
                EffectType.PIXELATION -> runIfPositionAvailable(EffectType.PIXELATION, OpenPixelationAction(this, view))
                else -> viewModel.handleEffectType(type)
            }
        }
    }

    private val boardCallback = object : BoardView.ActionCallback {

        override fun getBoardSize(): Size = viewModel.preferredVideoSize()

        // Taps on the board are ignored while the effects or volume sheet is open. A null effect
        // clears the selection. Only text, sticker and blur effects are updated. They also clear
        // any selected video range and seek to the effect's start.
        override fun onEffectSelected(effect: ObjectEffect?) {
            if (!isEffectsBottomSheetVisible() && !isVolumeBottomSheetVisible()) {
                val viewModel = viewModel
                val message = "handleBoardActionEffect state = ${viewModel.currentState()}, effect = $effect"
                Log.d("VEV2VM", message)
                EditorLogger.delegate?.log("VEV2VM", message)
                if (effect == null) {
                    viewModel.clearSelection()
                } else {
                    val updated: ObjectEffect? = when (effect) {
                        is ObjectEffect.TextEffect -> effect.copy(createTimeMs = System.currentTimeMillis())
                        is ObjectEffect.StickerEffect -> effect.copy(createTimeMs = System.currentTimeMillis())
                        is ObjectEffect.BlurEffect -> effect.copy(createTimeMs = System.currentTimeMillis())
                        else -> null
                    }
                    if (updated != null) {
                        viewModel.selectVideoRange(null)
                        viewModel.effectsManager.updateEffect(updated)
                        viewModel.seekTo(viewModel.startPositionOf(updated), true)
                    }
                }
            }
        }

        override fun onEffectCoordinatesChanged(effect: ObjectEffect?, params: ObjectEffectCoordinatesParams?) {
            val manager = viewModel.effectsManager
            // Moving one text effect refits every text effect against the moved one's coordinates,
            // so all text effects are updated together in one call.
            if (effect.isTextEffect()) {
                val textEffect = effect as ObjectEffect.TextEffect
                val updatedTextEffects = manager.timedEffects()
                    .filter { it.isTextEffect() }
                    .map {
                        val current = it as ObjectEffect.TextEffect
                        current.copy(
                            coordinates = ObjectEffectCoordinatesParams.fitToEffect(current, textEffect.coordinates, params),
                            createTimeMs = System.currentTimeMillis(),
                        )
                    }
                manager.updateObjectEffects(updatedTextEffects)
            } else {
                val updated: ObjectEffect? = when (effect) {
                    is ObjectEffect.TextEffect -> effect.copy(
                        coordinates = params,
                        createTimeMs = System.currentTimeMillis(),
                    )
                    is ObjectEffect.StickerEffect -> effect.copy(
                        coordinates = params,
                        createTimeMs = System.currentTimeMillis(),
                    )
                    is ObjectEffect.BlurEffect -> effect.copy(
                        coordinates = params,
                        createTimeMs = System.currentTimeMillis(),
                    ).also {
                        // The blur shape depends on the coordinates, so it is rebuilt from the new
                        // position and shape type.
                        BlurUtils.updateShape(it.drawable, it.coordinates, it.shapeType)
                    }
                    else -> null
                }
                if (updated != null) {
                    manager.updateEffect(updated)
                }
            }
        }

        override fun onEffectDeleted(effect: ObjectEffect?) {
        }

        override fun onEffectMoving(effect: ObjectEffect?, params: ObjectEffectCoordinatesParams?) {
        }

        override fun onEffectDoubleTap(effect: ObjectEffect?) {
        }
    }

    private val stickerActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is StickerActions.Add) {
            runIfPositionAvailable(EffectType.STICKERS, AddStickerAction(this))
        } else if (action is StickerActions.Replace) {
            // The flag makes the next onStickerSelected replace the current sticker instead of
            // adding one.
            isStickerReplacing = true
            val host = requireActivity() as? EffectEditHost
            host?.openEffectEditor(ObjectEffect.StickerEffect::class, null)
        }
    }

    private val pixelationActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
    }

    private val effectActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        when (action) {
            is EffectTypeAction.AddColorAction,
            is EffectTypeAction.ReplaceColorAction -> viewModel.openEffects(EffectType.COLORS, action)

            is EffectTypeAction.DeleteColorAction -> viewModel.deleteSelectedEffect()

            is EffectTypeAction.AddVisualAction,
            is EffectTypeAction.ReplaceVisualAction -> viewModel.openEffects(EffectType.VISUAL, action)

            is EffectTypeAction.DeleteVisualAction -> viewModel.deleteSelectedEffect()

            is EffectTypeAction.AddMaskAction,
            is EffectTypeAction.ReplaceMaskAction -> viewModel.openEffects(EffectType.MASKS, action)

            is EffectTypeAction.DeleteMaskAction -> viewModel.deleteSelectedEffect()
        }
    }

    private val captionActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        when (action) {
            is CaptionActions.Add -> onCaptionsClick()
            is CaptionActions.Edit -> {
                // Sheet heights are measured from a point in the window down to the bottom of the
                // screen, plus the value from r0_2.k(this). For example, a 2400 px screen with the
                // play button at y 1800 and 100 px tall gives playButtonBottom = 100 + 600 = 700
                // px.
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                val playButtonLocation = IntArray(2)
                binding.playButton.getLocationInWindow(playButtonLocation)
                val playButtonBottom = binding.playButton.height + (screenHeight - playButtonLocation[1])
                val peekHeight = r0_2.k(this) + playButtonBottom
                val surfaceLocation = IntArray(2)
                binding.videoSurfaceView.getLocationInWindow(surfaceLocation)
                val maxHeight = r0_2.k(this) + (screenHeight - surfaceLocation[1])
                val bottomSheetFragment = CaptionsBottomSheet()
                bottomSheetFragment.arguments = bundleOf(
                    "PEEK_HEIGHT" to peekHeight,
                    "MAX_HEIGHT" to maxHeight
                )
                bottomSheetFragment.show(childFragmentManager, "CaptionsBottomSheet")
                // Next and back stay hidden while the captions sheet is open. onEditCaptions and
                // onBottomSheetClosed show them again.
                invalidateStateOnCaptionsPreviewVisible(true)
            }
            is CaptionActions.Delete -> {
                CaptionsDeleteDialog().show(childFragmentManager, "CaptionsDeleteDialog")
            }
        }
    }

    private val textEffectActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
    }

    private val trimmerActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is TrimmerActions.Volume) {
            // The volume sheet edits the video volume unless the editor is in music editing.
            openVolumeBottomSheet(viewModel.currentState() !is State.MusicEditing)
        }
    }

    private val audioActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        when (action) {
            is AudioActions.AddMusic -> runIfPositionAvailable(EffectType.MUSIC, AddMusicAction(this))
            is AudioActions.Adjust -> {
                // Voice tracks are excluded, so the trimmer opens only for a music track.
                val musicEffect = (viewModel.selectedEffect() as? EditorMusicEffect)
                    ?.takeIf { it.type != MusicEffectType.VOICE }
                if (musicEffect == null) {
                    Log.w("VEV2EditorFragment", "Could not find adjusted track", null)
                    EditorLogger.delegate?.log("VEV2EditorFragment", "Could not find adjusted track")
                } else {
                    actionCallback?.openTrackTrimmer(musicEffect.uuid, true)
                }
            }
            is AudioActions.Volume -> openVolumeBottomSheet(false)
            is AudioActions.Replace -> requestTrack(true)
        }
    }

    private val voiceActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is AudioActions.Volume) {
            openVolumeBottomSheet(false)
        }
    }

    private val textColorsAdapter = TextColorAdapter { color -> viewModel.textManager.setColor(color) }

    private val typefacesAdapter = TypefaceListAdapter { typeface: TypefaceItem -> viewModel.textManager.setTypeface(typeface) }

    private val timelineActionCallback = object : TimelineContainerV2View.ActionCallback {

        override fun maxTotalDurationMs(): Long = viewModel.editorConfig.totalVideoDurationLimitMs

        override fun onThumbsParamsChanged(params: ThumbsParams) {
            val viewModel = viewModel
            val videos = viewModel.videoRanges()
            val durationMs = viewModel.videoDurationMs()
            val thumbsManager = viewModel.thumbsManager
            val scale = params.scale
            var request: ThumbsProvider.Params? = ThumbsProvider.Params(
                params.width,
                params.height,
                params.itemWidth * scale,
                thumbsManager.config.maxThumbs,
                false
            )
            // Thumbs are reloaded only when the requested size changed or no loader exists.
            // Repeated layout passes with the same params cost nothing. The item width is scaled,
            // for example 60 px at scale 2 requests 120 px items.
            if (request == thumbsManager.thumbsParams && thumbsManager.thumbsLoader != null) {
                request = null
            }
            if (request != null) {
                thumbsManager.scale = scale
                thumbsManager.thumbsParams = request
                thumbsManager.loadThumbs(durationMs, videos)
            }
        }

        override fun onVideoUpdated(range: VideoRange) {
            val viewModel = viewModel
            val current = viewModel.timelineManager.videos().firstOrNull { it.uuid == range.uuid }
            if (current == null) {
                Log.w("VEV2VM", "Cannot update video: not found", null)
                EditorLogger.delegate?.log("VEV2VM", "Cannot update video: not found")
            } else {
                // The current range is captured before redo runs, so undo can restore it. The
                // action is pushed and then executed. An unknown uuid only logs.
                val redo = UpdateVideoAction(viewModel, range)
                val undo = RestoreVideoAction(viewModel, current)
                viewModel.pushAction(UndoRedoStack.Action(null, undo, redo))
                redo.invoke()
            }
        }

        override fun onVideoSelected(range: VideoRange) {
            if (!isVolumeBottomSheetVisible() && !isEffectsBottomSheetVisible()) {
                viewModel.selectVideoRange(range)
            }
        }

        override fun formatTime(ms: Long): String = viewModel.timeFormatter.format(ms)

        // The timeline supports only a fixed aspect ratio. Any other setting throws.
        override fun getAspectRatio(): Float {
            val settings = viewModel.aspectRatioProvider.provide()
            if (settings !is AspectRatioSettings.Fixed) {
                throw NoWhenBranchMatchedException()
            }
            return settings.ratio.aspect.toFloat()
        }

        // The undo action restores the effect recorded by the action that was on top of the stack,
        // or null when the stack is empty. It is not the old version of this effect. The change is
        // applied first and then pushed.
        override fun onEffectChanged(effect: TimedEffect) {
            val viewModel = viewModel
            val message = "handleChangedTimelineEffect = $effect"
            Log.d("VEV2VM", message)
            EditorLogger.delegate?.log("VEV2VM", message)
            viewModel.seekTo(viewModel.startPositionOf(effect), true)
            viewModel.effectsManager.updateEffect(effect)
            val actions = viewModel.undoRedoStack.actions
            val lastAction = if (actions.isEmpty()) null else actions.peek()
            val previousEffect = lastAction?.effect
            viewModel.pushAction(
                UndoRedoStack.Action(
                    effect,
                    UndoEffectChangeAction(previousEffect, viewModel),
                    RedoEffectChangeAction(effect, viewModel)
                )
            )
        }

        // Tapping the already selected effect, or tapping empty space, unselects it and returns to
        // idle. Taps are ignored while the volume sheet is open. A music effect opens music
        // editing whether it was selected or unselected.
        override fun onEffectSelected(effect: TimedEffect?) {
            if (isVolumeBottomSheetVisible()) {
                return
            }
            val viewModel = viewModel
            val manager = viewModel.effectsManager
            val selected: Boolean
            if (effect != null && manager.selectedEffect() != effect) {
                manager.selectEffect(effect, true)
                selected = true
            } else {
                manager.selectEffect(null, true)
                selected = false
            }
            if (selected) {
                val message = "changeEffectSelection selected = $effect"
                Log.d("VEV2VM", message)
                EditorLogger.delegate?.log("VEV2VM", message)
                viewModel.setSelectedObjectEffect(null)
                viewModel.seekTo(viewModel.startPositionOf(effect), true)
            } else {
                Log.d("VEV2VM", "changeEffectSelection unselect")
                EditorLogger.delegate?.log("VEV2VM", "changeEffectSelection unselect")
                viewModel.setIdleState()
            }
            if (effect is MusicTimedEffect) {
                runIfPositionAvailable(EffectType.MUSIC, EditMusicAction(this@EditorV2Fragment))
            }
        }

        // Does nothing unless another video can be added. Playback is paused first. Without
        // storage permission, the host asks for it, and onPermissionsResult opens the gallery once
        // it is granted.
        override fun onAddVideoClick() {
            if (viewModel.canAddVideo.value == true) {
                viewModel.pausePlayback()
                if (requireActivity().hasPermissions(STORAGE_PERMISSIONS)) {
                    openGallery()
                } else {
                    trimmerActionCallback?.requestGalleryPermissions()
                }
            }
        }

        override fun onTransitionClick(transitionData: TransitionData) {
            viewModel.openEffects(EffectType.TRANSITIONS, transitionData = transitionData)
        }

        override fun currentPositionMs(): Long = viewModel.timelineManager.videoContainer.currentPositionMs()

        override fun selectedMusicSourceDurationMs(): Long {
            val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
            return musicEffect?.sourceDurationMs ?: 0L
        }

        // The seek position is stored in the view model before the player seeks, and playback is
        // then stopped. The position is passed as Int milliseconds.
        override fun onSeek(ms: Long) {
            val viewModel = viewModel
            viewModel.lastSeekPositionMs = ms
            val position = ms.toInt()
            val player = viewModel.player
            player.controller?.seekTo(position, true)
            player.setPlaying(false, false)
        }

        override fun onOutsideClick() {
            Log.d("VEV2EditorFragment", "onOutsideClick")
            EditorLogger.delegate?.log("VEV2EditorFragment", "onOutsideClick")
            viewModel.clearSelection()
        }

        override fun onTimelineActionStarted(action: TimelineAction) {
            Log.d("VEV2VM", "onTimelineActionStarted")
            EditorLogger.delegate?.log("VEV2VM", "onTimelineActionStarted")
            viewModel.pausePlayback()
        }

        override fun onTimelineDurationChanged(ms: Long) {
            val message = "setTimelineDuration = $ms ms"
            Log.d("VEV2VM", message)
            EditorLogger.delegate?.log("VEV2VM", message)
            viewModel.timelineDurationMs = ms
        }

        override fun onVideoMoved(range: VideoRange) {
        }

        override fun onEffectDragStarted(effect: TimedEffect) {
        }

        override fun onEffectDragFinished(effect: TimedEffect) {
        }

        override fun onScrollStarted() {
        }

        override fun onScrollFinished() {
        }

        override fun onTrimStarted() {
        }

        override fun onTrimFinished() {
        }

        override fun onTimelineActionFinished() {
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {

        // The callback is disabled before onBackPressed is forwarded. Otherwise the dispatcher
        // would route the press straight back here and loop.
        fun close() {
            Log.d("VEV2EditorFragment", "Close")
            EditorLogger.delegate?.log("VEV2EditorFragment", "Close")
            viewModel.release(binding.videoSurfaceView.holder, true)
            isEnabled = false
            activity?.onBackPressed()
        }

        // Any non-music timed effect counts as a change. Without one, a change is a difference in
        // videos or transitions from the initial content, or a video volume other than 1.0 when
        // volume can be changed. Music-only edits leave without a confirmation dialog.
        override fun handleOnBackPressed() {
            val viewModel = viewModel
            val timelineManager = viewModel.timelineManager
            val hasNotMusicEffects = timelineManager.effectsManager.timedEffects().any { it !is MusicTimedEffect }
            val timelineContentChanged = if (hasNotMusicEffects) {
                true
            } else {
                val videoContainer = timelineManager.videoContainer
                val content = videoContainer.content.value
                val initialContent = videoContainer.initialContent
                !(initialContent.videos == content?.videos && initialContent.transitions == content?.transitions)
            }
            val videos = timelineManager.videos()
            val volumeChanged = viewModel.volumeHelper.isVolumeChangeable(videos) &&
                viewModel.effectsManager.videoVolume() != 1.0F

            val containsChangesMessage =
                "containsChanges timelineContentChanged = $timelineContentChanged,  volumeChanged = $volumeChanged"
            Log.d("VEV2VM", containsChangesMessage)
            EditorLogger.delegate?.log("VEV2VM", containsChangesMessage)

            val changed = timelineContentChanged || volumeChanged
            val changedMessage = "handleOnBackPressed changed = $changed"
            Log.d("VEV2EditorFragment", changedMessage)
            EditorLogger.delegate?.log("VEV2EditorFragment", changedMessage)

            if (changed) {
                showConfirmationDialog(EditorDialogType.RESET_ALL, { close() }, EmptyDialogAction)
            } else {
                close()
            }
        }
    }

    private val textActionsCallback = object : VideoEditorV2TextActionsView.ActionCallback {
        override fun onTextFillChanged(k1: Boolean) {
            val textManager = viewModel.textManager
            textManager.backgroundEnabled = k1
            textManager.update()
        }

        override fun onTextAlignmentChanged(currentTextAlignment: TextAlignment) {
            val textManager = viewModel.textManager
            textManager.alignment = currentTextAlignment
            textManager.update()
        }

        override fun onTypefaceSelected(z1: Boolean) {
            binding.textTypefacesRecyclerView.visibility = if (z1) View.VISIBLE else View.INVISIBLE
        }

        override fun onColorSelected(z1: Boolean) {
            binding.textColorsRecyclerView.visibility = if (z1) View.VISIBLE else View.INVISIBLE
        }
    }

    private val effectsCallback = object : EffectsV2BottomSheet.Callback {

        // Runs only when the selected effect differs from previous by uuid. A previous effect with
        // a different stable id is removed first, so one slot never holds both. A selected visual
        // effect is rebuilt from its own fields with enabled set to false for type 8, added, and
        // put in place of its entry in the list without the previous effect.
        override fun onEffectApplied(effect: Effect, previous: TimedEffect?) {
            val viewModel = viewModel
            val manager = viewModel.effectsManager
            val selected = manager.selectedEffect()
            val applied: VisualTimedEffect?
            if (selected != null && selected.uuid != previous?.uuid) {
                if (previous != null && previous.stableUuid != selected.stableUuid) {
                    manager.removeEffect(previous.stableUuid.uuid)
                }
                val applyMessage = "applyEffect = ${describe(selected)}"
                Log.d("VEV2EffectsManager", applyMessage)
                EditorLogger.delegate?.log("VEV2EffectsManager", applyMessage)
                if (selected is VisualTimedEffect) {
                    val drawable = selected.drawable
                    applied = VisualTimedEffect(
                        drawable,
                        VideoPosition(selected.startVideoIndex, selected.startOffsetMs),
                        selected.startMs,
                        VideoPosition(selected.endVideoIndex, selected.endOffsetMs),
                        selected.endMs,
                        selected.timelineIndex,
                        selected.uri,
                        selected.name,
                        drawable.type != 8,
                        selected.stableUuid
                    )
                    manager.addEffect(applied, true)
                    val effects = manager.timedEffects(true)
                        .filter { it.stableUuid != previous?.stableUuid }
                        .toMutableList()
                    val index = effects.indexOfFirst { it.stableUuid == applied.stableUuid }
                    // If the rebuilt effect is not in the list, the list is left as it was, but
                    // the effect stays added and selected, and the undo step is still recorded.
                    if (index >= 0) {
                        effects[index] = applied
                        manager.setEffects(effects, checkUnsupported = true)
                    } else {
                        val message = "Cannot apply effect = ${describe(applied)}: missing in the list"
                        Log.w("VEV2EffectsManager", message, null)
                        EditorLogger.delegate?.log("VEV2EffectsManager", message)
                    }
                } else {
                    applied = null
                }
                manager.selectEffect(applied, true)
            } else {
                applied = null
            }

            // An undo step is recorded only when a visual effect was actually applied. Choosing
            // the same effect again, or a non-visual one, leaves the stack unchanged.
            if (applied != null) {
                viewModel.pushAction(
                    UndoRedoStack.Action(
                        applied,
                        UndoApplyEffectAction(applied, previous, viewModel),
                        RedoApplyEffectAction(previous, applied, viewModel)
                    )
                )
            }

            // An empty uri means the empty choice, so the editor returns to idle. Otherwise the
            // type id picks the next state: 1000 visual, 1001 color, 2001 mask. 2007, the
            // transition id used in onApplyToAll, clears the selection instead. Other ids leave
            // the state unchanged.
            if (effect.effectUri == Uri.EMPTY) {
                viewModel.setIdleState()
            } else {
                val state = viewModel.state
                when (effect.typeId) {
                    1000 -> state.i(State.VisualEffectEditing(applied, false))
                    1001 -> state.i(State.ColorEffectEditing(applied, false))
                    2001 -> state.i(State.MaskEffectEditing(applied, false))
                    2007 -> {
                        viewModel.clearSelection()
                        viewModel.setIdleState()
                    }
                }
            }
        }

        // The transition icon is updated only during transition editing. An empty-provider preview
        // shows the empty-state icon.
        override fun onEffectPreview(effect: Effect, previous: TimedEffect?) {
            viewModel.previewEffect(effect, previous)
            val state = viewModel.currentState() as? State.TransitionEditing ?: return
            val timeline = binding.timelineContainerView
            val enabled = effect.provider !is EmptyTransitionProvider
            val transitionData = state.transitionData
            val videoContainer = timeline.binding.videoContainer
            val message = "Enable = $enabled, transition = $transitionData"
            Log.d("VEV2TimelineVideoContainer", message)
            EditorLogger.delegate?.log("VEV2TimelineVideoContainer", message)
            val transitionView = videoContainer.transitionViews.firstOrNull { it.first == transitionData }
            val iconView = transitionView?.second as TransitionIconView?
            iconView?.setIcon(
                if (enabled) R.drawable.ic_transition_on else R.drawable.ic_transition_empty_active
            )
        }

        // There are three cases. If previous and selected both exist and differ, previous is put
        // back in place of the selected effect, which works only for visual effects. If nothing is
        // selected, a visual previous is added back unless its stable id is already in the effect
        // stacks. If there is a selection but no previous, the selection is discarded.
        override fun onEffectDiscarded(previous: TimedEffect?) {
            val viewModel = viewModel
            val manager = viewModel.effectsManager
            val selected = manager.selectedEffect()
            if (previous != null && selected != null) {
                if (previous.uuid == selected.uuid) {
                    EditorLogger.logDebug("VEV2EffectsManager", "Discard effect: no changes")
                } else if (previous is VisualTimedEffect) {
                    val stableUuid = selected.stableUuid
                    // The list is sorted by timeline and stripped of the selected effect before
                    // previous is added. Only effects attached to the timeline are written back,
                    // and transitions are shifted to fit.
                    val orderedEffects = sortByTimeline(
                        manager.timedEffects(true).filter { it.stableUuid != stableUuid }
                    ).toMutableList()
                    manager.addEffect(previous, true)
                    manager.setEffects(
                        orderedEffects.filter { it.attachToTimeline },
                        checkUnsupported = true,
                        shiftTransitions = true
                    )
                    manager.selectEffect(previous, true)
                } else {
                    EditorLogger.logWarning("VEV2EffectsManager", "Cannot restore previous effect: unknown type", null)
                }
            } else if (selected == null) {
                val visualEffect = previous as? VisualTimedEffect
                if (visualEffect != null) {
                    val uuid: UUID = visualEffect.stableUuid.uuid
                    if (manager.effectStacks.find(uuid) == null) {
                        manager.addEffect(visualEffect, false)
                        manager.setEffects(
                            manager.mergeTimedEffects(w3_2.l(visualEffect), true),
                            checkUnsupported = false
                        )
                        manager.selectEffect(visualEffect, true)
                    }
                }
            } else {
                EditorLogger.logDebug("VEV2EffectsManager", "Discard selected = ${describe(selected)}")
                manager.discardEffect(selected, false)
            }

            // Browsing and transition states end in idle. Editing states select their own effect
            // again, which undoes any selection change made above.
            when (val state = viewModel.currentState()) {
                is State.BrowsingColors,
                is State.BrowsingVisuals,
                is State.BrowsingMasks,
                is State.TransitionEditing -> viewModel.setIdleState()
                is State.VisualEffectEditing -> manager.selectEffect(state.effect, true)
                is State.MaskEffectEditing -> manager.selectEffect(state.effect, true)
                is State.ColorEffectEditing -> manager.selectEffect(state.effect, true)
                else -> Unit
            }
        }

        override fun onCheckableEffectClicked(effect: CheckableEffect) {
            val viewModel = viewModel
            viewModel.viewModelScope.launch(
                EmptyCoroutineContext,
                block = ApplyCheckableEffectTask(null, viewModel, effect)
            )
        }

        // Acts only on transition effects, type id 2007. All existing transitions are removed,
        // both from the applied stack and from the timed list by drawable type 8. A new one is
        // then inserted for every transition slot, unless the chosen effect is the empty
        // transition, which just leaves every slot empty.
        override fun onApplyToAll(effect: Effect) {
            if (effect.typeId != 2007) {
                return
            }
            binding.timelineContainerView.setTransitionsEnabled(effect.provider !is EmptyTransitionProvider)
            val viewModel = viewModel
            val transitions = viewModel.timelineContent.value?.transitions
            // Without transition slots nothing is removed or added, and the state is left as it
            // is.
            if (transitions.isNullOrEmpty()) {
                Log.w("VEV2VM", "Cannot apply transition to all: empty transitions!", null)
                EditorLogger.delegate?.log("VEV2VM", "Cannot apply transition to all: empty transitions!")
                return
            }
            val manager = viewModel.effectsManager
            Log.d("VEV2EffectsManager", "Remove transitions")
            EditorLogger.delegate?.log("VEV2EffectsManager", "Remove transitions")
            manager.effectStacks.appliedEffects.removeAll(TransitionEffectPredicate())
            val withoutTransitions = manager.timedEffects(true).mapNotNull {
                if (it is VisualTimedEffect && it.drawable.type == 8) null else it
            }
            manager.setEffects(withoutTransitions, checkUnsupported = true)

            if (effect.provider !is EmptyTransitionProvider) {
                for (transition in transitions) {
                    // The slot's effectUri is overwritten before its params are built. If a slot
                    // has no params, the error event is sent and the remaining slots are still
                    // processed.
                    transition.effectUri = effect.effectUri
                    val timelineManager = viewModel.timelineManager
                    val params = timelineManager.createTransitionParams(
                        0L,
                        effect,
                        timelineManager.transitionIndex(transition),
                        null
                    )
                    if (params == null) {
                        viewModel.messageEvent.i(viewModel.transitionErrorEvent)
                    } else {
                        val size = viewModel.preferredVideoSize()
                        if (effect.typeId != 2007) {
                            Log.w("VEV2EffectsManager", "Cannot add: not a transition effect", null)
                            EditorLogger.delegate?.log("VEV2EffectsManager", "Cannot add: not a transition effect")
                        } else {
                            val timedEffect = TimedEffectFactory.createTransitionEffect(effect, params, size, null)
                            if (timedEffect != null) {
                                val message = "addTransitionEffect = $effect, params = $params, timed = $timedEffect"
                                Log.d("VEV2EffectsManager", message)
                                EditorLogger.delegate?.log("VEV2EffectsManager", message)
                                manager.insertEffect(timedEffect, null)
                            }
                        }
                    }
                }
            }
            viewModel.setIdleState()
        }
    }

    fun hideKeyboard() {
        val binding = binding
        // Focus moves to the video surface before the keyboard is hidden, and the typed text is
        // then cleared.
        binding.videoSurfaceView.requestFocus()
        val context = context
        val editText = binding.editTextView
        if (context != null) {
            context.inputMethodManager().hideSoftInputFromWindow(editText.windowToken, 0)
        }
        editText.setText("")
    }

    /**
     * When the position is not available, the selected effect type is cleared and a snackbar is
     * shown instead of running the action.
     */
    fun runIfPositionAvailable(type: EffectType, action: () -> Unit) {
        if (viewModel.isPositionAvailable(type)) {
            action()
        } else {
            viewModel.setSelectedEffectType(null)
            binding.videoEditingParentView.showSnackbar(getString(R.string.msg_position_unavailable))
        }
    }

    /**
     * Only a finger-up inside the play button's hit rect toggles playback. The hit rect is in the
     * parent's coordinates, so the event must use those same coordinates.
     */
    fun onPlayAreaTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            val playButton = binding.playButton
            val rect = Rect()
            playButton.getHitRect(rect)
            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                binding.playButton.dispatchTouchEvent(event)
                Log.d("VEV2VM", "toggle play")
                EditorLogger.delegate?.log("VEV2VM", "toggle play")
                val player = viewModel.player
                player.setPlaying(player.isPlaying.value != true, false)
            }
        }
    }

    fun hideActionLists() {
        binding.run {
            pixelationRecyclerView.visibility = View.INVISIBLE
            voiceRecordButton.visibility = View.INVISIBLE
            captionsRecyclerView.visibility = View.INVISIBLE
            textEffectsRecyclerView.visibility = View.INVISIBLE
            stickersRecyclerView.visibility = View.INVISIBLE
            trimmerActionsRecyclerView.visibility = View.INVISIBLE
            voiceActionsRecyclerView.visibility = View.INVISIBLE
            audioActionsRecyclerView.visibility = View.INVISIBLE
            effectTypesRecyclerView.visibility = View.INVISIBLE
        }
    }

    fun onCaptionsClick() {
        val viewModel = viewModel
        val hasCaptions = viewModel.effectsManager.hasCaptions()
        val videos = viewModel.timelineManager.videos()
        // Confirmation is asked only when captions exist and the videos support captions.
        // Otherwise captions are requested directly.
        val confirmationRequired = hasCaptions && CaptionsProcessor.supportsCaptions(videos)
        if (confirmationRequired) {
            viewModel.confirmationDialogProvider.showConfirmationDialog(
                WeakReference(requireContext()),
                childFragmentManager,
                EditorDialogType.CREATE_NEW_CAPTIONS,
                onPositiveClick = CreateCaptionsAction(this)
            )
        } else {
            requestCaptions(false)
        }
    }

    /**
     * Opening twice is a no-op. For music, volume is a fraction shown as a percent, for example
     * 0.75 becomes 75. Without a selected music effect, all volume params are zero.
     */
    fun openVolumeBottomSheet(isVideo: Boolean) {
        if (isVolumeBottomSheetVisible()) {
            Log.d("VEV2EditorFragment", "Volume bottom sheet is already visible")
            EditorLogger.delegate?.log("VEV2EditorFragment", "Volume bottom sheet is already visible")
            return
        }
        setVolumeEditingMode(true)
        val viewModel = viewModel
        val openMessage = "openVideoVolume isVideo = $isVideo"
        Log.d("VEV2VM", openMessage)
        EditorLogger.delegate?.log("VEV2VM", openMessage)
        val volumeHelper = viewModel.volumeHelper
        val volumeParams: VolumeParams = if (isVideo) {
            val videos = viewModel.videoRanges()
            val manager = viewModel.effectsManager
            volumeHelper.createVideoVolumeParams(manager.videoVolume(), manager.session.effects.videoVolume, videos)
        } else {
            val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
            if (musicEffect == null) {
                VolumeParams(0, 0, false, false)
            } else {
                VolumeParams((musicEffect.volume * 100).roundToInt(), 0, true, false)
            }
        }
        viewModel.setSelectedObjectEffect(null)
        viewModel.state.l(State.VolumeEditing)

        val showMessage = "Show volume bottom sheet: video = $isVideo, volumeParams = $volumeParams"
        Log.d("VEV2EditorFragment", showMessage)
        EditorLogger.delegate?.log("VEV2EditorFragment", showMessage)

        val maxHeight = binding.root.height - r0_2.k(this)
        val bottomSheet = EditVolumeBottomSheet()
        bottomSheet.arguments = bundleOf(
            "MAX_HEIGHT" to maxHeight,
            "EDIT_VIDEO_VOLUME" to isVideo,
            "EXTRA_VOLUME_PARAMS" to volumeParams
        )
        bottomSheet.listener = VolumeSheetListener(this)
        // showNow creates the dialog at once, so the dismiss listener can be set on the next line.
        bottomSheet.showNow(childFragmentManager, "EditVolumeV2")
        bottomSheet.dialog?.setOnDismissListener(VolumeDismissListener(this, isVideo))
    }

    override fun deleteAllCaptions() {
        Log.d("VEV2VM", "deleteAllCaptions")
        EditorLogger.delegate?.log("VEV2VM", "deleteAllCaptions")
        viewModel.effectsManager.deleteAllCaptions()
        viewModel.setIdleState()
    }

    override fun onEditCaptions() {
        invalidateStateOnCaptionsPreviewVisible(false)
        Log.d("VEV2VM", "onEditCaptions")
        EditorLogger.delegate?.log("VEV2VM", "onEditCaptions")
        viewModel.state.l(State.CaptionsEditing)
    }

    override fun onStickersPanelClosed() {
        val viewModel = viewModel
        viewModel.viewModelScope.launch(i40.v0_2.b, block = StickersPanelClosedTask(viewModel, null))
    }

    override fun onVolumeDiscarded(volume: Int?, isVideo: Boolean) {
        val message = "Discard volume = $volume, video = $isVideo"
        Log.d("VEV2VM", message)
        EditorLogger.delegate?.log("VEV2VM", message)
        // Discarding a video volume change returns to voice or music editing, depending on the
        // selected effect. The possibly null volume is still passed to updateVolume.
        if (isVideo) {
            val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
            viewModel.state.l(
                if (musicEffect?.type == MusicEffectType.VOICE) {
                    State.VoiceEditing(viewModel.voiceEditingData)
                } else {
                    State.MusicEditing(null, viewModel.musicEditingData)
                }
            )
        }
        viewModel.updateVolume(volume, isVideo)
    }

    override fun onStickerSelected(params: StickerParams) {
        val viewModel = viewModel
        val replace = isStickerReplacing
        viewModel.viewModelScope.launch(
            EmptyCoroutineContext,
            block = AddStickerTask(null, viewModel, replace, params)
        )
    }

    override fun getInsetsViews(): Sequence<View> {
        return sequenceOf(binding.videoEditingParentView)
    }

    override fun onBottomSheetClosed() {
        invalidateStateOnCaptionsPreviewVisible(false)
        viewModel.setIdleState()
    }

    fun addVideoRanges(ranges: List<VideoRange>) {
        val countMessage = "Add media from gallery, count = ${ranges.size}"
        Log.d("VEV2EditorFragment", countMessage)
        EditorLogger.delegate?.log("VEV2EditorFragment", countMessage)
        if (ranges.isNotEmpty()) {
            val viewModel = viewModel
            Log.d("VEV2VM", "addVideoRanges")
            EditorLogger.delegate?.log("VEV2VM", "addVideoRanges")
            val durationMs = viewModel.videoDurationMs()
            val selectedVideo = viewModel.selectedVideo.value
            // The duration is read before the add, so undo can return the timeline to its old
            // length and re-select the video that was selected before. The action is pushed only
            // when the add reports success. onMediaAdded is called even for an empty list.
            val redo = AddVideoRangesAction(ranges, viewModel, durationMs)
            val undo = RemoveVideoRangesAction(viewModel, ranges, durationMs, selectedVideo)
            if (redo.invoke()) {
                viewModel.pushAction(UndoRedoStack.Action(null, undo, redo))
            }
        }
        trimmerActionCallback?.onMediaAdded()
    }

    override fun deleteSelectedCaption() {
        Log.d("VEV2VM", "deleteSelectedCaption")
        EditorLogger.delegate?.log("VEV2VM", "deleteSelectedCaption")
        viewModel.deleteSelectedEffect()
        viewModel.setIdleState()
    }

    fun showKeyboard() {
        val editText = binding.editTextView
        val manager = requireContext().inputMethodManager()
        // The keyboard is requested 200 ms after posting, not at once.
        editText.postDelayed(KeyboardRunnable(0, editText, manager), 200L)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each host callback is looked up on the parent fragment first, then on the context. When
        // neither implements it, the field stays null and the error is logged, so every use of
        // these fields must be null-safe.
        actionCallback = when {
            parentFragment is EditorFragment.OnActionCallback -> parentFragment as EditorFragment.OnActionCallback
            getContext() is EditorFragment.OnActionCallback -> getContext() as EditorFragment.OnActionCallback
            else -> {
                val tag = EditorV2Fragment::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    EditorLogger.delegate?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${EditorFragment.OnActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    EditorLogger.delegate?.log(tag, message)
                }
                null
            }
        }

        galleryResultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            getContext() is OnGalleryResultHandler -> getContext() as OnGalleryResultHandler
            else -> {
                val tag = EditorV2Fragment::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    EditorLogger.delegate?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    EditorLogger.delegate?.log(tag, message)
                }
                null
            }
        }

        trimmerActionCallback = when {
            parentFragment is VideoTrimmerFragment.ActionCallback -> parentFragment as VideoTrimmerFragment.ActionCallback
            getContext() is VideoTrimmerFragment.ActionCallback -> getContext() as VideoTrimmerFragment.ActionCallback
            else -> {
                val tag = EditorV2Fragment::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    EditorLogger.delegate?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${VideoTrimmerFragment.ActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    EditorLogger.delegate?.log(tag, message)
                }
                null
            }
        }

        // The back callback is tied to this fragment's lifecycle. The dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        Log.d("VEV2EditorFragment", "onDestroyView")
        EditorLogger.delegate?.log("VEV2EditorFragment", "onDestroyView")
        trackRequestResult = null

        if (viewModel.sessionRepository.lastSavedSession() != null) {
            Log.d("VEV2EditorFragment", "Update session state")
            EditorLogger.delegate?.log("VEV2EditorFragment", "Update session state")
            // This flag makes the next prepareSession of this same fragment restore the last saved
            // session instead of the one in EditorArgs.
            arguments?.putBoolean("EXTRA_SAVED_SESSION", true)
        }
        // The layout listener is removed before super.onDestroyView, while the view tree still
        // exists. The listener reads binding.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)

        super.onDestroyView()

        val viewModel = viewModel
        Log.d("VEV2VM", "Stop processing")
        EditorLogger.delegate?.log("VEV2VM", "Stop processing")
        viewModel.processingJob?.cancel(null)
        viewModel.processingJob = null
        // Stopping the processing job, releasing the thumbs loader and resetting the message event
        // all run after super.onDestroyView, because they touch only the view model.
        viewModel.messageEvent.i(Event(0))
        val thumbsManager = viewModel.thumbsManager
        thumbsManager.thumbsLoader?.release()
        // The loader is set to null so the next onThumbsParamsChanged reloads even if the params
        // are unchanged.
        thumbsManager.thumbsLoader = null
        // A music selection is kept across view destruction. Every other selection is cleared.
        if (viewModel.currentState() !is State.MusicEditing && viewModel.selectedEffect() !is EditorMusicEffect) {
            viewModel.clearSelection()
        }
        effectsPopup = null
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("VEV2EditorFragment", "onDetach")
        EditorLogger.delegate?.log("VEV2EditorFragment", "onDetach")
        // These are cleared on detach so a detached fragment never calls back into its former
        // host.
        actionCallback = null
        galleryResultHandler = null
        trimmerActionCallback = null
    }

    override fun onPause() {
        Log.d("VEV2EditorFragment", "onPause")
        EditorLogger.delegate?.log("VEV2EditorFragment", "onPause")
        super.onPause()
        viewModel.pausePlayback()
    }

    override fun onResume() {
        Log.d("VEV2EditorFragment", "onResume")
        EditorLogger.delegate?.log("VEV2EditorFragment", "onResume")
        super.onResume()
        // Text input that was active before the pause gets its keyboard back.
        if (viewModel.currentState() is State.TextInput) {
            showKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEV2EditorFragment", "onViewCreated")
        EditorLogger.delegate?.log("VEV2EditorFragment", "onViewCreated")
        binding.run {
            root.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

            playButton.setOnSafeClickListener(onClick = PlayClickListener(this@EditorV2Fragment))
            backButton.setOnSafeClickListener(onClick = BackClickListener(this@EditorV2Fragment))
            editorNextButton.isActivated = true
            editorNextButton.setOnSafeClickListener(onClick = NextClickListener(this@EditorV2Fragment))
            effectsBack.setOnSafeClickListener(onClick = EffectsBackClickListener(this@EditorV2Fragment))

            timelineContainerView.run {
                setTimelineViewProvider(timelineViewProvider)
                setActionCallback(timelineActionCallback)
                setMode(TimelineMode.MULTI)
                setShouldSetThumbsParamsDirectly(true)
                setMaxVisibleTimelineCount(2)
            }

            effectTypesListView.itemAnimator = null
            effectTypesListView.adapter = effectTypesAdapter
            stickersRecyclerView.adapter = stickerActionsAdapter
            captionsRecyclerView.adapter = captionActionsAdapter
            trimmerActionsRecyclerView.adapter = trimmerActionsAdapter
            audioActionsRecyclerView.adapter = audioActionsAdapter
            voiceActionsRecyclerView.adapter = voiceActionsAdapter
            textEffectsRecyclerView.adapter = textEffectActionsAdapter
            textColorsRecyclerView.adapter = textColorsAdapter
            textTypefacesRecyclerView.adapter = typefacesAdapter
            effectTypesRecyclerView.adapter = effectActionsAdapter
            pixelationRecyclerView.adapter = pixelationActionsAdapter

            boardView.setImageLoader(imageLoader)
            boardView.setOnActionCallback(boardCallback)

            editTextView.setOnKeyboardClose(KeyboardCloseListener(this@EditorV2Fragment))
            editorTextActionsView.setActionCallback(textActionsCallback)

            doneButton.setOnSafeClickListener(onClick = DoneClickListener(this@EditorV2Fragment))
            voiceRecordButton.setOnSafeClickListener(onClick = VoiceRecordClickListener(this@EditorV2Fragment))
            previewButton.setOnSafeClickListener(onClick = PreviewClickListener(this@EditorV2Fragment))
            undoView.setOnSafeClickListener(onClick = UndoClickListener(this@EditorV2Fragment))
            redoView.setOnSafeClickListener(onClick = RedoClickListener(this@EditorV2Fragment))
        }

        prepareSession()

        viewModel.galleryProvider.attach(WeakReference(this))
        observeViewModel()
    }

    // Restores the saved or initial session into the player, timeline and effects
    private fun prepareSession() {
        // Restores the session into the player, timeline and effects. The source is the last saved
        // session only when EXTRA_SAVED_SESSION was set by onDestroyView and the repository still
        // returns one. Otherwise it is the session passed in EditorArgs. Effects that cannot be
        // rebuilt are dropped without a message to the user.
        val viewModel = viewModel
        var session = editorArgs.session
        val useLastSavedSession = arguments?.getBoolean("EXTRA_SAVED_SESSION", false) ?: false
        val holder = binding.videoSurfaceView.holder
        val restoredSession = if (useLastSavedSession) {
            viewModel.sessionRepository.lastSavedSession()
        } else {
            session
        }
        if (restoredSession != null) {
            session = restoredSession
        }
        val startTime = SystemClock.elapsedRealtime()
        // The seek to the selected effect's start happens before player.prepare. The player
        // therefore opens at that position, or at the position startPositionOf gives for no
        // selection.
        viewModel.seekTo(viewModel.startPositionOf(viewModel.selectedEffect()), true)
        viewModel.player.prepare(holder, session.playbackParams)
        val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
        val startOnTimelineMs = musicEffect?.startOnTimelineMs ?: 0L
        val size = viewModel.preferredVideoSize()
        val hasTrackProvider = viewModel.trackProvider !is EmptyFeatureProvider
        val timelineManager = viewModel.timelineManager

        Log.d("VEV2TimelineManager", "Prepare")
        EditorLogger.delegate?.log("VEV2TimelineManager", "Prepare")
        val videos = session.videos.toRanges()
        val videoContainer = timelineManager.videoContainer
        // The video container gets its content first with no transitions. Its durationHelper can
        // then turn serialized timeline milliseconds into video positions for the effects below.
        // Content is set a second time at the end, with the transitions and the music start
        // offset.
        videoContainer.setContent(0L, videos, emptyList())

        val manager = timelineManager.effectsManager
        val durationHelper = videoContainer.durationHelper
        Log.d("VEV2EffectsManager", "Prepare")
        EditorLogger.delegate?.log("VEV2EffectsManager", "Prepare")
        manager.session = session
        manager.isMusicAvailable = hasTrackProvider
        manager.changesObservable.addListener(manager.changesListener)

        val providers = manager.providers
        val restoredMusic = restoreMusicEffects(manager.session.effects.musicEffects, providers)
        manager.musicEffects.replaceWith(restoredMusic)

        val serializedEffects = manager.session.effects.timedEffects
        val blurEffects = manager.objectEffects.blurEffects()
        val context = manager.context
        val transitionProviders = providers.transitionProviders

        val restoredTimed = ArrayList<TimelineEffect>()
        for (serialized in serializedEffects) {
            // The serialized type picks the provider family: 1 is visual, 8 is transition, 3 is
            // color and 4 is speed. The first three match a provider by the simple class name of
            // the drawable it produces, so renaming a drawable class breaks restoring older
            // sessions. Any other type gets no provider.
            val provider: EffectProvider<*>? = when (serialized.type) {
                1 -> providers.visualProviders.firstOrNull {
                    it.provide().javaClass.simpleName == serialized.drawableClassName
                }
                8 -> transitionProviders.firstOrNull {
                    it.provide().javaClass.simpleName == serialized.drawableClassName
                }
                3 -> providers.colorProviders.firstOrNull {
                    it.provide().javaClass.simpleName == serialized.drawableClassName
                }
                4 -> SpeedEffectProvider(serialized)
                else -> null
            }
            var drawable = provider?.provide() as EffectDrawable?
            if (drawable == null) {
                // When no provider matches, a color filter can still be rebuilt from its stored
                // uri. If loading throws IOException, the effect is logged and dropped.
                drawable = if (serialized.drawableClassName == ColorFilterDrawable::class.java.simpleName &&
                    serialized.uri.isNotEmpty()
                ) {
                    try {
                        EffectFactory.createColorEffect(serialized.uri, size)
                    } catch (e: IOException) {
                        val message = "Cannot restore color effects with = $serialized"
                        Log.w("VEV2EffectsEx", message, null)
                        EditorLogger.delegate?.log("VEV2EffectsEx", message)
                        null
                    }
                } else if (serialized.drawableClassName == BlurDrawable::class.java.simpleName) {
                    // A blur is rebuilt only if an object blur effect with the same bitmap uri
                    // still exists. Its coordinates, shape and intensity come from that object
                    // effect, not from the serialized entry.
                    val blur = blurEffects.firstOrNull {
                        g40.r.E(it.bitmapUri.toString(), serialized.uri, false)
                    }
                    if (blur != null) {
                        val matrix = Matrix()
                        val params = RectParams()
                        val coordinates = blur.coordinates
                        n_2.g(
                            params,
                            coordinates.x,
                            coordinates.y,
                            coordinates.width,
                            coordinates.height,
                            coordinates.scale,
                            coordinates.rotation,
                            matrix
                        )
                        val shapeValue = blur.shapeType
                        // The stored shape must equal the string form of Rectangle or Circle. Any
                        // other value drops the blur.
                        val shape: ObjectEffect.BlurEffect.ShapeType? = when (shapeValue) {
                            ObjectEffect.BlurEffect.ShapeType.Rectangle.toString() -> ObjectEffect.BlurEffect.ShapeType.Rectangle
                            ObjectEffect.BlurEffect.ShapeType.Circle.toString() -> ObjectEffect.BlurEffect.ShapeType.Circle
                            else -> null
                        }
                        if (shape != null) {
                            EffectFactory.createBlurEffect(
                                blur.uuid.uuid,
                                BlurUtils.createShape(size.width, size.height, coordinates, shape),
                                params,
                                blur.intensity
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }

            val timelineEffect: TimelineEffect? = when (drawable) {
                is VisualEffectDrawable -> {
                    val durationMs = serialized.effectDurationMs.toInt()
                    val startMs = serialized.startOnTimelineMs.toInt()
                    val startPosition = durationHelper.positionOf(startMs)
                    // The end is start plus duration on the timeline. For example, start 2000 ms
                    // and duration 1500 ms give an end of 3500 ms, and both ends are then mapped
                    // to a video index and offset.
                    val endMs = durationMs + startMs
                    val endPosition = durationHelper.positionOf(endMs)
                    val fxKey = EffectFactory.fxEffectKey(drawable.javaClass.simpleName)
                    // Built-in fx drawables get a localized name from their provider. All other
                    // effects keep the name stored in the session.
                    val name = if (fxKey != null && drawable is BaseVisualEffectDrawable) {
                        val fxProvider = SimpleEffectProvider(drawable.javaClass, fxKey)
                        context.getString(FxEffectProvider(context, fxProvider).nameRes)
                    } else {
                        serialized.name
                    }
                    // Drawables of type 8, the type this file restores from transition providers,
                    // are created disabled.
                    val enabled = drawable.type != 8
                    // A uri that fails to parse falls back to Uri.EMPTY and does not drop the
                    // effect. Elsewhere an empty uri means "no effect chosen".
                    val effectUri = try {
                        Uri.parse(serialized.uri)
                    } catch (e: Throwable) {
                        Uri.EMPTY
                    }
                    VisualTimedEffect(
                        drawable,
                        startPosition,
                        startMs,
                        endPosition,
                        endMs,
                        serialized.timelineIndex,
                        effectUri,
                        name,
                        enabled,
                        serialized.uuid
                    )
                }
                is SpeedEffectDrawable -> {
                    val startMs = serialized.startOnTimelineMs.toInt()
                    val durationMs = serialized.effectDurationMs.toInt()
                    val startPosition = durationHelper.positionOf(startMs)
                    val endMs = durationMs + startMs
                    val endPosition = durationHelper.positionOf(endMs)
                    SpeedTimedEffect(drawable, startPosition, startMs, endPosition, endMs)
                }
                else -> null
            }
            if (timelineEffect != null) {
                restoredTimed.add(timelineEffect)
            }
        }

        val allEffects: List<TimedEffect> = restoredTimed + restoredMusic
        TimedEffectFactory.durationHelper = durationHelper
        // The factory is seeded with the highest timeline index among the restored effects,
        // including music. Effects created later are numbered from that point.
        TimedEffectFactory.setMaxTimelineIndex(maxTimelineIndex(allEffects))
        val stacks = manager.effectStacks
        // Both stacks are reset before refilling, so nothing from an earlier view instance
        // remains. Only visual effects count as applied. Speed and music effects are never pushed.
        stacks.appliedEffects.clear()
        stacks.removedEffects.clear()
        for (effect in restoredTimed) {
            if (effect is VisualTimedEffect) {
                stacks.appliedEffects.push(effect)
            }
        }
        // Music and timed effects are set together in one call, so the manager sees the full list
        // at once.
        manager.setEffects(allEffects, checkUnsupported = true, drawDuration = false)

        // Transitions need at least two videos. A transition whose start or end video index is out
        // of range for the restored videos is skipped. A transition whose drawable matches no
        // provider still shows, with EmptyTransitionProvider.
        val transitions: List<TransitionData> = if (videos.size > 1) {
            allEffects
                .filterIsInstance<VisualTimedEffect>()
                .filter { it.drawable is BaseTransitionEffectDrawable }
                .mapNotNull { effect ->
                    if (effect.drawable is BaseTransitionEffectDrawable) {
                        val transitionProvider = transitionProviders.firstOrNull {
                            it.clazz.simpleName == effect.drawable::class.simpleName
                        }
                        if (effect.startVideoIndex < videos.size && effect.endVideoIndex < videos.size) {
                            TransitionData(
                                videos[effect.startVideoIndex].uuid,
                                videos[effect.endVideoIndex].uuid,
                                true,
                                transitionProvider ?: EmptyTransitionProvider(),
                                effect.uri
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
        } else {
            emptyList()
        }
        // The second setContent starts at the selected music effect's timeline start, or 0 when no
        // music effect is selected.
        videoContainer.setContent(startOnTimelineMs, videos, transitions)
        viewModel.onSessionPrepared()

        val initTimeMessage = "Primary init time = ${SystemClock.elapsedRealtime() - startTime}"
        Log.d("VEV2VM", initTimeMessage)
        EditorLogger.delegate?.log("VEV2VM", initTimeMessage)

        // Effect preparation runs in the view model scope on the i40.v0_2.b context, so it is not
        // tied to this view's lifecycle.
        viewModel.viewModelScope.launch(i40.v0_2.b, block = PrepareEffectsTask(null, viewModel, allEffects))
        // The processing job is started only when none is running. onDestroyView cancels it and
        // sets it to null, so each new view starts one fresh job.
        if (viewModel.processingJob == null) {
            viewModel.processingJob = viewModel.viewModelScope.launch(block = ProcessingTask(viewModel, null))
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so they are removed with the view and added
     * again in onViewCreated. distinctValues passes a value on only when it differs from the last
     * one.
     */
    private fun observeViewModel() {
        val viewModel = viewModel
        viewModel.messageEvent.observe(viewLifecycleOwner, LambdaObserver(MessageEventHandler(this)))
        viewModel.selectedVideo.observe(viewLifecycleOwner, LambdaObserver(SelectedVideoHandler(this)))
        distinctValues(viewModel.effectTypes).observe(viewLifecycleOwner, NonNullObserver(EffectTypesHandler(this)))
        distinctValues(viewModel.timelineContent).observe(viewLifecycleOwner, NonNullObserver(TimelineContentHandler(this)))
        distinctValues(viewModel.thumbs).observe(viewLifecycleOwner, NonNullObserver(ThumbsHandler(this)))
        viewModel.playbackPosition.observe(viewLifecycleOwner, LambdaObserver(PlaybackPositionHandler(this)))
        distinctValues(viewModel.canAddVideo).observe(viewLifecycleOwner, NonNullObserver(AddVideoAvailabilityHandler(this)))
        distinctValues(viewModel.trackDurationLimit).observe(viewLifecycleOwner, NonNullObserver(TrackDurationHandler(this)))
        distinctValues(viewModel.objectEffects).observe(viewLifecycleOwner, NonNullObserver(ObjectEffectsHandler(this)))
        distinctValues(viewModel.timedEffects).observe(viewLifecycleOwner, NonNullObserver(TimedEffectsHandler(this)))
        viewModel.undoAvailable.observe(viewLifecycleOwner, LambdaObserver(UndoAvailabilityHandler(this)))
        viewModel.redoAvailable.observe(viewLifecycleOwner, LambdaObserver(RedoAvailabilityHandler(this)))
        viewModel.textEditing.observe(viewLifecycleOwner, LambdaObserver(TextEditingHandler(this)))
        viewModel.stickerPanel.observe(viewLifecycleOwner, LambdaObserver(StickerPanelHandler(this)))
        viewModel.captionsRequestEvent.observe(viewLifecycleOwner, CaptionsRequestObserver(this))
        distinctValues(viewModel.previewMode).observe(viewLifecycleOwner, PreviewModeObserver(this))
        lifecycleScope.b(PlaybackCollectTask(viewModel, this, null))
        distinctValues(viewModel.loadingState).observe(viewLifecycleOwner, LoadingStateObserver(this))
        distinctValues(viewModel.effectsPanel).observe(viewLifecycleOwner, EffectsPanelObserver(this))
        distinctValues(viewModel.errorState).observe(viewLifecycleOwner, ErrorStateObserver(this))
        viewModel.onSessionSaved = SessionSavedCallback(this)
        distinctValues(viewModel.colorEffects).observe(viewLifecycleOwner, NonNullObserver(ColorEffectsHandler(this)))
        distinctValues(viewModel.visualEffects).observe(viewLifecycleOwner, NonNullObserver(VisualEffectsHandler(this)))
        distinctValues(viewModel.maskEffects).observe(viewLifecycleOwner, NonNullObserver(MaskEffectsHandler(this)))
        distinctValues(viewModel.transitionEffects).observe(viewLifecycleOwner, NonNullObserver(TransitionEffectsHandler(this)))
        distinctValues(viewModel.pixelationEffects).observe(viewLifecycleOwner, NonNullObserver(PixelationEffectsHandler(this)))
        distinctValues(viewModel.captions).observe(viewLifecycleOwner, NonNullObserver(CaptionsHandler(this)))
        distinctValues(viewModel.stickers).observe(viewLifecycleOwner, NonNullObserver(StickersHandler(this)))
        viewModel.undoRedoState.observe(viewLifecycleOwner, LambdaObserver(UndoRedoStateHandler(this)))

        val stateViewModel = this.viewModel
        distinctValues(stateViewModel.state).observe(viewLifecycleOwner, NonNullObserver(EditorStateObserver(this)))
        stateViewModel.exportEvent.observe(viewLifecycleOwner, LambdaObserver(ExportEventHandler(this)))
    }

    fun invalidateStateOnCaptionsPreviewVisible(visible: Boolean) {
        binding.run {
            editorNextButton.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
            backButton.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setVolumeEditingMode(enabled: Boolean) {
        binding.run {
            // Undo and redo are hidden in both modes. Preview, next, back and the timeline tools
            // switch with enabled.
            undoView.visibility = View.INVISIBLE
            redoView.visibility = View.INVISIBLE
            previewButton.visibility = if (!enabled) View.VISIBLE else View.INVISIBLE
            editorNextButton.visibility = if (!enabled) View.VISIBLE else View.INVISIBLE
            backButton.visibility = if (!enabled) View.VISIBLE else View.INVISIBLE
            timelineContainerView.setToolsEnabled(!enabled)
        }
    }

    fun isEffectsBottomSheetVisible(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as? EffectsV2BottomSheet
        return fragment?.isVisible ?: false
    }

    fun isVolumeBottomSheetVisible(): Boolean {
        val fragment: Fragment? = childFragmentManager.findFragmentByTag("EditVolumeV2")
        return fragment?.isVisible ?: false
    }

    fun openGallery() {
        Log.d("VEV2EditorFragment", "openGallery")
        EditorLogger.delegate?.log("VEV2EditorFragment", "openGallery")
        val viewModel = viewModel
        val config = viewModel.editorConfig
        val addedCount = viewModel.timelineContent.value?.videos?.size ?: 0
        // The gallery may select only as many items as are still allowed. For example, a limit of
        // 10 with 3 videos added allows 7.
        val selectionLimit = config.maxVideoCount - addedCount
        val mediaTypes = ArrayList<MediaType>()
        if (config.supportsVideo) {
            mediaTypes.add(MediaType.Video)
        }
        if (config.supportsImages) {
            mediaTypes.add(MediaType.Image)
        }
        val source = GallerySource.ADD_TO_VIDEO_EDITING
        val bundle = r0_2.a(source, mediaTypes, selectionLimit, MediaRatio.VIDEO.value, true, 8)
        val galleryProvider = this.viewModel.galleryProvider
        // A pending result is delivered later through the registered callback. A ready result is
        // handled at once. Both pass an empty list when there are no uris.
        when (val result = galleryProvider.request(requireContext(), bundle)) {
            is FeatureProvider.Result.Pending -> {
                this.viewModel.galleryProvider.registerResult(WeakReference(this), result.key) { uris: List<Uri>? ->
                    galleryResultHandler?.handleGalleryResult(GallerySource.ADD_TO_VIDEO_EDITING, uris ?: emptyList())
                }
            }
            is FeatureProvider.Result.Ready -> {
                galleryResultHandler?.handleGalleryResult(source, result.data ?: emptyList())
            }
            else -> {
                Log.d("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
                EditorLogger.delegate?.log("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
            }
        }
    }

    fun requestTrack(replace: Boolean) {
        val viewModel = viewModel
        val message = "createRequestTrackBundle, replace = $replace"
        Log.d("VEV2VM", message)
        EditorLogger.delegate?.log("VEV2VM", message)
        // Playback is stopped before the track picker opens. replaceTrack tells the result
        // handling whether to replace or add.
        viewModel.player.setPlaying(false, false)
        viewModel.replaceTrack = replace
        val durationLimit = viewModel.trackDurationLimit.value
        // The track length is at least 500 ms and at most the current duration limit. The maximum
        // falls back to 500 ms when no limit is known.
        val bundle = TrackRequest.createBundle(
            RequestType.TRACK,
            null,
            500L,
            durationLimit?.durationMs ?: 500L,
            false,
            viewModel.videoDurationMs(),
            viewModel.musicConfig
        )
        val trackProvider = this.viewModel.trackProvider
        val result = trackProvider.request(requireContext(), bundle)
        // The result is kept until onDestroyView clears it. Only a pending result registers
        // TrackResultCallback.
        trackRequestResult = result
        if (result is FeatureProvider.Result.Pending) {
            this.viewModel.trackProvider.registerResult(WeakReference(this), result.key, TrackResultCallback)
        } else if (result !is FeatureProvider.Result.Ready && result == null) {
            Log.w("VEV2EditorFragment", "Unhandled state - null", null)
            EditorLogger.delegate?.log("VEV2EditorFragment", "Unhandled state - null")
        }
    }

    fun requestCaptions(restart: Boolean) {
        val viewModel = viewModel
        val videos = viewModel.videoRanges()
        CaptionsProcessor.supportsCaptions(videos)
        Log.d("CaptionsProcessor", "Supports captions processing = false")
        EditorLogger.delegate?.log("CaptionsProcessor", "Supports captions processing = false")
        viewModel.captionsRequestEvent.l(Event(Unit))
        val message = "Request captions: allowed = false, restart = $restart"
        Log.d("VEV2EditorFragment", message)
        EditorLogger.delegate?.log("VEV2EditorFragment", message)
    }

    fun showConfirmationDialog(type: ConfirmationDialogType, onPositive: () -> Unit, onNegative: () -> Unit) {
        val message = "show confirmation dialog = $type"
        Log.d("VEV2EditorFragment", message)
        EditorLogger.delegate?.log("VEV2EditorFragment", message)
        viewModel.confirmationDialogProvider.showConfirmationDialog(
            WeakReference(requireContext()),
            childFragmentManager,
            type,
            onPositiveClick = onPositive,
            onNegativeClick = onNegative
        )
    }

    /**
     * While the dimmed area shows, the timeline takes no input.
     */
    fun showDimmedArea(show: Boolean) {
        binding.run {
            timelineDimmedArea.visibility = if (show) View.VISIBLE else View.GONE
            val timeline = timelineContainerView
            timeline.binding.dimmedArea.visibility = if (show) View.VISIBLE else View.GONE
            timeline.isInteractive = !show
        }
    }

    override fun onVolumeApplied(volume: Int, isVideo: Boolean) {
        viewModel.updateVolume(volume, isVideo)
    }

    override fun onPermissionsResult(granted: Boolean) {
        if (granted) {
            openGallery()
        }
    }

    override fun onToggle(enabled: Boolean) {
    }

    override fun onPanelHidden() {
    }

    companion object {

        /**
         * The bundle key must match the one editorArgs reads.
         */
        fun newInstance(args: EditorArgs): EditorV2Fragment {
            Log.d("VEV2EditorFragment", "newInstance")
            EditorLogger.delegate?.log("VEV2EditorFragment", "newInstance")
            return EditorV2Fragment().apply {
                arguments = bundleOf("EXTRA_EDITOR_ARGS" to args)
            }
        }
    }
}
