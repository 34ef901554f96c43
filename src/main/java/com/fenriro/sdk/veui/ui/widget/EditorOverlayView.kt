package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.VideoEditorBinding
import app.editor3.AutoCutMusicHideAction
import app.editor3.ColorEffectsHideAction
import app.editor3.ConfigViewerHideAction
import app.editor3.ConfigViewerShowAction
import app.editor3.EditorActionViewsProvider
import app.editor3.EditorBackAndActionsProvider
import app.editor3.EditorClickListener
import app.editor3.EditorOverlayShowAction
import app.editor3.EditorViewsProvider
import app.effects.ui.AdvancedAudioVolumeParams
import app.ui2.EffectsAdapter
import app.effects6.EffectsAdapter2
import app.effects6.EffectsData
import autocut.AutoCutTrackState
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor3.EditorViewModel
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * The video editor's overlay over the preview (view_editor_overlay, [VideoEditorBinding]): the
 * action column, the colour effects, the timeline, the sound volume bars and the playback
 * controls. Its view state says which panel the editor is in (100 and 109 its main states, 101 the
 * colour effects, 102, 103 and 108 the timeline effects, 110 the sound volume, 111 the auto-cut
 * music); [callback] hears what the user picks, and the events 1000–2006 say which panel opened.
 */
class EditorOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface EditorOverlayCallback {
        fun onOverlayClick()
        fun onAddClick()
        fun onBackClick()
        fun onCloseClick()
        fun onColorClick()
        fun onEffectDismissed()
        fun onVolumeChanged(volume: Int)
        fun onEffectChosen(effect: CheckableArEffect)
        /** A tile of the masks, visual or time effects is pressed: its effect is applied while held. */
        fun onEffectPressed(effect: Effect)
        /** The pressed tile is let go. */
        fun onEffectReleased(effect: Effect)
        fun onFiltersClick()
        fun onMusicTrackSelected(track: AutoCutTrackState)
        fun onLastClick()
        fun onMusicClick()
        fun onCancel()
        fun onPlayRequested()
        fun onStateEvent(event: Int)
        fun onRetryClick()
        fun onSaveClick()
        fun onOverlayScaleChanged(scale: Float)
        fun onTextClick()
        fun onThumbParamsChanged(params: ThumbnailsView.ThumbParams)
        fun onSeek(progress: Int)
        fun onSeekStarted()
        fun onSeekFinished()
        fun getVideoProgress(): Float
        fun onTrackCountChanged(count: Int)
        fun onTrimFinished()
        fun onPlaybackPosition(time: Long)
        fun onTrimClick()
        fun onTimelineProgress(progress: Int)
        fun onVolumeClick()
        fun onBlurClick()
        fun onCaptionsClick()
        fun onAutoCutClick()
        fun onInteractionsClick()
    }

    val binding: VideoEditorBinding

    var callback: EditorOverlayCallback? = null

    var viewState = 100
        private set

    /** While an effect is being applied, the playback controller's cancel is not passed on. */
    @JvmField
    var effectApplying = false

    /** When the last click that [EditorClickListener] let through came (elapsed realtime, ms). */
    var lastClickTime = 0L

    /** The shortest time between two clicks that [EditorClickListener] lets through. */
    var clickInterval: Duration = 500.milliseconds

    var m = false

    private val colorEffectsAdapter = EffectsAdapter(R.layout.item_camera_effect)

    /** The list of the masks, visual or time effects panel (108, 102, 103). */
    val effectsAdapter = EffectsAdapter2()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_editor_overlay, this)
        binding = VideoEditorBinding.bind(this)

        colorEffectsAdapter.listener = OverlayEffectListener(this)
        binding.filterList.adapter = colorEffectsAdapter
        effectsAdapter.callback = OverlayTimelineEffectListener(this)
        binding.effectsList.adapter = effectsAdapter
        binding.playbackView.callback = OverlayPlaybackListener(this)
        binding.timelineView.actionCallback = OverlayTimelineForwarder(this)
        binding.trackCutView.setLayoutListener(OverlayTrackCutListener(this))
        binding.trackCutView.setTimeChangeListener(OverlayTrackRangeListener(this))
        binding.volumeBar.setOnSeekBarChangeListener(OverlayDurationSeekListener(binding, this))
        binding.opacityBar.setOnSeekBarChangeListener(OverlayViewStateSeekListener(binding, this))
        binding.speedBar.setOnSeekBarChangeListener(OverlayScaleSeekListener(binding, this))

        with(binding.actionsView.binding) {
            editorLutsEffectsBtn.onClick(OverlayStateEventHandler1000WithRefresh(this@EditorOverlayView))
            editorMaskEffectsBtn.onClick(OverlayStateEventHandler1001(this@EditorOverlayView))
            editorVisualEffectsBtn.onClick(OverlayPreviewStateHandler(this@EditorOverlayView))
            editorTimeEffectsBtn.onClick(OverlayStateEventHandler2002(this@EditorOverlayView))
            editorMusicBtn.onClick(OverlayMusicClickListener(this@EditorOverlayView))
            editorTextBtn.onClick(OverlayTextClickListener(this@EditorOverlayView))
            editorBlurEffectsBtn.onClick { callback?.onBlurClick() }
            editorCaptionsBtn.onClick { callback?.onCaptionsClick() }
            editorAutoCutBtn.onClick { callback?.onAutoCutClick() }
            editorInteractionsBtn.onClick { callback?.onInteractionsClick() }
            editorViewConfigBtn.onClick(ConfigViewerShowAction(this@EditorOverlayView))
        }
        binding.footerBinding.iconView.onClick(ConfigViewerHideAction(this))
        binding.backView.setOnClickListener(app.editor3.OverlayCloseClickListener(this))
    }

    private fun View.onClick(action: (View) -> Unit) = setOnClickListener(EditorClickListener(this@EditorOverlayView, action))

    /**
     * Switches the panel: the colour effects show in 101, the sound volume bars in 110 and the
     * auto-cut music panel in 111; leaving them brings the editor's actions back.
     */
    fun setState(state: Int) {
        val previous = viewState
        viewState = state
        val volumeBars = if (state == 110) View.VISIBLE else View.INVISIBLE
        binding.volumeBar.visibility = volumeBars
        binding.opacityBar.visibility = volumeBars
        when {
            state == 101 -> ColorEffectsHideAction(this).invoke()
            state == 111 -> binding.bottomLayout.visibility = View.VISIBLE
            previous == 111 -> AutoCutMusicHideAction(binding, this).invoke()
            previous == 101 -> {
                binding.editorColorEffectsParentView.visibility = View.INVISIBLE
                EditorOverlayShowAction(this).invoke()
            }
        }
    }

    /** Closes the open panel: the editor goes back to its first state. */
    fun closePanel() = setState(100)

    /** The effect on the preview is kept: the editor goes back to its actions. */
    fun confirmEffect() = setState(109)

    /** Back and actions views (enabled or not). */
    fun setBackAndActionsEnabled(enabled: Boolean) = EditorBackAndActionsProvider(this).invoke().forEach { it?.isEnabled = enabled }

    /** The actions view and the back view (enabled or not). */
    fun setActionsAndBackEnabled(enabled: Boolean) = EditorViewsProvider(this).invoke().forEach { it.isEnabled = enabled }

    /** Stops playback, as the playback controller's cancel does. */
    fun stopPlayback() {
        binding.playbackView.callback?.cancel()
    }

    /** The text over the preview. */
    fun setTitleText(text: String) {
        binding.titleView.text = text
    }

    /** The track cut view shows the music track: its wave, scrolled to where it starts. */
    fun setAdjustTrackData(data: EditorViewModel.AdjustTrackData) {
        binding.trackCutView.setSoundWave(data.soundWave)
        binding.trackCutView.scrollToTime(data.startOnSourceMs)
    }

    fun setAdjustTrackDurations(durations: EditorViewModel.AdjustTrackDurations) =
        binding.trackCutView.setDurations(durations.trackDurationMs, durations.videoDurationMs)

    fun setEffectApplying(applying: Boolean) {
        effectApplying = applying
    }

    fun setPercentText(view: TextView, percent: Int) {
        view.text = "$percent%"
    }

    fun scrollToCheckedColorEffect(smooth: Boolean) {
        val position = colorEffectsAdapter.currentList.indexOf(colorEffectsAdapter.findCheckedEffect())
        if (position < 0) return
        if (smooth) binding.filterList.smoothScrollToPosition(position) else binding.filterList.scrollToPosition(position)
    }

    /** The open panel's effects, scrolled back to the first when asked. */
    fun setEffects(effectsData: EffectsData) = effectsAdapter.submitList(effectsData.effects) {
        if (effectsData.scrollToFirst) binding.effectsList.scrollToPosition(0)
    }

    fun setObjectEffects(effects: Collection<ObjectEffect>) = binding.boardView.setEffects(effects.toSet())

    fun setDuration(duration: Int) = binding.timelineView.setDuration(duration)

    fun setProgressPosition(position: Int) = binding.timelineView.setProgressPosition(position)

    fun setThumbs(thumbs: List<Bitmap?>) = binding.timelineView.setThumbs(thumbs)

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) = binding.timelineView.setThumbsMeta(meta)

    fun setTrackPlaybackPosition(position: Long) = binding.trackCutView.setPlaybackPosition(position)

    fun setSoundWave(soundWave: List<Float>) = binding.trackCutView.setSoundWave(soundWave)

    /** The original sound's volume on the volume bar, the added sounds' on the second bar. */
    fun setRecommendedSoundsVolume(params: AdvancedAudioVolumeParams) {
        binding.volumeBar.isEnabled = params.originalAvailable
        binding.volumeBar.progress = params.originalVolume
        binding.opacityBar.isEnabled = params.additionalAvailable
        binding.opacityBar.progress = params.additionalVolume
    }

    companion object {
        /** The action buttons (enabled or not), as the compiled actions call it. */
        @JvmStatic
        fun setActionButtonsEnabled(overlay: EditorOverlayView, enabled: Boolean) =
            EditorActionViewsProvider(overlay).invoke().forEach { it.isEnabled = enabled }
    }
}
