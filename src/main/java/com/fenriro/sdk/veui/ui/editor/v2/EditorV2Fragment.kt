/*
 * Runs the second video editor screen. It binds the player surface, the multi-track timeline, the
 * object board and a set of action lists to VideoEditorV2ViewModel, and it turns taps, drags and
 * sheet results into calls on the view model, its editorDomain and its timelineManager. Changes
 * that can be reverted are wrapped as undo and redo actions in an EffectHistory2.HistoryEntry and
 * handed to pushToUndo. onAttach resolves host callbacks and registers the back handler.
 * onViewCreated wires the listeners, restores the session through prepareSession and only then
 * starts observing the view model with the view's lifecycle. onDestroyView flags the session as
 * saved in the arguments and stops processing and thumbnail loading, so the next view restores
 * from the view model instead of from EditorArgs.
 */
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
import app.effects4.BitmapEffectDrawable as BlurDrawable
import app.captions.callbacks.CaptionsDeleteDialog
import app.effects.lut.LutEffectDrawable as ColorFilterDrawable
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
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.misavia.learning.R
import com.facebook.react.uimanager.events.BoxCorners
import app.effects.ui.SelectionListener as OnGalleryResultHandler
import app.effects.ui.TrackData
import app.effects.ui.AdvancedAudioVolumeParams as VolumeParams
import app.alert.NoOpAction
import app.background.DraftAlertResources as ConfirmationDialogType
import app.editor2.EditorAlertType
import app.background.EditorLaunchMode as GallerySource
import app.background.Params
import app.background.ImageLoader
import app.background.TrackPickContract as TrackRequest
import app.effects.ui.ExportScope as RequestType
import app.ui2.ActionItemAdapter
import app.ui2.NullPickerContract as EmptyFeatureProvider
import app.ui2.SingleEvent as Event
import app.ui2.PickerContract as FeatureProvider
import app.ui2.InsetsFragment
import app.ui2.OnToggleListener
import app.ui2.Alignment as TextAlignment
import databinding.FragmentEditorV2Binding
import editor3.EditorFragment
import app.editor2.AspectRatioOption as AspectRatioSettings
import app.editor2.EditorArgsV2 as EditorArgs
import app.editor2.StickerEffectParams as StickerParams
import app.editor2.OverlayRenderer as TimelineViewProvider
import app.editor2.EffectHistory2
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
import editorui.SelectedVideoHandler
import editorui.SessionSavedCallback
import editorui.StickerPanelHandler
import editorui.StickersHandler
import editorui.StickersPanelClosedTask
import app.editor.callbacks2.ApplyEffectAction
import app.editor.callbacks2.ApplyEffectNoResultAction
import editorui.TextEditingHandler
import editorui.TextToEditObserver
import editorui.ThumbsHandler
import app.editor.callbacks2.ThumbsMetaObserver
import editorui.TimedEffectsHandler
import editorui.TimelineContentHandler
import editorui.TrackDurationHandler
import editorui.TransitionEffectsHandler
import app.captions.TypefaceAdapter
import editor.text.ColorAdapter
import editorui.UndoAvailabilityHandler
import editorui.UndoClickListener
import editorui.UndoEffectChangeAction
import editorui.UndoRedoStateHandler
import editorui.VisualEffectsHandler
import editorui.VoiceRecordClickListener
import editorui.VolumeDismissListener
import editorui.VolumeSheetListener
import app.captions2.MusicActions as AudioActions
import app.captions2.CaptionActions
import editorv2.EffectType
import editorv2.EffectTypesAdapter
import app.captions2.PixelationActions
import app.captions2.StickerActions
import app.captions2.VevTimelineHelper
import app.captions2.EditActions as TrimmerActions
import app.effects2.ClassResourceKey
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import effects.TransitionEffectPredicate
import app.effects.model.VisualTimedEffect
import app.effects6.EffectListener
import app.effects6.EffectPanelListener
import app.effects6.EffectTypeAction
import app.editor.view.SerializedEffectProvider
import app.editor.view.createShapeMask
import app.editor.view.describe
import app.effects2.EffectRegistry
import app.editor.view.timelineLength
import effectsutil.sortByTimeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import app.video.resolution.Dimensions as VideoPosition
import app.video.resolution.VideoRecordRange as VideoRange
import app.media5.CaptureMode as MediaType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.session.serialization.toEditorMusicEffects
import app.editor.ViewportSize as ThumbsParams
import editor.TimelineMode
import app.gesture.DragMode as TimelineAction
import app.editor3.TransitionIconView
import app.effects.transition.EmptyTransitionProvider
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import app.effects.transition.TransitionData
import app.editor.timeline.VideoTrimmerFragment
import app.subtitle.TextOnVideoTypeface as TypefaceItem
import uiutils.NonNullObserver
import androidx.lifecycle.distinctUntilChanged
import app.core.ext.getInputMethodManager
import app.core.ext.replaceContents
import app.editor2.EditorEffects
import org.koin.android.ext.android.get
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions
import app.view.setMargins as updateMargins
import app.view.setThrottledClickListener
import app.view.statusBarHeight
import app.music.editor.ZenteToCallbacks
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * Besides being the screen's fragment, it implements the callback interfaces that its captions
 * sheet, the captions delete dialog and the volume sheet report through. Most of the editing logic
 * sits in the callback objects held in the properties below.
 */
