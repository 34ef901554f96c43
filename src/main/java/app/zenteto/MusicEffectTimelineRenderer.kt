/*
 * Supplies colours and sound-wave views for music items on the editor timeline. resolveColor picks
 * a colour by whether the item is a voice recording, other music, or not music at all, and by
 * whether it is selected. createView builds a themed SoundWaveView from the effect's wave data and
 * timing. applyTransform refreshes that view with the same settings, but only when the wave data
 * or effect duration changes.
 */
package app.zenteto

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.effects.model.TimelineItem
import app.util2.getSourceLabel
import app.view.IconLoader
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import com.misavia.learning.R
import app.editor2.OverlayRenderer

class MusicEffectTimelineRenderer() :
    OverlayRenderer {

    override fun resolveColor(
        context: Context,
        effectType: TimelineItem,
        alpha: Int,
        isSelected: Boolean
    ): Int {
        val defaultColorResId = if (effectType is EditorMusicEffect) {
            when (effectType.type) {
                MusicEffectType.VOICE ->
                    if (isSelected)
                        R.color.timeline_effect_voiceover_v2
                    else
                        R.color.effectVoice

                else ->
                    if (isSelected)
                        R.color.timeline_effect_audio_v2
                    else
                        R.color.effectAudio
            }
        } else {
            R.color.timeline_effect_unknown_v2
        }
        // The requested alpha replaces the alpha of the resolved resource colour.
        return OverlayRenderer.ColorUtils.withAlpha(ContextCompat.getColor(context, defaultColorResId), alpha)
    }

    override fun createView(
        context: Context,
        effect: TimelineItem,
        timelineBlockPxOneSecondWidth: Double
    ): View {
        // Throws IllegalArgumentException for any timeline item that isn't a music effect.
        require(effect is EditorMusicEffect)
        // The style attribute is resolved from the current theme and wrapped into a context, so
        // the wave view is built with that style applied.
        val themedSoundWaveContext = with(IconLoader) {
            context.resolveThemeResourceId(R.attr.zenteToTimelineSoundWaveStyle)
        }.let {
            ContextThemeWrapper(context, it)
        }
        return SoundWaveView(themedSoundWaveContext).apply {
            setDescriptionText(effect.getSourceLabel())
            // Block width in pixels divided by pixels per second: a 120 px block at 60 px per
            // second gives 2.
            setBlockDurationMs(blockWidth / timelineBlockPxOneSecondWidth.toFloat())
            // Hand the wave data to the view and schedule a redraw
            collectJob = effect.waveData
            durationMs = effect.sourceDurationMs
            endTimeMs = effect.effectDurationMs
            startTimeMs = effect.startOnSourceMs
            // Removing before posting leaves at most one pending update of this runnable for the
            // view.
            removeCallbacks(updateRunnable)
            post(updateRunnable)
        }
    }

    override fun applyTransform(view: View, newEffect: TimelineItem, oldEffect: TimelineItem?, timelineBlockPxOneSecondWidth: Double) {
        require(view is SoundWaveView)
        // A null oldEffect also fails this check and throws, despite the nullable parameter type.
        require(newEffect is EditorMusicEffect && oldEffect is EditorMusicEffect)

        // A change in startOnSourceMs or sourceDurationMs alone does not refresh the view.
        if (newEffect.waveData != oldEffect.waveData || newEffect.effectDurationMs != oldEffect.effectDurationMs) {
            view.setBlockDurationMs(view.blockWidth / timelineBlockPxOneSecondWidth.toFloat())
            view.collectJob = newEffect.waveData
            view.durationMs = newEffect.sourceDurationMs
            view.endTimeMs = newEffect.effectDurationMs
            view.startTimeMs = newEffect.startOnSourceMs
            view.removeCallbacks(view.updateRunnable)
            view.post(view.updateRunnable)
        }
    }

    @DrawableRes
    override fun measureHeight(view: View): Int {
        return R.drawable.bg_unselected_video_timeline
    }
}
