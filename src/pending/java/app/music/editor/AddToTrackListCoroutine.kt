package app.music.editor

import android.os.ParcelUuid
import app.dispatch.DispatcherHolder
import app.effects.ui.TrackData
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID
import kotlinx.coroutines.withContext

suspend fun ZenteToViewModel.addToTrackListCoroutine(item: TrackData) {
    // With no position yet, the timeline start of 0 ms is used.
    val position = (positionLive.value as Int?) ?: 0

    item.apply {
        val fileDurationMs = audioLoader.readDurationMs(localUri)
        val positionMs = position.toLong()

        // With no suitable slot at this position, nothing is added.
        val insertAfterEffectIndex = findMostRecentIndex(
            position = positionMs,
            minEffectDuration = editorLimits.minEffectDurationMs,
            effects = currentEffects
        ) ?: return

        val duplicate = currentEffects.find { it.uuid.uuid == trackId }

        // A track already on the timeline gets a fresh random uuid, so the two effects stay
        // distinct.
        val uuid = if (duplicate != null) UUID.randomUUID() else trackId
        // With an end time, the length is toMs - fromMs, so 3000..8000 gives 5000. Otherwise
        // findNextStartGap derives it from the position and the file length.
        val newDurationMs = if (hasEndTime()) {
            toMs - fromMs
        } else {
            findNextStartGap(positionMs, fileDurationMs, insertAfterEffectIndex)
        }

        // Clips shorter than the editor minimum are dropped without notice.
        if (newDurationMs < editorLimits.minEffectDurationMs)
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
            musicEffectType = MusicEffectType.TRACK,
            sourceArtistName = artist
        ).withSpeedEffects(editor.state.speedEffects)

        // Holds the existing effect for a repeated track, otherwise the new one.
        pendingEffect = duplicate ?: effectToAdd

        // Adding and applying run on the DispatcherHolder job context. Fetching runs between them
        // on the caller's context.
        withContext(DispatcherHolder.instance.job) {
            addTrackEffect(effectToAdd)
        }

        val fetchedEffect = fetchEffectData(effectToAdd)

        withContext(DispatcherHolder.instance.job) {
            applyFetchedEffect(fetchedEffect)
        }
    }
}