internal class EditorV2Fragment : InsetsFragment(R.layout.fragment_editor_v2), EffectPanelListener, OnToggleListener,
    VideoCaptionsV2BottomSheet.CaptionsBottomSheetCallback, CaptionsDeleteDialog.Callback, ZenteToCallbacks {

    /**
     * Resolved lazily through Koin with this fragment as the owner, so it is shared by every
     * callback object below and outlives the view.
     */
    val viewModel by viewModel<VideoEditorV2ViewModel>()

    /**
     * The binding exists only while the view does. The layout listener, board callback and
     * timeline callback all read it, so they must not run after onDestroyView.
     */
    val binding by viewBinding(FragmentEditorV2Binding::bind)

    /**
     * Only read to decide whether the effect type list may react, where a null popup counts as
     * hidden, and cleared in onDestroyView.
     */
    var effectsPopup: PopupWindow? = null
    var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * Set by the sticker Replace action and passed to AddStickerTask as the replace flag when the
     * sticker panel reports a pick through onItemSelected.
     */
    var isStickerReplacing: Boolean = false
    /**
     * Filled from the parent fragment or the context in onAttach and nulled in onDetach, so every
     * use goes through a safe call.
     */
    var actionCallback: EditorFragment.OnActionCallback? = null
    var trimmerActionCallback: VideoTrimmerFragment.ActionCallback? = null
    /**
     * Holds the last result of requestTrack and is dropped in onDestroyView.
     */
    var trackRequestResult: FeatureProvider.PickResult<TrackData>? = null

    /**
     * Resolved on first read and then kept. If there is no context at that moment the value stays
     * 0F for the life of the fragment.
     */
    val textPaddingPx by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.getDimension(R.dimen.editor_text_background_padding) ?: 0F
    }

    /**
     * Throws IllegalArgumentException when the arguments lack EXTRA_EDITOR_ARGS, and fails on the
     * cast when the stored Parcelable is not EditorArgs. newInstance stores it under the same key.
     */
    private val editorArgs by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>("EXTRA_EDITOR_ARGS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as EditorArgs
    }

    /**
     * The qualifier name must match a Koin definition, or injection fails on first access.
     */
    private val timelineViewProvider: TimelineViewProvider by inject(named("videoEditingEffectTimelineViewProvider"))

    /**
     * The fragment itself is handed to the loader's Koin factory as its parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    // Moves the text actions above the software keyboard
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // Caches the last applied height so that the many global layout passes without a
            // keyboard change do no margin work.
            private var lastKeyboardHeight: Int = 0

            override fun onGlobalLayout() {
                val rootView: View? = view
                val keyboardHeight: Int = if (rootView == null) {
                    0
                } else {
                    val rect = Rect()
                    rootView.getWindowVisibleDisplayFrame(rect)
                    // The keyboard height is the part of the root view not covered by the visible
                    // frame. For example, a 2000 px root with a visible frame from 0 to 1200 gives
                    // 800 px. With no view the height is 0.
                    rootView.height - (rect.bottom - rect.top)
                }
                if (keyboardHeight == lastKeyboardHeight) {
                    return
                }
                lastKeyboardHeight = keyboardHeight

                // The bottom margin follows the keyboard, and it drops back to 0 when the keyboard
                // closes and the height returns to 0.
                binding.editorTextActionsView.updateMargins(0, 0, 0, keyboardHeight)
            }
        }

    /**
     * The tapped type is stored as selected before any check. Nothing else happens unless the
     * editor is Idle and no effects popup is showing. Music, text, stickers and pixelation first
     * pass the position check in runIfPositionAvailable. Colors, visual and masks open the effects
     * panel directly, and every other type is left to handleEffectType.
     */
    val effectTypesAdapter = EffectTypesAdapter { view, type ->
        viewModel.setSelectedEffectType(type)
        val popupHidden = effectsPopup?.isShowing != true
        val message = "Click on effect type = $type, popup hidden = $popupHidden"
        Log.d("VEV2EditorFragment", message)
        LoggerHolder.logger?.log("VEV2EditorFragment", message)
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

    /**
     * Receives gestures from the board that draws object effects over the video. The board sizes
     * its canvas from the view model's preferred video size.
     */
    private val boardCallback = object : BoardView.ActionCallback {

        override val canvasSize: Size
            get() = viewModel.preferredVideoSize()

        override fun onEffectTouched(effect: ObjectEffect?) {
            // Touches are ignored while the effects or volume sheet is on screen, so the board
            // cannot change the selection under an open sheet.
            if (!isEffectsBottomSheetVisible() && !isVolumeBottomSheetVisible()) {
                val viewModel = viewModel
                val message = "handleBoardActionEffect state = ${viewModel.currentState()}, effect = $effect"
                Log.d("VEV2VM", message)
                LoggerHolder.logger?.log("VEV2VM", message)
                // Touching empty space (a null effect) clears the selection.
                if (effect == null) {
                    viewModel.clearSelection()
                } else {
                    // Only text, sticker and blur effects are handled. Each is copied with the
                    // current time as its creation timestamp, while any other type gives null and
                    // nothing changes.
                    val updated: ObjectEffect? = when (effect) {
                        is ObjectEffect.TextEffect -> effect.copy(creationTimestampMs2 = System.currentTimeMillis())
                        is ObjectEffect.StickerEffect -> effect.copy(creationTimestampMs3 = System.currentTimeMillis())
                        is ObjectEffect.BlurEffect -> effect.copy(creationTimestampMs2 = System.currentTimeMillis())
                        else -> null
                    }
                    if (updated != null) {
                        // The video selection is dropped before the effect is updated, and the
                        // player then seeks to the effect's start so the touched effect is visible
                        // in the preview.
                        viewModel.selectVideo(null)
                        viewModel.editorDomain.updateEffect(updated)
                        viewModel.seekTo(viewModel.startPositionOf(updated), true)
                    }
                }
            }
        }

        override fun onEffectReleased(effect: ObjectEffect, params: ObjectEffectCoordinatesParams) {
            val manager = viewModel.editorDomain
            // Moving one caption refits every caption against the moved one's coordinates, so all
            // captions are updated together in one call.
            if (effect.isStyledCaption()) {
                val textEffect = effect as ObjectEffect.TextEffect
                // The list includes the moved caption itself, so it is refitted like the rest.
                // Each caption gets fitToEffect against the moved caption's previous coordinates
                // and the released params.
                val updatedTextEffects = manager.buildEffectList()
                    .filter { it.isStyledCaption() }
                    .map {
                        val current = it as ObjectEffect.TextEffect
                        current.copy(
                            coordinatesParams2 = ObjectEffectCoordinatesParams.fitToEffect(current, textEffect.getCoordinatesParams(), params),
                            creationTimestampMs2 = System.currentTimeMillis(),
                        )
                    }
                // A styled caption goes through updateCaptions, while every other type goes
                // through updateEffect in the branch below.
                manager.updateCaptions(ArrayList(updatedTextEffects))
            } else {
                val updated: ObjectEffect? = when (effect) {
                    is ObjectEffect.TextEffect -> effect.copy(
                        coordinatesParams2 = params,
                        creationTimestampMs2 = System.currentTimeMillis(),
                    )
                    is ObjectEffect.StickerEffect -> effect.copy(
                        coordinatesParams3 = params,
                        creationTimestampMs3 = System.currentTimeMillis(),
                    )
                    // The blur's shape depends on the coordinates: the effects manager rebuilds it
                    // from the new position and shape type on update.
                    is ObjectEffect.BlurEffect -> effect.copy(
                        coordinatesParams2 = params,
                        creationTimestampMs2 = System.currentTimeMillis(),
                    )
                    else -> null
                }
                if (updated != null) {
                    manager.updateEffect(updated)
                }
            }
        }

        // Deletes, moves and presses reported by the board are not acted on here. Only a touch and
        // a release change state.
        override fun onEffectDeleted(effect: ObjectEffect) {
        }

        override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
        }

        override fun onEffectPressed(effect: ObjectEffect) {
        }
    }

    /**
     * Every action goes to handleAction first. Add then passes the sticker position check, and
     * Replace marks the next pick as a replacement and tells the host activity when it implements
     * EffectListener.
     */
    val stickerActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is StickerActions.Add) {
            runIfPositionAvailable(EffectType.STICKERS, AddStickerAction(this))
        } else if (action is StickerActions.Replace) {
            isStickerReplacing = true
            val host = requireActivity() as? EffectListener
            host?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
        }
    }

    /**
     * Pixelation actions need no work in the fragment beyond handleAction.
     */
    val pixelationActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
    }

    /**
     * Add and Replace open the matching effects panel with the action, so the panel receives the
     * action it came from. Each Delete removes whatever effect is currently selected.
     */
    val effectActionsAdapter = ActionItemAdapter { action ->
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

    val captionActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        when (action) {
            is CaptionActions.Add -> onCaptionsClick()
            is CaptionActions.Edit -> showCaptionsBottomSheet()
            is CaptionActions.Delete -> {
                // The dialog's answers arrive through this fragment's onDeleteAll or
                // onDeleteSelected.
                CaptionsDeleteDialog().show(childFragmentManager, "CaptionsDeleteDialog")
            }
        }
    }

    val textEffectActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
    }

    /**
     * The volume sheet opens for the video track unless the editor is in music editing, where it
     * opens for the selected music instead.
     */
    val trimmerActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is TrimmerActions.Volume) {
            openVolumeBottomSheet(viewModel.currentState() !is State.MusicEditing)
        }
    }

    val audioActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        when (action) {
            is AudioActions.Add -> runIfPositionAvailable(EffectType.MUSIC, AddMusicAction(this))
            is AudioActions.Adjust -> {
                // Adjust applies only to a selected music effect that is not a voice recording. No
                // selection or a voice effect just logs a warning.
                val musicEffect = (viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect)
                    ?.takeIf { it.type != MusicEffectType.VOICE }
                if (musicEffect == null) {
                    Log.w("VEV2EditorFragment", "Could not find adjusted track", null)
                    LoggerHolder.logger?.log("VEV2EditorFragment", "Could not find adjusted track")
                } else {
                    actionCallback?.onTrackAdjusted(musicEffect.uuid, true)
                }
            }
            is AudioActions.Volume -> openVolumeBottomSheet(false)
            is AudioActions.Replace -> requestTrack(true)
        }
    }

    /**
     * Voice actions offer only volume among the actions this fragment handles. It opens the sheet
     * for the selected effect, not for the video.
     */
    val voiceActionsAdapter = ActionItemAdapter { action ->
        viewModel.handleAction(action)
        if (action is AudioActions.Volume) {
            openVolumeBottomSheet(false)
        }
    }

    /**
     * Colour and typeface picks go straight to the text manager. The rows are filled by the
     * colorOptions and typefaceOptions observers.
     */
    private val textColorsAdapter = ColorAdapter({ color -> viewModel.textManager.selectColor(color) }, 0)

    private val typefacesAdapter = TypefaceAdapter { typeface: TypefaceItem -> viewModel.textManager.selectTypeface(typeface) }

    /**
     * Receives every event from the timeline container. The empty overrides at the end are events
     * this screen ignores.
     */
    private val timelineActionCallback = object : TimelineContainerV2View.ActionCallback {

        // Caps the combined length of all videos on the timeline.
        override fun maxTotalDurationMs(): Long = viewModel.editorConfig.maxTotalVideoDurationMs

        override fun onThumbsParamsChanged(params: ThumbsParams) {
            val viewModel = viewModel
            val videos = viewModel.videoRanges
            val durationMs = viewModel.videoDurationMs()
            val thumbsManager = viewModel.thumbsManager
            val scale = params.dy.toFloat()
            var request: ThumbRequestParams.ThumbsConfig? = ThumbRequestParams.ThumbsConfig(
                params.width,
                params.height,
                params.dx * scale,
                thumbsManager.config.maxTotalVideoDurationMs,
                false
            )
            // Thumbs are reloaded only when the requested size changed or no loader exists.
            // Repeated layout passes with the same params cost nothing. The thumbs per screen are
            // scaled, for example 6 at scale 2 requests 12.
            if (request == thumbsManager.thumbsParams && thumbsManager.thumbsLoader != null) {
                request = null
            }
            if (request != null) {
                // The scale and params are stored before loading. The stored params are also what
                // the next call compares against to skip a reload.
                thumbsManager.scale = scale
                thumbsManager.thumbsParams = request
                thumbsManager.loadThumbs(videos)
            }
        }

        override fun onVideoUpdated(range: VideoRange) {
            val viewModel = viewModel
            // The video is matched by mediaId. An unknown id logs a warning and changes nothing.
            val current = viewModel.timelineManager.getVideos().firstOrNull { it.mediaId == range.mediaId }
            if (current == null) {
                Log.w("VEV2VM", "Cannot update video: not found", null)
                LoggerHolder.logger?.log("VEV2VM", "Cannot update video: not found")
            } else {
                // Redo applies the new range and undo reapplies the current one. The entry goes on
                // the stack first, and then redo runs once to make the change.
                val redo = ApplyEffectAction(viewModel, range)
                val undo = ApplyEffectNoResultAction(viewModel, current)
                viewModel.pushToUndo(EffectHistory2.HistoryEntry(null, undo, redo))
                redo.invoke()
            }
        }

        override fun onVideoSelected(range: VideoRange) {
            // Video selection is blocked while either bottom sheet is open.
            if (!isVolumeBottomSheetVisible() && !isEffectsBottomSheetVisible()) {
                viewModel.selectVideo(range)
            }
        }

        override fun formatTime(ms: Long): String = viewModel.timeFormatter.formatDuration(ms)

        override fun getAspectRatio(): Float {
            val settings = viewModel.aspectRatioProvider.provide()
            // Only a Fixed aspect setting yields a ratio. Any other setting throws.
            if (settings !is AspectRatioSettings.Fixed) {
                throw NoWhenBranchMatchedException()
            }
            return settings.aspectRatio.aspect.toFloat()
        }

        override fun onEffectChanged(effect: TimelineItem) {
            val viewModel = viewModel
            val message = "handleChangedTimelineEffect = $effect"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)
            // The player seeks to the changed effect's start before the effect is stored.
            viewModel.seekTo(viewModel.startPositionOf(effect), true)
            viewModel.editorDomain.updateEffect(effect)
            val actions = viewModel.history.undoStack
            // The undo action receives the effect held by the current top of the undo stack, or
            // null when the stack is empty. The isEmpty check keeps peek from running on an empty
            // stack.
            val lastAction = if (actions.isEmpty()) null else actions.peek()
            val previousEffect = lastAction?.effect
            viewModel.pushToUndo(
                EffectHistory2.HistoryEntry(
                    effect,
                    UndoEffectChangeAction(previousEffect, viewModel),
                    RedoEffectChangeAction(effect, viewModel)
                )
            )
        }

        override fun onEffectSelected(effect: TimelineItem?) {
            if (isVolumeBottomSheetVisible()) {
                return
            }
            val viewModel = viewModel
            val manager = viewModel.editorDomain
            val selected: Boolean
            // Tapping the effect that is already selected, or tapping nothing, deselects. Any
            // other effect becomes selected.
            if (effect != null && manager.getSelectedEffect() != effect) {
                manager.selectEffect(effect, true)
                selected = true
            } else {
                manager.selectEffect(null, true)
                selected = false
            }
            if (selected) {
                val message = "changeEffectSelection selected = $effect"
                Log.d("VEV2VM", message)
                LoggerHolder.logger?.log("VEV2VM", message)
                // A timeline selection clears any board object selection and moves playback to the
                // effect's start. A deselection returns the editor to Idle.
                viewModel.setSelectedObjectEffect(null)
                viewModel.seekTo(viewModel.startPositionOf(effect), true)
            } else {
                Log.d("VEV2VM", "changeEffectSelection unselect")
                LoggerHolder.logger?.log("VEV2VM", "changeEffectSelection unselect")
                viewModel.setIdleState()
            }
            // This check uses the tapped effect, so it runs for a music effect whether it was just
            // selected or deselected above.
            if (effect is EditorMusicEffect) {
                runIfPositionAvailable(EffectType.MUSIC, EditMusicAction(this@EditorV2Fragment))
            }
        }

        override fun onAddVideoClick() {
            // Playback pauses before leaving for the gallery. Without storage permissions the host
            // is asked for them, and onPermissionsResult opens the gallery when they are granted.
            if (viewModel.canAddVideo.value == true) {
                viewModel.pausePlayback()
                if (requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)) {
                    openGallery()
                } else {
                    trimmerActionCallback?.requestGalleryPermissions()
                }
            }
        }

        override fun onTransitionClick(transitionData: TransitionData) {
            viewModel.openEffects(EffectType.TRANSITIONS, transitionData = transitionData)
        }

        override fun currentPositionMs(): Long = viewModel.player.playerPositionFlow.value

        override fun selectedMusicSourceDurationMs(): Long {
            val musicEffect = viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect
            // When no music effect is selected the value is 0.
            return musicEffect?.sourceDurationMs ?: 0L
        }

        override fun onSeek(ms: Long) {
            val viewModel = viewModel
            // The position is converted to Int for the player's seek, and playback is then paused
            // without changing the stored seek position. When player.player is null the seek is
            // skipped but the pause still happens.
            viewModel.lastSeekPositionMs = ms
            val position = ms.toInt()
            val player = viewModel.player
            player.player?.seek(position, false)
            player.setPlaying(false, false)
        }

        override fun onOutsideClick() {
            Log.d("VEV2EditorFragment", "onOutsideClick")
            LoggerHolder.logger?.log("VEV2EditorFragment", "onOutsideClick")
            // A tap outside any item clears both video and effect selection.
            viewModel.clearSelection()
        }

        override fun onTimelineActionStarted(action: TimelineAction) {
            Log.d("VEV2VM", "onTimelineActionStarted")
            LoggerHolder.logger?.log("VEV2VM", "onTimelineActionStarted")
            // Any drag or trim on the timeline pauses playback first.
            viewModel.pausePlayback()
        }

        override fun onTimelineDurationChanged(ms: Long) {
            val message = "setTimelineDuration = $ms ms"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)
            viewModel.timelineDurationMs = ms
        }

        // Moves, drags, scrolls and trims are reported through onEffectChanged, onVideoUpdated and
        // the start callbacks above, so these finish events need no handling.
        override fun onVideoMoved(range: VideoRange) {
        }

        override fun onEffectDragStarted(effect: TimelineItem) {
        }

        override fun onEffectDragFinished(effect: TimelineItem) {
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

    /**
     * Enabled from creation. onAttach registers it with the fragment as lifecycle owner, so the
     * dispatcher uses it only while the fragment is started and drops it when the fragment is
     * destroyed.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        fun close() {
            Log.d("VEV2EditorFragment", "Close")
            LoggerHolder.logger?.log("VEV2EditorFragment", "Close")
            viewModel.release()
            // The callback disables itself before re-dispatching back, so the dispatcher passes
            // this press to the next handler instead of looping back here.
            isEnabled = false
            activity?.onBackPressed()
        }

        override fun handleOnBackPressed() {
            val viewModel = viewModel
            val timelineManager = viewModel.timelineManager
            // Any non-music effect counts as a change. Otherwise the playlist's current videos and
            // transitions are compared with its initial content, and a null current content
            // compares them against null.
            val hasNotMusicEffects = timelineManager.effectsManager.buildEffectList().any { it !is EditorMusicEffect }
            val timelineContentChanged = if (hasNotMusicEffects) {
                true
            } else {
                val videoContainer = timelineManager.playlist
                val content = videoContainer.playlistData.value
                val initialContent = videoContainer.initialContent
                !(initialContent.videos == content?.videos && initialContent.transitions == content?.transitions)
            }
            val videos = timelineManager.getVideos()
            // Volume counts as changed only when the video list has a range flagged by the volume
            // helper and the video volume is not exactly 1.0.
            val volumeChanged = viewModel.volumeHelper.hasFlaggedGalleryRange(videos) &&
                viewModel.editorDomain.getVideoVolume() != 1.0F

            val containsChangesMessage =
                "containsChanges timelineContentChanged = $timelineContentChanged,  volumeChanged = $volumeChanged"
            Log.d("VEV2VM", containsChangesMessage)
            LoggerHolder.logger?.log("VEV2VM", containsChangesMessage)

            val changed = timelineContentChanged || volumeChanged
            val changedMessage = "handleOnBackPressed changed = $changed"
            Log.d("VEV2EditorFragment", changedMessage)
            LoggerHolder.logger?.log("VEV2EditorFragment", changedMessage)

            // With changes, the user must confirm the reset before the screen closes. Declining
            // does nothing and the editor stays open.
            if (changed) {
                showConfirmationDialog(EditorAlertType.RESET_ALL, { close() }, EmptyDialogAction)
            } else {
                close()
            }
        }
    }

    /**
     * Each style change is stored on the text manager and then applied with updateViewStyle. The
     * typeface and colour toggles only show or hide their rows, and INVISIBLE keeps their space in
     * the layout.
     */
    private val textActionsCallback = object : VideoEditorV2TextActionsView.ActionCallback {
        override fun onTextFillChanged(fillBackground: Boolean) {
            val textManager = viewModel.textManager
            textManager.fillBackground = fillBackground
            textManager.updateViewStyle()
        }

        override fun onTextAlignmentChanged(currentTextAlignment: TextAlignment) {
            val textManager = viewModel.textManager
            textManager.alignment = currentTextAlignment
            textManager.updateViewStyle()
        }

        override fun onTypefaceSelected(selected: Boolean) {
            binding.textTypefacesRecyclerView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        override fun onColorSelected(selected: Boolean) {
            binding.textColorsRecyclerView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    val effectsCallback = object : EffectsV2BottomSheet.Callback {

        // Runs when the user confirms an effect in the effects sheet. Work is done only when the
        // previewed selection differs by uuid from previous. A previous effect with another
        // stableUuid is removed first, since it is being replaced.
        override fun onEffectApplied(effect: Effect, previous: TimelineItem?) {
            val viewModel = viewModel
            val manager = viewModel.editorDomain
            val selected = manager.getSelectedEffect()
            val applied: VisualTimedEffect?
            if (selected != null && selected.uuid != previous?.uuid) {
                if (previous != null && previous.stableUuid != selected.stableUuid) {
                    manager.removeEffectFromLists(previous.stableUuid.uuid)
                }
                val applyMessage = "applyEffect = ${selected.describe}"
                Log.d("VEV2EffectsManager", applyMessage)
                LoggerHolder.logger?.log("VEV2EffectsManager", applyMessage)
                if (selected is VisualTimedEffect) {
                    val drawable = selected.drawable
                    // A fresh VisualTimedEffect is built from the selected one with the same
                    // windows, times, index, uri, name and stableUuid. It is disabled when its
                    // drawable type is 8.
                    applied = VisualTimedEffect(
                        drawable,
                        VideoPosition(selected.startWindow, selected.startTime),
                        selected.startTotal,
                        VideoPosition(selected.endWindow, selected.endTime),
                        selected.endTotal,
                        selected.timelineIndex,
                        selected.uri,
                        selected.name,
                        drawable.type != 8,
                        selected.stableUuid
                    )
                    manager.addPlaybackEffect(applied, true)
                    // The content list drops previous and swaps in the rebuilt effect at the
                    // selected effect's place. For example, with previous P and selected S, the
                    // list X, P, S becomes X, S and then X, applied.
                    val effects = manager.buildEffectList(withoutButtons = true)
                        .filter { it.stableUuid != previous?.stableUuid }
                        .toMutableList()
                    val index = effects.indexOfFirst { it.stableUuid == applied.stableUuid }
                    if (index >= 0) {
                        effects[index] = applied
                        manager.notifyContent(effects, true)
                    } else {
                        val message = "Cannot apply effect = ${applied.describe}: missing in the list"
                        Log.w("VEV2EffectsManager", message, null)
                        LoggerHolder.logger?.log("VEV2EffectsManager", message)
                    }
                } else {
                    applied = null
                }
                // A non-visual selection leaves applied null, so this call clears the selection.
                manager.selectEffect(applied, true)
            } else {
                applied = null
            }

            if (applied != null) {
                // The undo action reselects previous and the redo action re-adds applied. No entry
                // is made when nothing was applied.
                viewModel.pushToUndo(
                    EffectHistory2.HistoryEntry(
                        applied,
                        SelectEffectAction(applied, previous, viewModel),
                        EffectAddAction(previous, applied, viewModel)
                    )
                )
            }

            // An empty effect uri returns to Idle. Otherwise typeIds 1000, 1001 and 2001 move into
            // the matching visual, color or mask editing state with the applied effect. 2007
            // clears the selection, and other ids leave the state as it is.
            if (effect.effectUri == Uri.EMPTY) {
                viewModel.setIdleState()
            } else {
                val state = viewModel.state
                when (effect.typeId) {
                    // postValue delivers on the main thread later, so an observer sees this state
                    // after the current call returns.
                    1000 -> state.postValue(State.VisualEffectEditing(applied, false))
                    1001 -> state.postValue(State.ColorEffectEditing(applied, false))
                    2001 -> state.postValue(State.MaskEffectEditing(applied, false))
                    2007 -> {
                        viewModel.clearSelection()
                        viewModel.setIdleState()
                    }
                }
            }
        }

        override fun onEffectPreview(effect: Effect, previous: TimelineItem?) {
            // The preview is always shown. The icon update below happens only while a transition
            // is being edited.
            viewModel.previewEffect(effect, previous)
            val state = viewModel.currentState() as? State.TransitionEditing ?: return
            val timeline = binding.timelineContainerView
            val enabled = effect.provider !is EmptyTransitionProvider
            val transitionData = state.transitionData
            val videoContainer = timeline.binding.videoContainer
            val message = "Enable = $enabled, transition = $transitionData"
            Log.d("VEV2TimelineVideoContainer", message)
            LoggerHolder.logger?.log("VEV2TimelineVideoContainer", message)
            // The transition's timeline view is found by its TransitionData. Its paired view must
            // be a TransitionIconView or null, and any other type throws on the cast.
            val transitionView = videoContainer.transitionViews.firstOrNull { it.first == transitionData }
            val iconView = transitionView?.second as TransitionIconView?
            iconView?.setIcon(
                if (enabled) R.drawable.ic_transition_on else R.drawable.ic_transition_empty_active
            )
        }

        // Runs when the user backs out of the effects sheet and restores what was there before the
        // preview. Which branch runs depends on whether previous and a selected effect exist.
        override fun onEffectDiscarded(previous: TimelineItem?) {
            val viewModel = viewModel
            val manager = viewModel.editorDomain
            val selected = manager.getSelectedEffect()
            if (previous != null && selected != null) {
                // The same uuid means the preview never replaced the effect, so nothing needs
                // restoring.
                if (previous.uuid == selected.uuid) {
                    Log.d("VEV2EffectsManager", "Discard effect: no changes")
                    LoggerHolder.logger?.log("VEV2EffectsManager", "Discard effect: no changes")
                } else if (previous is VisualTimedEffect) {
                    val stableUuid = selected.stableUuid
                    // The list is sorted by timeline and stripped of the selected effect before
                    // previous is added. Only effects attached to the timeline are written back.
                    val orderedEffects = sortByTimeline(
                        manager.buildEffectList(withoutButtons = true).filter { it.stableUuid != stableUuid }
                    ).toMutableList()
                    manager.addPlaybackEffect(previous, true)
                    manager.notifyContent(
                        orderedEffects.filter { it.attachToTimeline },
                        true
                    )
                    manager.selectEffect(previous, true)
                } else {
                    Log.w("VEV2EffectsManager", "Cannot restore previous effect: unknown type", null)
                    LoggerHolder.logger?.log("VEV2EffectsManager", "Cannot restore previous effect: unknown type")
                }
            } else if (selected == null) {
                // With nothing selected, a previous visual effect that is missing from the
                // playback stack is put back and reselected. One that is still present is left
                // alone.
                val visualEffect = previous as? VisualTimedEffect
                if (visualEffect != null) {
                    val uuid: UUID = visualEffect.stableUuid.uuid
                    if (manager.playbackEffects.findByUuid(uuid) == null) {
                        manager.addPlaybackEffect(visualEffect, false)
                        manager.notifyContent(
                            manager.buildEffectList(listOf(visualEffect), true),
                            true
                        )
                        manager.selectEffect(visualEffect, true)
                    }
                }
            } else {
                // A selection with no previous effect is a preview that was added fresh, so
                // discarding deletes it.
                Log.d("VEV2EffectsManager", "Discard selected = ${selected.describe}")
                LoggerHolder.logger?.log("VEV2EffectsManager", "Discard selected = ${selected.describe}")
                manager.deleteEffect(selected, false)
            }

            // After the restore, browsing and transition states return to Idle, and editing states
            // reselect the effect they carry.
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
            // Launched in the view model scope, so the task keeps running if the view is destroyed
            // meanwhile.
            viewModel.viewModelScope.launch(
                EmptyCoroutineContext,
                block = ApplyCheckableEffectTask(null, viewModel, effect)
            )
        }

        override fun onApplyToAll(effect: Effect) {
            // Only typeId 2007 is applied to all. Other effects return at once without changing
            // the state.
            if (effect.typeId != 2007) {
                return
            }
            // The timeline's transition markers are switched on unless the chosen provider is the
            // empty one.
            binding.timelineContainerView.setTransitionsEnabled(effect.provider !is EmptyTransitionProvider)
            val viewModel = viewModel
            val transitions = viewModel.timelineContent.value?.transitions
            // With no transitions the method returns here, before setIdleState is reached.
            if (transitions.isNullOrEmpty()) {
                Log.w("VEV2VM", "Cannot apply transition to all: empty transitions!", null)
                LoggerHolder.logger?.log("VEV2VM", "Cannot apply transition to all: empty transitions!")
                return
            }
            val manager = viewModel.editorDomain
            Log.d("VEV2EffectsManager", "Remove transitions")
            LoggerHolder.logger?.log("VEV2EffectsManager", "Remove transitions")
            // Every existing transition is removed from the playback stack and from the content
            // list first, so applying the empty provider amounts to removing all transitions.
            manager.playbackEffects.visualStack.removeAll(TransitionEffectPredicate())
            val withoutTransitions = manager.buildEffectList(withoutButtons = true).mapNotNull {
                if (it is VisualTimedEffect && it.drawable.type == 8) null else it
            }
            manager.notifyContent(withoutTransitions, true)

            if (effect.provider !is EmptyTransitionProvider) {
                // Each transition is given the effect's uri and then gets its own timed effect
                // from play range params built for its video. A transition whose params cannot be
                // built posts the transition error and the loop goes on with the rest.
                for (transition in transitions) {
                    transition.effectUri = effect.effectUri
                    val timelineManager = viewModel.timelineManager
                    val params = timelineManager.createPlayRangeParams(
                        0L,
                        effect,
                        timelineManager.findVideo(transition),
                        null
                    )
                    if (params == null) {
                        viewModel.messageEvent.postValue(viewModel.transitionErrorEvent)
                    } else {
                        val size = viewModel.preferredVideoSize()
                        if (effect.typeId != 2007) {
                            Log.w("VEV2EffectsManager", "Cannot add: not a transition effect", null)
                            LoggerHolder.logger?.log("VEV2EffectsManager", "Cannot add: not a transition effect")
                        } else {
                            val timedEffect = VevTimelineHelper.createTimedEffect(effect, params, size, null)
                            if (timedEffect != null) {
                                val message = "addTransitionEffect = $effect, params = $params, timed = $timedEffect"
                                Log.d("VEV2EffectsManager", message)
                                LoggerHolder.logger?.log("VEV2EffectsManager", message)
                                // Transitions are added as checkable effects with no previous
                                // effect to replace.
                                manager.addCheckableEffect(timedEffect, null)
                            }
                        }
                    }
                }
            }
            // The editor goes back to Idle whether all, some or none of the transitions were
            // added.
            viewModel.setIdleState()
        }
    }

    fun hideKeyboard() {
        val binding = binding
        // Focus moves to the surface view before the keyboard is hidden, so the text field loses
        // focus. The text is cleared even when there is no context to hide the keyboard.
        binding.videoSurfaceView.requestFocus()
        val context = context
        val editText = binding.editTextView
        if (context != null) {
            context.getInputMethodManager().hideSoftInputFromWindow(editText.windowToken, 0)
        }
        editText.setText("")
    }

    /**
     * On a failed position check, the effect type selection that the type adapter set is undone
     * and a snackbar explains it, so the action is not run.
     */
    fun runIfPositionAvailable(type: EffectType, action: () -> Unit) {
        if (viewModel.isPositionAvailable(type)) {
            action()
        } else {
            viewModel.setSelectedEffectType(null)
            IconLoader.showSnackbarRes(binding.videoEditingParentView, R.string.msg_position_unavailable)
        }
    }

    fun onPlayAreaTouch(event: MotionEvent) {
        // Only the finger-up event counts. It must land inside the play button's hit rect, which
        // is in the parent's coordinates, so the event must use the same parent's coordinates.
        if (event.action == MotionEvent.ACTION_UP) {
            val playButton = binding.playButton
            val rect = Rect()
            playButton.getHitRect(rect)
            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                // The event is also passed to the button so it reacts visually. Playback then
                // toggles, and an unknown playing state counts as stopped.
                binding.playButton.dispatchTouchEvent(event)
                Log.d("VEV2VM", "toggle play")
                LoggerHolder.logger?.log("VEV2VM", "toggle play")
                val player = viewModel.player
                player.setPlaying(player.playingState.value != true, false)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so hiding the nine action rows does not change the layout around
     * them.
     */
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

    fun showCaptionsBottomSheet() {
        // Sheet heights are measured from a point in the window down to the bottom of the
        // screen, plus the status bar's height. For example, a 2400 px screen with the play
        // button at y 1800 and 100 px tall gives playButtonBottom = 100 + 600 = 700 px.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val playButtonLocation = IntArray(2)
        binding.playButton.getLocationInWindow(playButtonLocation)
        val playButtonBottom = binding.playButton.height + (screenHeight - playButtonLocation[1])
        val peekHeight = statusBarHeight() + playButtonBottom
        val surfaceLocation = IntArray(2)
        binding.videoSurfaceView.getLocationInWindow(surfaceLocation)
        // The maximum height runs from the top of the surface view. With the surface at y 200 on
        // the same 2400 px screen and a 60 px status bar, it is 60 + 2200 = 2260 px.
        val maxHeight = statusBarHeight() + (screenHeight - surfaceLocation[1])
        val bottomSheetFragment = VideoCaptionsV2BottomSheet()
        bottomSheetFragment.arguments = bundleOf(
            "PEEK_HEIGHT" to peekHeight,
            "MAX_HEIGHT" to maxHeight
        )
        bottomSheetFragment.show(childFragmentManager, "CaptionsBottomSheet")
        // Next and back stay hidden while the captions sheet is open. onCaptionsApplied and
        // onBottomSheetClosed show them again.
        invalidateStateOnCaptionsPreviewVisible(true)
    }

    fun onCaptionsClick() {
        val viewModel = viewModel
        val hasCaptions = viewModel.editorDomain.containsCaptions()
        val videos = viewModel.timelineManager.getVideos()
        // Creating captions asks for confirmation only when captions already exist and
        // resolveCaptionsMode does not return 3. Confirming runs CreateCaptionsAction, otherwise
        // captions are requested at once without a restart.
        val confirmationRequired = hasCaptions && CaptionsProcessor.resolveCaptionsMode(videos) != 3
        if (confirmationRequired) {
            viewModel.confirmationDialogProvider.show(
                WeakReference(requireContext()),
                childFragmentManager,
                EditorAlertType.CREATE_NEW_CAPTIONS,
                false,
                CreateCaptionsAction(this),
                NoOpAction,
                NoOpAction
            )
        } else {
            requestCaptions(false)
        }
    }

    fun openVolumeBottomSheet(isVideo: Boolean) {
        // A second open while the sheet is visible is ignored, so two volume sheets never stack.
        if (isVolumeBottomSheetVisible()) {
            Log.d("VEV2EditorFragment", "Volume bottom sheet is already visible")
            LoggerHolder.logger?.log("VEV2EditorFragment", "Volume bottom sheet is already visible")
            return
        }
        // The screen switches to volume editing first, and the state is set with setValue so
        // observers see VolumeEditing before the sheet appears.
        setVolumeEditingMode(true)
        val viewModel = viewModel
        val openMessage = "openVideoVolume isVideo = $isVideo"
        Log.d("VEV2VM", openMessage)
        LoggerHolder.logger?.log("VEV2VM", openMessage)
        val volumeHelper = viewModel.volumeHelper
        // Video volume is built from the editor's video volume, the additional source volume and
        // the video ranges. Music volume is the selected effect's fraction in percent, for example
        // 0.42 gives 42, and no selected music gives all zero and false values.
        val volumeParams: VolumeParams = if (isVideo) {
            val videos = viewModel.videoRanges
            val manager = viewModel.editorDomain
            volumeHelper.buildConfig(manager.getVideoVolume(), manager.editorState.editorEffectsParams.additionalSourceVolume, videos)
        } else {
            val musicEffect = viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect
            if (musicEffect == null) {
                VolumeParams(0, 0, false, false)
            } else {
                VolumeParams((musicEffect.volume * 100).roundToInt(), 0, true, false)
            }
        }
        viewModel.setSelectedObjectEffect(null)
        viewModel.state.setValue(State.VolumeEditing)

        val showMessage = "Show volume bottom sheet: video = $isVideo, volumeParams = $volumeParams"
        Log.d("VEV2EditorFragment", showMessage)
        LoggerHolder.logger?.log("VEV2EditorFragment", showMessage)

        // The sheet may grow to the whole root height minus the status bar.
        val maxHeight = binding.root.height - statusBarHeight()
        val bottomSheet = EditVolumeBottomSheet()
        bottomSheet.arguments = bundleOf(
            "MAX_HEIGHT" to maxHeight,
            "EDIT_VIDEO_VOLUME" to isVideo,
            "EXTRA_VOLUME_PARAMS" to volumeParams
        )
        // showNow creates the dialog at once, so the listeners can be set on the next lines (the
        // sheet's onAttach takes its callbacks from this fragment first).
        bottomSheet.showNow(childFragmentManager, "EditVolumeV2")
        bottomSheet.callbacks = VolumeSheetListener(this)
        bottomSheet.dialog?.setOnDismissListener(VolumeDismissListener(this, isVideo))
    }

    override fun onDeleteAll() {
        Log.d("VEV2VM", "deleteAllCaptions")
        LoggerHolder.logger?.log("VEV2VM", "deleteAllCaptions")
        // All captions are removed and the editor returns to Idle.
        viewModel.editorDomain.removeCaptions()
        viewModel.setIdleState()
    }

    override fun onCaptionsApplied() {
        // Next and back come back, and the editor enters caption editing with setValue, so the
        // state is current when this returns.
        invalidateStateOnCaptionsPreviewVisible(false)
        Log.d("VEV2VM", "onEditCaptions")
        LoggerHolder.logger?.log("VEV2VM", "onEditCaptions")
        viewModel.state.setValue(State.CaptionsEditing)
    }

    override fun onPanelClosed() {
        val viewModel = viewModel
        // Runs on Dispatchers.Default in the view model scope, independent of the view.
        viewModel.viewModelScope.launch(Dispatchers.Default, block = StickersPanelClosedTask(viewModel, null))
    }

    fun onVolumeDiscarded(volume: Int?, isVideo: Boolean) {
        val message = "Discard volume = $volume, video = $isVideo"
        Log.d("VEV2VM", message)
        LoggerHolder.logger?.log("VEV2VM", message)
        // Discarding a music or voice volume change returns to voice or music editing, depending on the
        // selected effect. The possibly null volume is still passed to updateVolume.
        if (!isVideo) {
            val musicEffect = viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect
            viewModel.state.setValue(
                if (musicEffect?.type == MusicEffectType.VOICE) {
                    State.VoiceEditing(viewModel.voiceEditingData)
                } else {
                    State.MusicEditing(null, viewModel.musicEditingData)
                }
            )
        }
        // A video discard leaves the state unchanged here. The state change comes before
        // updateVolume, so the volume update runs in the restored editing state.
        viewModel.updateVolume(volume, isVideo)
    }

    override fun onItemSelected(params: StickerParams) {
        val viewModel = viewModel
        // The replace flag is read when the pick arrives and is handed to the task.
        val replace = isStickerReplacing
        viewModel.viewModelScope.launch(
            EmptyCoroutineContext,
            block = AddStickerTask(null, viewModel, replace, params)
        )
    }

    override val insetViews: Sequence<View>
        get() = sequenceOf(binding.videoEditingParentView)

    override fun onBottomSheetClosed() {
        // Closing the captions sheet shows next and back again and returns to Idle, whether or not
        // anything was applied.
        invalidateStateOnCaptionsPreviewVisible(false)
        viewModel.setIdleState()
    }

    fun addVideoRanges(ranges: List<VideoRange>) {
        val countMessage = "Add media from gallery, count = ${ranges.size}"
        Log.d("VEV2EditorFragment", countMessage)
        LoggerHolder.logger?.log("VEV2EditorFragment", countMessage)
        if (ranges.isNotEmpty()) {
            val viewModel = viewModel
            Log.d("VEV2VM", "addVideoRanges")
            LoggerHolder.logger?.log("VEV2VM", "addVideoRanges")
            // The duration and selected video are captured before the change, so the undo action
            // can restore the state as it was.
            val durationMs = viewModel.videoDurationMs()
            val selectedVideo = viewModel.selectedVideo.value
            val redo = EditorAddEffectsAction(ranges, viewModel, durationMs)
            val undo = EffectsUpdateAction(viewModel, ranges, durationMs, selectedVideo)
            // The redo action runs first, and the entry is pushed only when it reports success.
            // The host is told that media was added even for an empty list or a failed add.
            if (redo.invoke()) {
                viewModel.pushToUndo(EffectHistory2.HistoryEntry(null, undo, redo))
            }
        }
        trimmerActionCallback?.onMediaAdded()
    }

    override fun onDeleteSelected() {
        Log.d("VEV2VM", "deleteSelectedCaption")
        LoggerHolder.logger?.log("VEV2VM", "deleteSelectedCaption")
        viewModel.deleteSelectedEffect()
        viewModel.setIdleState()
    }

    fun showKeyboard() {
        val editText = binding.editTextView
        val manager = requireContext().getInputMethodManager()
        // Focus and the keyboard request are posted with a 200 ms delay. The input method manager
        // is taken now, and requireContext throws if the fragment is detached.
        editText.postDelayed({
            editText.requestFocus()
            manager.showSoftInput(editText, 0)
        }, 200L)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each host callback is looked up on the parent fragment first and then on the context.
        // When neither implements it, the field stays null after an error log, and later uses skip
        // the call.
        actionCallback = when {
            parentFragment is EditorFragment.OnActionCallback -> parentFragment as EditorFragment.OnActionCallback
            getContext() is EditorFragment.OnActionCallback -> getContext() as EditorFragment.OnActionCallback
            else -> {
                val tag = EditorV2Fragment::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${EditorFragment.OnActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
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
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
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
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${VideoTrimmerFragment.ActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
                }
                null
            }
        }

        // Registering here ties the back handler to the fragment's lifecycle, not to the view's,
        // so it covers the whole attached period.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        Log.d("VEV2EditorFragment", "onDestroyView")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onDestroyView")
        trackRequestResult = null

        // A saved session in the view model sets EXTRA_SAVED_SESSION. prepareSession reads that
        // flag on the next onViewCreated and restores the view model's session instead of the one
        // in EditorArgs.
        if (viewModel.editorSession.editorSessionV2 != null) {
            Log.d("VEV2EditorFragment", "Update session state")
            LoggerHolder.logger?.log("VEV2EditorFragment", "Update session state")
            arguments?.putBoolean("EXTRA_SAVED_SESSION", true)
        }
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)

        super.onDestroyView()

        val viewModel = viewModel
        Log.d("VEV2VM", "Stop processing")
        LoggerHolder.logger?.log("VEV2VM", "Stop processing")
        // The processing job is cancelled and cleared. prepareSession launches a new one only when
        // processingJob is null, so the next view starts it again.
        viewModel.processingJob?.cancel(null)
        viewModel.processingJob = null
        viewModel.messageEvent.postValue(Event(0))
        val thumbsManager = viewModel.thumbsManager
        // Cancelling pending thumbs and dropping the loader makes the next onThumbsParamsChanged
        // reload even with unchanged params, because its skip needs an existing loader.
        thumbsManager.thumbsLoader?.cancelPending()
        thumbsManager.thumbsLoader = null
        // The selection survives only while music is being edited or a music effect is selected.
        // Every other selection is cleared with the view.
        if (viewModel.currentState() !is State.MusicEditing && viewModel.editorDomain.getSelectedEffect() !is EditorMusicEffect) {
            viewModel.clearSelection()
        }
        effectsPopup = null
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("VEV2EditorFragment", "onDetach")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onDetach")
        // The host callbacks are dropped once the fragment leaves its host, matching their lookup
        // in onAttach.
        actionCallback = null
        galleryResultHandler = null
        trimmerActionCallback = null
    }

    override fun onPause() {
        Log.d("VEV2EditorFragment", "onPause")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onPause")
        super.onPause()
        // Playback stops whenever the screen is paused.
        viewModel.pausePlayback()
    }

    override fun onResume() {
        Log.d("VEV2EditorFragment", "onResume")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onResume")
        super.onResume()
        // Returning while text is being typed brings the keyboard back.
        if (viewModel.currentState() is State.TextInput) {
            showKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEV2EditorFragment", "onViewCreated")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onViewCreated")
        binding.run {
            // The keyboard listener is added to the root view's observer, and it moves the text
            // actions above the keyboard.
            root.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

            playButton.setThrottledClickListener(3, PlayClickListener(this@EditorV2Fragment))
            backButton.setThrottledClickListener(3, BackClickListener(this@EditorV2Fragment))
            editorNextButton.isActivated = true
            editorNextButton.setThrottledClickListener(3, NextClickListener(this@EditorV2Fragment))
            effectsBack.setThrottledClickListener(3, EffectsBackClickListener(this@EditorV2Fragment))

            // The timeline runs in multi-track mode, shows at most two timelines and receives
            // thumb params directly.
            timelineContainerView.run {
                setTimelineViewProvider(timelineViewProvider)
                setActionCallback(timelineActionCallback)
                setMode(TimelineMode.MULTI)
                setShouldSetThumbsParamsDirectly(true)
                setMaxVisibleTimelineCount(2)
            }

            // With no item animator, the effect type list updates without change animations.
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
            boardView.onActionCallback = boardCallback

            editTextView.onKeyboardClose = KeyboardCloseListener(this@EditorV2Fragment)
            editorTextActionsView.actionCallback = textActionsCallback

            doneButton.setThrottledClickListener(3, DoneClickListener(this@EditorV2Fragment))
            voiceRecordButton.setThrottledClickListener(3, VoiceRecordClickListener(this@EditorV2Fragment))
            previewButton.setThrottledClickListener(3, PreviewClickListener(this@EditorV2Fragment))
            undoView.setThrottledClickListener(3, UndoClickListener(this@EditorV2Fragment))
            redoView.setThrottledClickListener(3, RedoClickListener(this@EditorV2Fragment))
        }

        // The session is restored after all listeners and adapters are in place and before any
        // observer is added, so the first LiveData values arrive with a prepared session.
        prepareSession()

        viewModel.galleryProvider.clearReference(WeakReference(this))
        observeViewModel()
    }

    // Restores the saved or initial session into the player, timeline and effects
    private fun prepareSession() {
        val viewModel = viewModel
        var session = editorArgs.session
        val useLastSavedSession = arguments?.getBoolean("EXTRA_SAVED_SESSION", false) ?: false
        val holder = binding.videoSurfaceView.holder
        // With the saved flag set, the view model's saved session is used, and EditorArgs' session
        // remains the fallback when that is null. For example, on the first view the flag is
        // absent and the args session is used.
        val restoredSession = if (useLastSavedSession) {
            viewModel.editorSession.editorSessionV2
        } else {
            session
        }
        if (restoredSession != null) {
            session = restoredSession
        }
        val startTime = SystemClock.elapsedRealtime()
        // The player seeks to the selected effect's start, or to whatever startPositionOf returns
        // for none, before the player is prepared on the surface.
        viewModel.seekTo(viewModel.startPositionOf(viewModel.editorDomain.getSelectedEffect()), true)
        viewModel.player.preparePlayer(holder, session.aspectSettings)
        val musicEffect = viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect
        val startOnTimelineMs = musicEffect?.startOnTimelineMs ?: 0L
        val size = viewModel.preferredVideoSize()
        val hasTrackProvider = viewModel.trackProvider !is EmptyFeatureProvider
        val timelineManager = viewModel.timelineManager

        Log.d("VEV2TimelineManager", "Prepare")
        LoggerHolder.logger?.log("VEV2TimelineManager", "Prepare")
        val videos = session.playlist.toPlayerSources()
        val videoContainer = timelineManager.playlist
        // This first prepare has no transitions and comes before transitionCache locates the
        // restored effects' positions. The playlist is prepared again at the end with the rebuilt
        // transitions and the music start.
        videoContainer.prepare(0L, ArrayList(videos), emptyList())

        val manager = timelineManager.effectsManager
        val durationHelper = videoContainer.transitionCache
        Log.d("VEV2EffectsManager", "Prepare")
        LoggerHolder.logger?.log("VEV2EffectsManager", "Prepare")
        manager.editorState = session
        // Defaults are included only when a real track provider exists.
        manager.includeDefaults = hasTrackProvider

        val providers = get<EditorEffects>()
        // Music is rebuilt from the session's serialized music with the injected effect providers
        // and replaces the audio effect contents.
        val restoredMusic = manager.editorState.editorEffectsParams.musics.toEditorMusicEffects(providers)
        manager.audioEffects.replaceContents(restoredMusic)

        val serializedEffects = manager.editorState.editorEffectsParams.visuals
        val blurEffects = manager.editorState.editorEffectsParams.objects.filterIsInstance<SerializableObjectEffect.SerializableBlurEffect>()
        val context = requireContext()
        val transitionProviders = providers.transitions

        val restoredTimed = ArrayList<TimedEffect<*>>()
        for (serialized in serializedEffects) {
            // The serialized type picks the provider family: 1 is visual, 8 is transition and 4
            // is speed. The first two match a provider by the simple class name of the drawable
            // it produces, so renaming a drawable class breaks restoring older sessions. Any other
            // type gets no provider; a color filter (3) is rebuilt from its uri below, as the
            // editor's effects hold no color providers.
            val provider: EffectProvider<*>? = when (serialized.type) {
                1 -> providers.visual.firstOrNull {
                    it.provide().javaClass.simpleName == serialized.drawableClassName
                }
                8 -> transitionProviders.firstOrNull {
                    it.provide().javaClass.simpleName == serialized.drawableClassName
                }
                4 -> SerializedEffectProvider(serialized)
                else -> null
            }
            // A provider's drawable must be an EffectDrawable or the cast throws. A missing
            // provider leaves it null and falls through to the colour and blur rebuild.
            var drawable = provider?.provide() as EffectDrawable?
            if (drawable == null) {
                // A colour filter is rebuilt from its file uri at the preferred video size. An
                // IOException drops that effect with a warning instead of stopping the restore.
                drawable = if (serialized.drawableClassName == ColorFilterDrawable::class.java.simpleName &&
                    serialized.uri.isNotEmpty()
                ) {
                    try {
                        EffectRegistry.createFileBitmapEffect(serialized.uri, size)
                    } catch (e: IOException) {
                        val message = "Cannot restore color effects with = $serialized"
                        Log.w("VEV2EffectsEx", message, null)
                        LoggerHolder.logger?.log("VEV2EffectsEx", message)
                        null
                    }
                } else if (serialized.drawableClassName == BlurDrawable::class.java.simpleName) {
                    // The blur is matched by its bitmap uri string, compared case sensitively with
                    // the serialized uri. The saved coordinates are then turned into corner params
                    // and a matrix.
                    val blur = blurEffects.firstOrNull {
                        it.bitmapUri.toString().equals(serialized.uri, false)
                    }
                    if (blur != null) {
                        val matrix = Matrix()
                        val params = RectParams()
                        val coordinates = blur.coordinatesParams
                        BoxCorners.setCorners(
                            params,
                            coordinates.x,
                            coordinates.y,
                            coordinates.width,
                            coordinates.height,
                            coordinates.scale,
                            coordinates.rotation,
                            matrix
                        )
                        val shapeValue = blur.type
                        // The stored shape must name the rectangle or the circle. Any other value
                        // drops the blur.
                        val shape: ObjectEffect.BlurEffect.ShapeType? = when {
                            ObjectEffect.BlurEffect.ShapeType.isRectangleShapeType(shapeValue) -> ObjectEffect.BlurEffect.ShapeType.RectangleShapeType
                            ObjectEffect.BlurEffect.ShapeType.isCircleShapeType(shapeValue) -> ObjectEffect.BlurEffect.ShapeType.CircleShapeType
                            else -> null
                        }
                        if (shape != null) {
                            EffectRegistry.createBitmapEffect(
                                blur.uuid.uuid,
                                createShapeMask(size.width, size.height, coordinates, shape),
                                params,
                                blur.squareSize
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

            // The start and end times come from the serialized start and duration. For example, a
            // start of 1500 ms and a duration of 2000 ms end at 3500 ms, and both times are mapped
            // to playlist positions through transitionCache.
            val timelineEffect: TimedEffect<*>? = when (drawable) {
                is VisualEffectDrawable -> {
                    val durationMs = serialized.effectDurationMs.toInt()
                    val startMs = serialized.startOnTimelineMs.toInt()
                    val startPosition = durationHelper.locate(startMs)
                    val endMs = durationMs + startMs
                    val endPosition = durationHelper.locate(endMs)
                    val fxKey = EffectRegistry.getEffectNameByClassName(drawable.javaClass.simpleName)
                    // The name is taken from the effect's string resource when the registry knows
                    // the drawable class and it is a BaseVisualEffectDrawable. Otherwise the saved
                    // name is kept.
                    val name = if (fxKey != null && drawable is BaseVisualEffectDrawable) {
                        val fxProvider = ClassResourceKey(drawable.javaClass, fxKey)
                        context.getString(FxEffectProvider(context, fxProvider).nameRes)
                    } else {
                        serialized.name
                    }
                    val enabled = drawable.type != 8
                    // A uri that fails to parse becomes Uri.EMPTY rather than aborting the
                    // restore.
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
                    val startPosition = durationHelper.locate(startMs)
                    val endMs = durationMs + startMs
                    val endPosition = durationHelper.locate(endMs)
                    SpeedTimedEffect(drawable, startPosition, startMs, endPosition, endMs)
                }
                else -> null
            }
            if (timelineEffect != null) {
                restoredTimed.add(timelineEffect)
            }
        }

        val allEffects: List<TimelineItem> = restoredTimed + restoredMusic
        // The timeline helper is shared state. It takes this playlist's transitionCache and the
        // track count of all restored effects, music included.
        VevTimelineHelper.timeline = durationHelper
        VevTimelineHelper.setTimelineCount(allEffects.timelineLength())
        val stacks = manager.playbackEffects
        // Both playback stacks are emptied, and only the visual effects are pushed back.
        stacks.visualStack.clear()
        stacks.speedStack.clear()
        for (effect in restoredTimed) {
            if (effect is VisualTimedEffect) {
                stacks.visualStack.push(effect)
            }
        }
        manager.notifyContent(allEffects, true, writeChanges = false)

        // Transitions exist only with two or more videos. Each transition effect's start and end
        // windows index the video list, so with two videos a window of 2 drops that transition,
        // while windows 0 and 1 link the first and second clip.
        val transitions: List<TransitionData> = if (videos.size > 1) {
            allEffects
                .filterIsInstance<VisualTimedEffect>()
                .filter { it.drawable is BaseTransitionEffectDrawable }
                .mapNotNull { effect ->
                    if (effect.drawable is BaseTransitionEffectDrawable) {
                        val transitionProvider = transitionProviders.firstOrNull {
                            it.clazz.simpleName == effect.drawable::class.simpleName
                        }
                        if (effect.startWindow < videos.size && effect.endWindow < videos.size) {
                            TransitionData(
                                videos[effect.startWindow].mediaId,
                                videos[effect.endWindow].mediaId,
                                true,
                                transitionProvider ?: EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>,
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
        videoContainer.prepare(startOnTimelineMs, ArrayList(videos), transitions)
        viewModel.onSessionPrepared()

        val initTimeMessage = "Primary init time = ${SystemClock.elapsedRealtime() - startTime}"
        Log.d("VEV2VM", initTimeMessage)
        LoggerHolder.logger?.log("VEV2VM", initTimeMessage)

        // Effect preparation runs in the view model scope on the Dispatchers.Default context, so it is not
        // tied to this view's lifecycle.
        viewModel.viewModelScope.launch(Dispatchers.Default, block = PrepareEffectsTask(null, viewModel, allEffects))
        if (viewModel.processingJob == null) {
            viewModel.processingJob = viewModel.viewModelScope.launch(block = ProcessingTask(viewModel, null))
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so they are removed with the view and added
     * again in onViewCreated. distinctUntilChanged passes a value on only when it differs from the last
     * one.
     */
    private fun observeViewModel() {
        val viewModel = viewModel
        viewModel.messageEvent.observe(viewLifecycleOwner, LambdaObserver(MessageEventHandler(this)))
        viewModel.selectedVideo.observe(viewLifecycleOwner, LambdaObserver(SelectedVideoHandler(this)))
        viewModel.effectTypes.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(EffectTypesHandler(this)))
        viewModel.timelineContent.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(TimelineContentHandler(this)))
        viewModel.thumbs.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(ThumbsHandler(this)))
        viewModel.thumbsManager.thumbsMeta.observe(viewLifecycleOwner, ThumbsMetaObserver<Any>(this))
        viewModel.playbackPosition.observe(viewLifecycleOwner, LambdaObserver(PlaybackPositionHandler(this)))
        viewModel.canAddVideo.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(AddVideoAvailabilityHandler(this)))
        viewModel.videoDuration.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(TrackDurationHandler(this)))
        viewModel.objectEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(ObjectEffectsHandler(this)))
        viewModel.timedEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(TimedEffectsHandler(this)))
        viewModel.undoAvailable.observe(viewLifecycleOwner, LambdaObserver(UndoAvailabilityHandler(this)))
        viewModel.redoAvailable.observe(viewLifecycleOwner, LambdaObserver(RedoAvailabilityHandler(this)))
        viewModel.textManager.styleState.observe(viewLifecycleOwner, LambdaObserver(TextEditingHandler(this)))
        // The text input's typeface and colour rows show the text editor's options, the checked one activated.
        viewModel.textManager.typefaceOptions.observe(viewLifecycleOwner) { typefacesAdapter.submitList(it) }
        viewModel.textManager.colorOptions.observe(viewLifecycleOwner) { colors ->
            textColorsAdapter.selectedPosition = colors.indexOfFirst { it.checked }
            textColorsAdapter.submitList(colors.map { it.data }, textColorsAdapter::notifyDataSetChanged)
        }
        viewModel.textToEdit.observe(viewLifecycleOwner, TextToEditObserver(this))
        viewModel.stickerPanel.observe(viewLifecycleOwner, LambdaObserver(StickerPanelHandler(this)))
        viewModel.captionsRequestEvent.observe(viewLifecycleOwner, CaptionsRequestObserver(this))
        viewModel.previewMode.distinctUntilChanged().observe(viewLifecycleOwner, PreviewModeObserver(this))
        // Playback collection runs in the view's lifecycle scope and is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch(block = PlaybackCollectTask(viewModel, this, null))
        viewModel.loadingState.distinctUntilChanged().observe(viewLifecycleOwner, LoadingStateObserver(this))
        viewModel.effectsPanel.distinctUntilChanged().observe(viewLifecycleOwner, EffectsPanelObserver(this))
        viewModel.errorState.distinctUntilChanged().observe(viewLifecycleOwner, ErrorStateObserver(this))
        // Not an observer: the callback is replaced on each new view.
        viewModel.onSessionSaved = SessionSavedCallback(this)
        viewModel.colorEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(ColorEffectsHandler(this)))
        viewModel.visualEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(VisualEffectsHandler(this)))
        viewModel.maskEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(MaskEffectsHandler(this)))
        viewModel.transitionEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(TransitionEffectsHandler(this)))
        viewModel.pixelationEffects.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(PixelationEffectsHandler(this)))
        viewModel.captions.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(CaptionsHandler(this)))
        viewModel.stickers.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(StickersHandler(this)))
        viewModel.undoRedoState.observe(viewLifecycleOwner, LambdaObserver(UndoRedoStateHandler(this)))

        val stateViewModel = this.viewModel
        // The editor state observer is registered last, after the observers above.
        stateViewModel.state.distinctUntilChanged().observe(viewLifecycleOwner, NonNullObserver(EditorStateObserver(this)))
        stateViewModel.exportEvent.observe(viewLifecycleOwner, LambdaObserver(ExportEventHandler(this)))
    }

    fun invalidateStateOnCaptionsPreviewVisible(visible: Boolean) {
        binding.run {
            // Next and back are hidden while the captions preview is visible and shown when it is
            // not.
            editorNextButton.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
            backButton.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setVolumeEditingMode(enabled: Boolean) {
        binding.run {
            // Undo and redo are hidden whatever enabled is. The other controls and the timeline
            // tools follow the mode.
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
        // A sheet that is missing, not yet added or hidden counts as not visible. The tag must
        // match the one used when the sheet is shown, as EditVolumeV2 does in
        // openVolumeBottomSheet.
        return fragment?.isVisible ?: false
    }

    fun isVolumeBottomSheetVisible(): Boolean {
        val fragment: Fragment? = childFragmentManager.findFragmentByTag("EditVolumeV2")
        return fragment?.isVisible ?: false
    }

    fun openGallery() {
        Log.d("VEV2EditorFragment", "openGallery")
        LoggerHolder.logger?.log("VEV2EditorFragment", "openGallery")
        val viewModel = viewModel
        val config = viewModel.editorConfig
        val addedCount = viewModel.timelineContent.value?.videos?.size ?: 0
        // The limit is what is left of the configured maximum, for example 10 allowed with 3 on
        // the timeline gives 7. No timeline content counts as none added.
        val selectionLimit = config.maxMediaSources - addedCount
        val mediaTypes = ArrayList<MediaType>()
        if (config.gallerySupportsVideo) {
            mediaTypes.add(MediaType.Video)
        }
        if (config.gallerySupportsImage) {
            mediaTypes.add(MediaType.Image)
        }
        val source = GallerySource.ADD_TO_VIDEO_EDITING
        val bundle = Params(source, mediaTypes, selectionLimit, 1, emptyList(), true).toBundle()
        val galleryProvider = this.viewModel.galleryProvider
        // A provider that needs its own screen returns RequestUi and reports the picked uris
        // later, where a null list counts as empty. Content is delivered at once, and anything
        // else is only logged.
        when (val result = galleryProvider.start(requireContext(), bundle)) {
            is FeatureProvider.PickResult.RequestUi -> {
                this.viewModel.galleryProvider.handleResult(WeakReference(this), result.intent) { uris: List<Uri>? ->
                    galleryResultHandler?.onItemsSelected(GallerySource.ADD_TO_VIDEO_EDITING, uris ?: emptyList())
                }
            }
            is FeatureProvider.PickResult.Content -> {
                galleryResultHandler?.onItemsSelected(source, result.content ?: emptyList())
            }
            else -> {
                Log.d("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
                LoggerHolder.logger?.log("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
            }
        }
    }

    fun requestTrack(replace: Boolean) {
        val viewModel = viewModel
        val message = "createRequestTrackBundle, replace = $replace"
        Log.d("VEV2VM", message)
        LoggerHolder.logger?.log("VEV2VM", message)
        // Playback stops and the replace flag is stored on the view model before the picker
        // starts.
        viewModel.player.setPlaying(false, false)
        viewModel.replaceTrack = replace
        val durationLimit = viewModel.videoDuration.value
        // The duration bound is the video duration when known, falling back to the same 500 ms
        // used as the lower bound.
        val bundle = TrackRequest.buildArgs(
            RequestType.TRACK,
            null,
            500L,
            durationLimit ?: 500L,
            false,
            viewModel.videoDurationMs(),
            Bundle.EMPTY
        )
        val trackProvider = this.viewModel.trackProvider
        val result = trackProvider.start(requireContext(), bundle)
        trackRequestResult = result
        // A picker screen reports through TrackResultCallback. Direct content is not handled
        // further in this method, and a null result only logs a warning.
        if (result is FeatureProvider.PickResult.RequestUi) {
            this.viewModel.trackProvider.handleResult(WeakReference(this), result.intent, TrackResultCallback(viewModel))
        } else if (result !is FeatureProvider.PickResult.Content && result == null) {
            Log.w("VEV2EditorFragment", "Unhandled state - null", null)
            LoggerHolder.logger?.log("VEV2EditorFragment", "Unhandled state - null")
        }
    }

    fun requestCaptions(restart: Boolean) {
        val viewModel = viewModel
        val videos = viewModel.videoRanges
        CaptionsProcessor.resolveCaptionsMode(videos)
        Log.d("CaptionsProcessor", "Supports captions processing = false")
        LoggerHolder.logger?.log("CaptionsProcessor", "Supports captions processing = false")
        // setValue reaches the CaptionsRequestObserver registered in observeViewModel before this
        // method returns.
        viewModel.captionsRequestEvent.setValue(Event(Unit))
        val message = "Request captions: allowed = false, restart = $restart"
        Log.d("VEV2EditorFragment", message)
        LoggerHolder.logger?.log("VEV2EditorFragment", message)
    }

    fun showConfirmationDialog(type: ConfirmationDialogType, onPositive: () -> Unit, onNegative: () -> Unit) {
        val message = "show confirmation dialog = $type"
        Log.d("VEV2EditorFragment", message)
        LoggerHolder.logger?.log("VEV2EditorFragment", message)
        // The dialog gets the context through a WeakReference, and its third action does nothing.
        viewModel.confirmationDialogProvider.show(
            WeakReference(requireContext()),
            childFragmentManager,
            type,
            false,
            onPositive,
            onNegative,
            NoOpAction
        )
    }

    fun showDimmedArea(show: Boolean) {
        binding.run {
            // GONE removes the dimmed areas from layout, and the timeline stops taking input while
            // dimmed.
            timelineDimmedArea.visibility = if (show) View.VISIBLE else View.GONE
            val timeline = timelineContainerView
            timeline.binding.dimmedArea.visibility = if (show) View.VISIBLE else View.GONE
            timeline.isInteractive = !show
        }
    }

    fun onVolumeApplied(volume: Int, isVideo: Boolean) {
        // Applying a volume updates it in the current editing state. Only a discard, in
        // onVolumeDiscarded, switches the state.
        viewModel.updateVolume(volume, isVideo)
    }

    fun onPermissionsResult(granted: Boolean) {
        // A denied permission leaves the gallery closed and shows nothing.
        if (granted) {
            openGallery()
        }
    }

    /**
     * The toggle is ignored on this screen.
     */
    override fun onToggle(enabled: Boolean) {
    }

    // The built volume sheet reports through ZenteToCallbacks: a change as progress, a cancel as
    // the original volume.
    override fun setProgress(progress: Int, fromUser: Boolean) = onVolumeApplied(progress, fromUser)

    override fun setVoiceVolume(volume: Int?, fromUser: Boolean) = onVolumeDiscarded(volume, fromUser)

    /**
     * Track list updates and slider tracking need no handling here.
     */
    override fun onTrackListUpdated() {
    }

    override fun setTrackingTouch(tracking: Boolean) {
    }

    companion object {

        /**
         * The args go under the key that editorArgs reads. No saved session flag is set, so the
         * first prepareSession restores the session in these args.
         */
        fun newInstance(args: EditorArgs): EditorV2Fragment {
            Log.d("VEV2EditorFragment", "newInstance")
            LoggerHolder.logger?.log("VEV2EditorFragment", "newInstance")
            return EditorV2Fragment().apply {
                arguments = bundleOf("EXTRA_EDITOR_ARGS" to args)
            }
        }
    }
}
