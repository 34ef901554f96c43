/*
 * Turns stored music effects back into editor music effects, copying every field one to one and
 * keeping the list order. The equalizer is the only value not copied: it is looked up among the
 * editor's equalizer providers by matching filter graph.
 */
package app.session.serialization

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.editor2.EditorEffects

internal fun List<SerializableMusicEffect>.toEditorMusicEffects(editorEffects: EditorEffects): ArrayList<EditorMusicEffect> {
    val mappedList = ArrayList<EditorMusicEffect>()
    this.forEach {
        val element = it
        // The first provider whose effect has the same filter graph wins, and with no match the
        // effect gets no equalizer. For example, providers with graphs A and B and a stored filter
        // B give B's effect.
        val effectProvider = editorEffects.equalizer.firstOrNull {
            // Each provider must supply an EqualizerEffect, because any other type throws a
            // ClassCastException here.
            val eqEffect = it.provide() as EqualizerEffect
            eqEffect.filterGraph == element.equalizerEffectFilter
        }
        val equaliser = effectProvider?.provide() as EqualizerEffect?
        mappedList.add(
            EditorMusicEffect(
                uuid = element.uuid,
                sourceUri = element.sourceUri,
                playUri = element.playUri,
                type = element.type,
                volume = element.volume,
                startOnTimelineMs = element.startOnTimelineMs,
                startOnSourceMs = element.startOnSourceMs,
                effectDurationMs = element.effectDurationMs,
                normalSpeedEffectDurationMs = element.normalSpeedEffectDurationMs,
                initialUri = element.initialUri,
                fadeEffect = element.fadeEffect,
                equalizerEffect = equaliser,
                coverUrl = element.coverUrl,
                sourceTrackUrl = element.sourceTrackUrl,
                subtitle = element.subtitle,
                timelineIndex = element.timelineIndex,
                sourceDurationMs = element.sourceDurationMs,
                sourceArtist = element.sourceArtist,
                sourceTitle = element.sourceTitle,
            )
        )
    }

    return mappedList
}
