/*
 * Adds a picked track as a music effect at the current playback position. It reads the file's
 * duration and finds the effect index to insert after. It then takes the duration from the track's
 * own trim range, or from the gap before the next effect. It returns early if no index is found or
 * the duration is under the configured minimum. The effect gets the current speed stack and is
 * stored as pending. It is committed on the dispatcher's job context, then its fetched data is
 * applied in that same context.
 */
package app.music.editor

import android.os.ParcelUuid
import app.dispatch.DispatcherHolder
import app.effects.ui.TrackData
import app.util2.withSpeedEffects
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID
import kotlinx.coroutines.withContext

internal suspend fun ZenteToViewModel.addToTrackListCoroutine(item: TrackData) {
    // A null position counts as the start of the timeline, 0.
    val position = positionLiveData.value ?: 0

    item.apply {
        val fileDurationMs = audioFileReader.readDurationMs(localUri)
        val positionMs = position.toLong()

        val insertAfterEffectIndex = findMostRecentIndex(
            positionMs,
            editorConfig.minAudioDurationMs,
            effects()
        ) ?: return

        val duplicate = effects().find { it.uuid.uuid == id }

        // A repeated id gets a fresh random UUID, so the new effect does not reuse an existing
        // effect's uuid.
        val uuid = if (duplicate != null) UUID.randomUUID() else id
        // With an end time the trim range decides the length, for example fromMs 2000 and toMs
        // 9000 give 7000 ms.
        val newDurationMs = if (hasEndTime) {
            toMs - fromMs
        } else {
            findNextStartGap(positionMs, fileDurationMs, insertAfterEffectIndex)
        }

        if (newDurationMs < editorConfig.minAudioDurationMs)
            return

        val effectToAdd = EditorMusicEffect(
            uuid = ParcelUuid(uuid),
            sourceUri = localUri,
            effectDurationMs = newDurationMs,
            startOnSourceMs = fromMs,
            startOnTimelineMs = positionMs,
            volume = 1.0f,
            timelineIndex = insertAfterEffectIndex,
            playUri = localUri,
            normalSpeedEffectDurationMs = newDurationMs,
            equalizerEffect = null,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = title,
            sourceDurationMs = fileDurationMs,
            type = MusicEffectType.TRACK,
            sourceArtist = artist
        ).withSpeedEffects(playerSettings.getState().speedStack)

        // With a duplicate, pendingEffect keeps the existing effect even though the new one is
        // what gets committed.
        pendingEffect = duplicate ?: effectToAdd

        withContext(DispatcherHolder.instance.job) {
            commitEffect(effectToAdd)
        }

        // fetchEffectData runs outside the dispatcher context, between the commit and the apply
        // steps.
        val fetchedEffect = fetchEffectData(effectToAdd)

        withContext(DispatcherHolder.instance.job) {
            applyEffect(fetchedEffect)
        }
    }
}
