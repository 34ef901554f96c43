package com.fenriro.sdk.veui.domain.effects

import android.net.Uri
import android.os.ParcelUuid
import app.background.SoundRawData
import app.effects.model.TimelineItem
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import effects.TimelineEffect

/**
 * A sound on the editor's timeline: a music track, a voice recording or the camera's track. It
 * plays effectDurationMs of its source from startOnSourceMs, placed at startOnTimelineMs;
 * normalSpeedEffectDurationMs is that length before speed effects. Equal by every field, so a
 * copy with new timing is another effect to the lists that compare them.
 */
data class EditorMusicEffect(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val effectDurationMs: Long,
    override val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    override val attachToTimeline: Boolean = true,
    override val volume: Float,
    override val timelineIndex: Int,
    override val playUri: Uri,
    override val normalSpeedEffectDurationMs: Long,
    val equalizerEffect: EqualizerEffect? = null,
    override val fadeEffect: FadeEffect,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val waveData: SoundRawData? = null,
    val type: MusicEffectType,
    val sourceArtist: String? = null,
    val initialUri: Uri = sourceUri,
    val coverUrl: String = "",
    val sourceTrackUrl: String = "",
    val subtitle: String = "",
) : TimelineEffect, TimelineItem {

    override val stableUuid: ParcelUuid get() = uuid
}
