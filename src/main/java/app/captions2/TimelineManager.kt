/*
 * Keeps an ordered list of video clips and the editor's timed effects consistent while clips are
 * added, removed or re-trimmed, and picks where a new effect should be placed. Every edit builds a
 * new clip list from the current one and recomputes the available transition slots. It merges
 * those slots with the transitions already published and passes the result to playlist.notifyData.
 * Separately, it works out which effects must be moved, shortened or dropped, and sends them to
 * effectsManager as one change set. Clip positions are resolved through two lookups:
 * VevTimelineHelper.timeline for effects, and playlist.transitionCache for insert and seek
 * positions.
 */
package app.captions2

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.distinctUntilChanged
import logging.LoggerHolder
import app.editor.EditorConfig
import app.editor.view.filterByDrawableType
import app.editor.view.filterInRange
import app.editor.view.timelineLength
import app.editor.view.toEffectType
import app.editor.view.withShiftedTiming
import app.editor2.EffectPlacement
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import app.effects.transition.TransitionData
import app.effects.util.toIdSet
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import app.playback.describeSegment
import app.playback.totalDuration
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import effect.AddAudioButtonEffect
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * Each edit first rebuilds the playlist state, then sends the effect updates and removals to
 * effectsManager.mergeEffects.
 */
internal class TimelineManager(
    val effectsManager: EffectsManager,
    config: EditorConfig,
) {
    /**
     * Owns the clip list. Every method reads clips through getVideos and publishes a new clip
     * list, seek position and transitions through notifyData.
     */
    val playlist: VideoPlaylist = VideoPlaylist(config)
    /**
     * Wrapped with distinctUntilChanged, so observers are only notified when a new playlist value
     * is not equal to the previous one.
     */
    val playlistState = playlist.playlistData.distinctUntilChanged()
    val playlistEvents = playlist.transitionsFallback

    /**
     * Inserts the records after the clip under positionMs, seeks to the last inserted record, and
     * republishes the playlist. Then, in one merge, it lengthens the audio button and music
     * effects and re-anchors visual effects. It also pushes overlays that sit in later clips back
     * by the added duration. Effects that need no change are left out of the merge.
     */
    fun addVideoList(
        positionMs: Long,
        videoList: List<VideoRecordRange>,
    ) {
        // New records go right after the clip that contains positionMs; a negative positionMs puts them first.
        val insertIndex = if (positionMs < 0) -1 else playlist.transitionCache.locate(positionMs.toInt()).width
        val insertMessage = "addAll from index = $insertIndex, count = ${videoList.size}"
        Log.d("VEV2VideoPlaylist", insertMessage)
        LoggerHolder.logger?.log("VEV2VideoPlaylist", insertMessage)

        val updatedVideos = playlist.getVideos().toMutableList()
        // The +1 turns the located clip index into the slot right after it, and turns -1 into the
        // front of the list. Example: if positionMs falls in clip 2, the records go in at 3. The
        // index must not exceed the list size.
        updatedVideos.addAll(insertIndex + 1, videoList)

        // seek to the start of the last added video
        val lastAdded = videoList.lastOrNull()
        // The seek target is the summed play length of the clips before the first clip sharing the
        // last record's mediaId, plus 1 ms. Example: preceding clips of 4000 and 2500 ms give
        // 6501. An empty videoList gives -1.
        val seekPositionMs = if (lastAdded != null) {
            updatedVideos
                .takeWhile { it.mediaId != lastAdded.mediaId }
                .sumOf { it.playToMs - it.playFromMs } + 1L
        } else {
            -1L
        }

        // Slots are computed on a copy of the new list. The previously published transitions come
        // from playlistData's current value, and an empty list is used when that value is null.
        // Both are passed as mutable copies to applyPlayingChanges to form the published
        // transitions.
        val transitionSlots = playlist.resolveAvailableTransitions(ArrayList(updatedVideos))
        val previousTransitions =
            (playlist.playlistData.distinctUntilChanged().value as app.editor.VideoPlaylist?)?.transitions ?: emptyList()
        playlist.notifyData(
            app.editor.VideoPlaylist(
                seekPositionMs = seekPositionMs,
                videos = updatedVideos,
                transitions = VevTimelineHelper.applyPlayingChanges(transitionSlots.toMutableList(), previousTransitions.toMutableList()),
            )
        )

        val addedMessage = "addVideoList count = ${videoList.size}"
        Log.d(TAG, addedMessage)
        LoggerHolder.logger?.log(TAG, addedMessage)

        // Read only after notifyData has been called. Its total duration becomes the audio button
        // length, both in the merge and in the later direct update.
        val oldVideos = getVideos()

        // prepare timeline effects
        val tailDuration = videoList.totalDuration()
        // The change set carries only updates; its removal set is empty. mapNotNull drops every
        // effect the branches below return null for.
        effectsManager.mergeEffects(VevTimelineHelper.EffectChangesResult(
            ArrayList(effectsManager.buildEffectList())
                .mapNotNull { source ->
                    when (source) {
                        // audio effect
                        is AddAudioButtonEffect -> source.copy(
                            effectDurationMs = oldVideos.totalDuration(),
                        )
                        is EditorMusicEffect -> {
                            // Music grows by the inserted duration but never past its source
                            // length. Example: source 60000, current 20000, tail 5000 gives 25000.
                            // With a tail of 45000 the result is capped at 60000. Both duration
                            // fields get the same value.
                            val durationMs = min(
                                source.sourceDurationMs,
                                source.effectDurationMs + tailDuration,
                            )
                            source.copy(
                                effectDurationMs = durationMs,
                                normalSpeedEffectDurationMs = durationMs,
                            )
                        }

                        // move visual effect child
                        is VisualTimedEffect -> {
                            // Keeps the absolute start and end and recomputes the clip positions
                            // for both through VevTimelineHelper.timeline.
                            val start = source.startTotal
                            val end = source.endTotal

                            val clip = source.withTimes(
                                start,
                                VevTimelineHelper.timeline.locate(start),
                                end,
                                VevTimelineHelper.timeline.locate(source.endTotal)
                            )
                            // The effect is kept only when withTimes produced a value that differs
                            // from the original by equality.
                            if (clip != source) clip else null
                        }

                        // move overlay
                        is ObjectEffect -> {
                            // The overlay's clip index comes from its timeline start. Only
                            // overlays in a clip after insertIndex are moved, and only sticker,
                            // text and blur overlays. Example: insertIndex 1, an overlay at 7000
                            // ms in clip 2 and a tail of 3000 give a new start of 10000.
                            val srcWindow = VevTimelineHelper.timeline.findIndex(source.startOnTimelineMs.toInt())
                            val moved = if (srcWindow > insertIndex) {
                                when (source) {
                                    is ObjectEffect.StickerEffect -> source.copy(
                                        startOnTimelineMs3 = source.startOnTimelineMs + tailDuration,
                                    )

                                    is ObjectEffect.TextEffect -> source.copy(
                                        startOnTimelineMs2 = source.startOnTimelineMs + tailDuration,
                                    )

                                    is ObjectEffect.BlurEffect -> source.copy(
                                        startOnTimelineMs2 = source.startOnTimelineMs + tailDuration,
                                    )

                                    else -> null
                                }
                            } else {
                                null
                            }
                            // Overlays that did not move, or whose copy equals the original, are
                            // dropped from the change set.
                            if (moved != null && moved != source) moved else null
                        }

                        else -> null
                    }
                },
            emptySet(),
        ))

        // A second pass after the merge. It looks up the audio button again and sets its duration
        // to the total of oldVideos through updateEffect.
        val predefinedEffect =
            ArrayList(effectsManager.buildEffectList()).find { it is AddAudioButtonEffect } as AddAudioButtonEffect?
        if (predefinedEffect != null) {
            val newDuration = oldVideos.totalDuration()
            val invalidateMessage = "invalidatePredefinedEffect new duration = $newDuration"
            Log.d("VEV2Processor", invalidateMessage)
            LoggerHolder.logger?.log("VEV2Processor", invalidateMessage)
            effectsManager.updateEffect(predefinedEffect.copy(effectDurationMs = newDuration))
        }
    }

    /**
     * Returns where a new effect should play, or null when no room is found. A restore item reuses
     * its stored slot. Types 1000 and 1001 search the clips for a free gap of at least 500 ms.
     * Type 2007 takes a 3000 ms span around the end of a clip. Any other type takes up to 3000 ms
     * from the player position. The chosen cell is then turned into clip positions and a track
     * index.
     */
    fun createPlayRangeParams(
        playerPositionMs: Long,
        effect: Effect,
        videoRecord: VideoRecordRange?,
        restoreEffect: TimelineItem?,
    ): EffectPlacement? {
        val videos = playlist.getVideos()
        // Built without button effects. It serves both the gap search and the choice of a free
        // track index.
        val effectiveEffects = ArrayList(effectsManager.buildEffectList(withoutButtons = true))

        val result = when {
            // Restoring reuses the item's own start, length and track, so no search is done.
            restoreEffect != null -> {
                VevTimelineHelper.TimelineCell(
                    restoreEffect.startOnTimelineMs,
                    restoreEffect.effectDurationMs,
                    restoreEffect.timelineIndex,
                )
            }
            else -> {
                // 1. check selected timeline element
                // 2. check selected window
                // 3. find window by offset, if not exist - skip
                val genericSelectedWindow = VevTimelineHelper.timeline.getRange(playerPositionMs.toInt())

                // Starts from the clip window under the player position. Any return@let inside
                // ends this block with that cell or with null, and skips the pair conversion
                // below.
                val selectedWindow = let {
                    var start = genericSelectedWindow.startMs
                    var end = genericSelectedWindow.endMs
                    when (effect.typeId) {
                        // currentGroup holds only attached effects of the same drawable type
                        // inside the window. alreadyCreated holds every attached effect there.
                        // endItem is the same-type effect that ends last.
                        1000,
                        1001,
                            -> {
                            val effectType = effect.typeId.toEffectType
                            val existEffects: List<TimelineItem> = effectiveEffects

                            // group of effects from current start,
                            val currentGroup = filterInRange(
                                start,
                                end,
                                filterByDrawableType(
                                    effectType,
                                    existEffects.filter { it.attachToTimeline },
                                )
                            )

                            // already created effects
                            val alreadyCreated = filterInRange(
                                start,
                                end,
                                existEffects.filter { it.attachToTimeline }
                            )

                            // predict last effect anchor
                            val endItem = currentGroup.maxByOrNull { it.startOnTimelineMs + it.effectDurationMs }

                            // effect group is exist
                            if (endItem != null) {
                                // When same-type effects exist in the window, every clip is
                                // scanned in order from the first one. Each clip's window is found
                                // by probing 60 ms past the summed length of the clips before it.
                                // The first gap found is returned, even if it lies in a clip
                                // before the player position.
                                val iterate = videos
                                iterate.forEachIndexed { index, record ->
                                    val window = VevTimelineHelper.timeline.getRange(
                                        VevTimelineHelper.timeline.sumBefore(index) + 60,
                                    )

                                    var searchFrom = window.startMs

                                    val current = filterInRange(
                                        window.startMs,
                                        window.endMs,
                                        existEffects.filter { it.attachToTimeline }
                                    )

                                    // A clip with no attached effects is offered whole, on track
                                    // 0.
                                    if (current.isEmpty()) {
                                        return@let VevTimelineHelper.TimelineCell(
                                            searchFrom,
                                            window.endMs - searchFrom,
                                            0,
                                        )
                                    }

                                    // Effects are visited in the order filterInRange returns them.
                                    // Items that are not VisualTimedEffect are skipped without
                                    // moving searchFrom.
                                    current.forEach { timelineItem ->
                                        val effect = timelineItem as? VisualTimedEffect

                                        if (effect != null) {
                                            // Space between the search point and this effect's
                                            // start. Example: window 0..8000 and an effect at
                                            // 2000..5000 give 2000, so the cell is 0..2000 on that
                                            // effect's track. If the effect started at 300
                                            // instead, the 300 ms gap is too short and the search
                                            // moves to 5000.
                                            val free = effect.startTotal - searchFrom

                                            // the element before the effect in window
                                            if (free >= 500L) {
                                                return@let VevTimelineHelper.TimelineCell(
                                                    searchFrom,
                                                    free,
                                                    effect.timelineIndex,
                                                )
                                            }

                                            // searchFrom = End
                                            searchFrom = effect.endTotal.toLong()
                                            // free
                                            if (window.endMs - effect.endTotal >= 500L) {
                                                // When at least 500 ms remain after the effect and
                                                // no effect of the same drawable type starts at or
                                                // after its end anywhere on the timeline, the rest
                                                // of the window is returned. Its track is the
                                                // timelineLength of all effects starting after it.
                                                val groupAfterEffect = existEffects.filter {
                                                    it.startOnTimelineMs >= effect.endTotal
                                                }
                                                val completeSearch = filterByDrawableType(
                                                    effectType,
                                                    groupAfterEffect
                                                )
                                                if (completeSearch.isEmpty()) {
                                                    return@let VevTimelineHelper.TimelineCell(
                                                        searchFrom,
                                                        window.endMs - searchFrom,
                                                        groupAfterEffect.timelineLength(),
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // the element from EndPoint to TailWindow
                                    if (window.endMs - searchFrom >= 500L) {
                                        // Once every effect in the clip has been passed, a tail of
                                        // at least 500 ms is offered on the track given by the
                                        // clip's effect count via timelineLength.
                                        return@let VevTimelineHelper.TimelineCell(
                                            searchFrom,
                                            window.endMs - searchFrom,
                                            current.timelineLength(),
                                        )
                                    }
                                }
                                // complete search
                                return@let null
                            } else {

                                // With no same-type effects in the window, the whole window is
                                // used if it lasts at least 500 ms. Its track is the larger
                                // timelineLength of the two groups, so it sits past the tracks
                                // used there.
                                return@let if (end - start < 500) {
                                    null
                                } else {
                                    VevTimelineHelper.TimelineCell(
                                        start,
                                        end - start,
                                        max(
                                            alreadyCreated.timelineLength(),
                                            currentGroup.timelineLength(),
                                        )
                                    )
                                }
                            }

                        }
                        // transition
                        2007 -> {
                            // Only the start changes here; the span is always 3000 ms.
                            var index: Int

                            // Without a record, the player's window is used, trimmed to its last
                            // 1500 ms when it is long enough.
                            if (videoRecord == null) {
                                Log.w(TAG, "Transition video record is unknown!", null)
                                LoggerHolder.logger?.log(TAG, "Transition video record is unknown!")
                                if (end - start >= 1500L) {
                                    start = end - 1500L
                                }
                            } else {
                                // The record is located by equality, and its window is found by
                                // probing 100 ms into the clip.
                                index = videos.indexOf(videoRecord)

                                val window = VevTimelineHelper.timeline.getRange(VevTimelineHelper.timeline.sumBefore(index) + 100)
                                start = window.startMs
                                end = window.endMs

                                if (end - start >= 1500L) {
                                    start = end - 1500L
                                }
                            }

                            // A window of at least 1500 ms puts the span's midpoint on the clip
                            // end. Example: window 4000..10000 gives start 8500, so the span runs
                            // to 11500. A shorter window starts at its own start.
                            Pair(start, 3000L)
                        }
                        else -> Pair(playerPositionMs, min(3000L, videos.totalDuration() - playerPositionMs))
                            .takeIf { (_, duration) -> duration >= 500L }
                    }.let {
                        // Pairs from the type 2007 and default branches become cells with no
                        // track. The default pair is min(3000, total - position) and is dropped
                        // below 500 ms. Example: total 10000 at 9700 leaves 300, so the result is
                        // null.
                        if (it != null) {
                            VevTimelineHelper.TimelineCell(
                                it.first,
                                it.second,
                                null,
                            )
                        } else {
                            null
                        }
                    }
                }
                selectedWindow
            }
        }

        val resultEffect = result

        // A restore keeps its track. Otherwise the cell's track is used if it has one, else 0 for
        // type 2007, else the first free track among effectiveEffects.
        val resultTyped = when (resultEffect) {
            null -> {
                null
            }
            else -> {
                val startMs = resultEffect.startMs
                val endMs = startMs + resultEffect.durationMs
                val timelineIndex = when {
                    restoreEffect != null -> {
                        restoreEffect.timelineIndex
                    }
                    else -> {
                        // if for effect to overwrite - take from effect!!!
                        resultEffect.timelineIndex ?: when (effect.typeId) {
                            2007 -> {
                                0
                            }
                            else -> {
                                VevTimelineHelper.findFreeTimelineIndex(effectiveEffects)
                            }
                        }
                    }
                }

                // Only type 2007 asks its provider for a drawable. A missing provider or a
                // non-transition drawable falls back to the plain placement.
                val transitionDrawable = if (effect.typeId == 2007) {
                    effect.provider?.provide() as? BaseTransitionEffectDrawable
                } else {
                    null
                }

                if (transitionDrawable == null) {
                    // The plain placement spans the cell exactly. Its start and end are resolved
                    // to clip positions, and the play range is the same milliseconds as Int.
                    EffectPlacement(
                        timelineIndex,
                        VevTimelineHelper.timeline.locate(startMs.toInt()),
                        VevTimelineHelper.timeline.locate(endMs.toInt()),
                        startMs,
                        endMs,
                        startMs.toInt(),
                        endMs.toInt(),
                        videoRecord,
                    )
                } else {
                    // Seconds are converted to whole milliseconds and halved for the center.
                    // Example: 0.8 s gives 800 and a center of 400.
                    val transitionDuration =
                        (transitionDrawable.durationSec * 1000L).toInt()

                    val transitionCenter = transitionDuration / 2

                    val start = VevTimelineHelper.timeline.locate(startMs.toInt())
                    // The transition starts center ms before the record's end and runs center ms
                    // into the next clip. Example: a record of 6000 ms with center 400 gives 5600
                    // in clip start.width and 400 in clip start.width + 1. With no record, the
                    // first offset is -center.
                    val middle = ((videoRecord?.durationMs ?: 0L).toInt()) - transitionCenter

                    // the transition is centered inside the selected range
                    val playStart = startMs.toInt() + ((endMs - startMs) / 2).toInt() - transitionCenter

                    // The play range is centered on the cell midpoint. Example: cell 8500 + 3000
                    // with an 800 ms transition plays 9600..10400.
                    EffectPlacement(
                        timelineIndex,
                        Dimensions(
                            start.width,
                            middle,
                        ),
                        Dimensions(
                            start.width + 1,
                            transitionCenter,
                        ),
                        startMs,
                        endMs,
                        playStart,
                        transitionDuration + playStart,
                        videoRecord,
                    )
                }
            }
        }

        return resultTyped
    }

    /**
     * Deletes the transition effect named by transitionData, if any. Effect changes for every
     * record are then computed against the playlist as it was before the call. The records are
     * then removed one at a time, each removal publishing a new state. The combined changes are
     * merged last.
     */
    fun deleteVideos(
        videoRecordList: List<VideoRecordRange>,
        index: Int,
        transitionData: TransitionData?,
    ) {
        val deleteMessage = "deleteVideo = ${videoRecordList.mapIndexed { index, recordRange -> "${index} - [${recordRange.describeSegment()}]\n" }.joinToString(" ")}, transition = $transitionData"
        Log.d(TAG, deleteMessage)
        LoggerHolder.logger?.log(TAG, deleteMessage)

        // A null or Uri.EMPTY uri skips the lookup. Only a VisualTimedEffect with an equal uri is
        // deleted, and only the first match.
        transitionData?.effectUri?.takeIf { Uri.EMPTY != it }?.let { uri ->
            val removeMessage = "Remove effect by uri = $uri"
            Log.d("VEV2EffectsManager", removeMessage)
            LoggerHolder.logger?.log("VEV2EffectsManager", removeMessage)
            effectsManager
                .buildEffectList(withoutButtons = true)
                .find {
                    it is VisualTimedEffect && it.uri == uri
                }
                ?.let {
                    effectsManager.deleteEffect(it, false)
                }
        }

        // A snapshot taken before any removal. Each record's changes are computed against this
        // same list and the same effect set, because nothing is merged until the end.
        val oldVideos = getVideos()

        val changes = videoRecordList.map { video ->
            val effects = ArrayList(effectsManager.buildEffectList())
            val videoUuid = video.mediaId

            val videoPlaylistIndex = oldVideos.indexOfFirst { it.mediaId == videoUuid }

            // A record missing from the snapshot adds an empty change set rather than stopping the
            // loop.
            if (videoPlaylistIndex < 0) {
                Log.w("VEV2Processor", "Deleted video is not in the video playlist!", null)
                LoggerHolder.logger?.log("VEV2Processor", "Deleted video is not in the video playlist!")
                VevTimelineHelper.EffectChangesResult(emptyList(), emptySet())
            } else {
                // remain effects
                val updateEffects = mutableListOf<TimelineItem>()
                // remove effects
                val removeEffects = mutableListOf<TimelineItem>()

                // Maps each clip's mediaId to the effects anchored in it. Effects anchored in the
                // deleted clip go straight into the removal set.
                val videoUuidToEffectsMap = VevTimelineHelper.buildVideoUuidToEffectsMap(
                    oldVideos,
                    effects,
                )

                val effectsFromNextVideoToEnd = videoUuidToEffectsMap.mapValues { it.value.map { it.effect } }

                effectsFromNextVideoToEnd[videoUuid]?.let {
                    removeEffects.addAll(
                        it,
                    )
                }

                // Only effects of the remaining clips whose end lies beyond the shortened total
                // are updated. Effects that still fit are left out of the change set.
                oldVideos.filter { it.mediaId != videoUuid }.let { availableVideos ->
                    val durationWithoutRemovedVideo =
                        availableVideos.totalDuration()

                    availableVideos.forEach { dependOnV ->
                        val effectsFromNextVideoToEnd =
                            effectsFromNextVideoToEnd[dependOnV.mediaId]

                        effectsFromNextVideoToEnd?.forEach { effectInRemovedRange ->
                            val range =
                                effectInRemovedRange.let { it.startOnTimelineMs..(it.startOnTimelineMs + it.effectDurationMs) }

                            // shift back
                            if (range.last > durationWithoutRemovedVideo) {
                                // The first argument is how far the effect's length exceeds the
                                // new total, or 0 when it fits. The second is 0 for effects in
                                // clips before the deleted one, and otherwise minus the deleted
                                // clip's play length. Example: new total 8000, a 10000 ms effect
                                // after a deleted 3000 ms clip gives 2000 and -3000.
                                updateEffects.add(
                                    effectInRemovedRange.withShiftedTiming(
                                        min(
                                            0L,
                                            durationWithoutRemovedVideo - effectInRemovedRange.effectDurationMs
                                        ).absoluteValue,
                                        if (
                                            VevTimelineHelper.timeline.findIndex(effectInRemovedRange.startOnTimelineMs.toInt()) < videoPlaylistIndex
                                        ) {
                                            0L
                                        } else {
                                            // after == -video.durationMs
                                            val duration = (video.playToMs - video.playFromMs).run {
                                                this
                                            }
                                            -duration
                                        },
                                        VevTimelineHelper.timeline,
                                    )
                                )
                            }
                        }
                    }

                    VevTimelineHelper.EffectChangesResult(
                        updateEffects,
                        toIdSet(removeEffects),
                    )
                }
            }
        }.let {
            // Updates are concatenated, so the same effect may appear once per deleted record.
            // Removal ids are combined in a set, which drops duplicates.
            val update = mutableListOf<TimelineItem>()
            val remove = mutableSetOf<ParcelUuid>()

            it.forEach { effectChangesResult ->
                update.addAll(effectChangesResult.update)
                remove.addAll(effectChangesResult.delete)
            }

            VevTimelineHelper.EffectChangesResult(
                update,
                remove,
            )
        }

        // Each record is looked up in the current playlist. An unknown record is logged and
        // skipped.
        videoRecordList.forEach { videoRecord ->
            val deleteIndex = playlist.getVideos().indexOfFirst { it.mediaId == videoRecord.mediaId }
            if (deleteIndex < 0) {
                Log.w("VEV2VideoPlaylist", "Cannot delete video: invalid index", null)
                LoggerHolder.logger?.log("VEV2VideoPlaylist", "Cannot delete video: invalid index")
            } else {
                // The playing window is taken from the index argument before anything is removed.
                val playingWindow = playlist.transitionCache.getRange(index)
                val indexMessage = "Delete by index = $deleteIndex, playingWindow = ${playingWindow.index}"
                Log.d("VEV2VideoPlaylist", indexMessage)
                LoggerHolder.logger?.log("VEV2VideoPlaylist", indexMessage)

                val updatedVideos = playlist.getVideos().toMutableList()
                // A list with one clip or none is left as it is, so the last clip is never
                // removed.
                if (updatedVideos.size <= 1) {
                    return@forEach
                }
                // The playing clip is remembered by mediaId, so it can be found again after the
                // shift caused by removeAt. An out-of-range window gives null.
                val playingUuid = if (playingWindow.index < updatedVideos.size) {
                    updatedVideos[playingWindow.index].mediaId
                } else {
                    null
                }
                updatedVideos.removeAt(deleteIndex)

                // keep the position on the video that was playing
                val playingIndex = updatedVideos.indexOfFirst { it.mediaId == playingUuid }
                // Seeks 30 ms into the clip that was playing. Example: it now sits after 7000 ms
                // of clips, giving 7030. If it was the removed clip, or was not found, the seek
                // goes to 0.
                val seekPositionMs = if (playingIndex == -1) 0L else playlist.transitionCache.sumBefore(playingIndex) + 30L

                val transitionSlots = playlist.resolveAvailableTransitions(ArrayList(updatedVideos))
                val previousTransitions =
                    (playlist.playlistData.distinctUntilChanged().value as app.editor.VideoPlaylist?)?.transitions ?: emptyList()
                playlist.notifyData(
                    app.editor.VideoPlaylist(
                        seekPositionMs = seekPositionMs,
                        videos = updatedVideos,
                        transitions = VevTimelineHelper.applyPlayingChanges(transitionSlots.toMutableList(), previousTransitions.toMutableList()),
                    )
                )
            }
        }

        // Merged only after every removal has been published.
        effectsManager.mergeEffects(changes)
    }

    /**
     * Matches on the transition's left record id. With null transitionData, the comparison is made
     * against null.
     */
    fun findVideo(transitionData: TransitionData?) : VideoRecordRange? {
        return playlist.getVideos().find { it.mediaId == transitionData?.leftVideoRecordId }
    }

    /**
     * Computes effect changes from how the record's play range differs from its stored version. It
     * then replaces the record, publishes the playlist and merges the changes. An unknown record
     * changes neither the playlist nor the effects.
     */
    fun updateVideo(videoRecord: VideoRecordRange) {
        val videos = getVideos()
        val effects = ArrayList(effectsManager.buildEffectList())

        val changes = videos.run {
            val videoUuid = videoRecord.mediaId

            val videoIndex = indexOfFirst { it.mediaId == videoUuid }

            val visualEffects = mutableListOf<TimelineItem>()
            val toDelete = mutableListOf<TimelineItem>()

            if (videoIndex == -1) {
                VevTimelineHelper.EffectChangesResult(
                    emptyList(),
                    emptySet(),
                )
            } else {
                // The stored version of the record. Its playFromMs decides between the three trim
                // cases below.
                val veryBegin = first { it.mediaId == videoUuid }

                val trimStart = videoRecord.playFromMs != veryBegin.playFromMs

                if (trimStart) {
                    // Start moved later by offset ms. Effects in clips after this one are skipped
                    // and left out of the change set. Everything else, buttons and music included,
                    // is reconsidered.
                    if (videoRecord.playFromMs > veryBegin.playFromMs) {
                        val offset = (videoRecord.playFromMs - veryBegin.playFromMs)

                        effects.forEach { effect ->
                            if (VevTimelineHelper.timeline.locate(effect.startOnTimelineMs.toInt()).width > videoIndex) {
                                return@forEach
                            }

                            // shift is how far the effect is longer than the pre-edit total minus
                            // offset, and 0 when it fits. Example: total 10000, offset 2000 and a
                            // 9000 ms effect give 1000. A 3000 ms effect gives 0.
                            var shift = minOf(
                                effect.effectDurationMs,
                                (videos.totalDuration() - offset)
                            ).let {
                                val nes = it  - effect.effectDurationMs
                                kotlin.math.abs(nes)
                            }

                            // A non-zero shift also passes minus the effect's start as the second
                            // argument; no shift passes 0.
                            val res = effect.withShiftedTiming(
                                shift,
                                if (shift > 0L) {
                                    // zero start
                                    -effect.startOnTimelineMs
                                } else {
                                    0L
                                },
                                VevTimelineHelper.timeline,
                            )

                            // Results shorter than 500 ms are removed; the rest are updated.
                            if (res.effectDurationMs >= 500L) {
                                visualEffects.add(res)
                            } else {
                                toDelete.add(res)
                            }
                        }
                    } else {
                        // shrink effect from side

                        val effectsFromVideoPosition = VevTimelineHelper.buildVideoUuidToEffectsMap(
                            videos,
                            effects
                        )[videoUuid].orEmpty()

                        // Start moved earlier. Only effects anchored in this clip are updated,
                        // each with the difference as the second argument. Example: playFromMs
                        // going from 3000 to 1000 gives 2000.
                        val dif = veryBegin.playFromMs - videoRecord.playFromMs

                        visualEffects.addAll(
                            effectsFromVideoPosition.map {
                                it.effect.withShiftedTiming(
                                    0L,
                                    dif,
                                    VevTimelineHelper.timeline,
                                )
                            }
                        )
                    }
                } else {
                    // start of video is unchanged

                    // predict total duration with the updated video
                    val predict = map { videoRecordRange ->
                        if (videoRecordRange.mediaId == videoUuid) {
                            videoRecord
                        } else {
                            videoRecordRange
                        }
                    }
                    // The total length the playlist will have once the record is replaced.
                    val limitTotalDuration = predict.totalDuration()
                    // A total of 0 or less passes every effect through untouched, but they are
                    // still split by the 500 ms rule below.
                    val trimmedEffects = if (limitTotalDuration > 0L) {
                        effects.map { effect ->
                            val endTimelineMs = effect.startOnTimelineMs + effect.effectDurationMs
                            when {
                                // Effects that fit within the new total are passed with zero
                                // shifts. Audio button and music effects always take the else
                                // branch, even when the difference there is zero or negative.
                                endTimelineMs <= limitTotalDuration
                                        && effect !is AddAudioButtonEffect
                                        && effect !is EditorMusicEffect -> {
                                    // do nothing
                                    effect.withShiftedTiming(
                                        0L,
                                        0L,
                                        VevTimelineHelper.timeline,
                                    )
                                }
                                else -> {
                                    // The first argument is how far the effect ends past the new
                                    // total. Example: total 12000 and an effect at 10000..14000
                                    // give 2000.
                                    effect.withShiftedTiming(
                                        endTimelineMs - limitTotalDuration,
                                        0L,
                                        VevTimelineHelper.timeline,
                                    )
                                }
                            }
                        }
                    } else effects

                    // Every effect in this case is sent, either as an update or, when shorter than
                    // 500 ms, as a removal.
                    trimmedEffects.forEach { effect ->
                        if (effect.effectDurationMs < 500L) {
                            toDelete.add(effect)
                        } else {
                            visualEffects.add(effect)
                        }
                    }
                }
                VevTimelineHelper.EffectChangesResult(
                    visualEffects,
                    toIdSet(toDelete),
                )
            }
        }

        // The index comes from the list read at the start. It is applied to a fresh copy of the
        // current clip list.
        videos.indexOfFirst { it.mediaId == videoRecord.mediaId }.takeIf { it >= 0 }?.also { idnex ->
            val updateMessage = "Update by index = $idnex, value = ${videoRecord}"
            Log.d("VEV2VideoPlaylist", updateMessage)
            LoggerHolder.logger?.log("VEV2VideoPlaylist", updateMessage)
            val updatedVideos = playlist.getVideos().toMutableList()
            updatedVideos[idnex] = videoRecord
            // The state is rebuilt with the current transitions and the same -1 seek addVideoList
            // uses when nothing was added.
            val transitionSlots = playlist.resolveAvailableTransitions(ArrayList(updatedVideos))
            val previousTransitions =
                (playlist.playlistData.distinctUntilChanged().value as app.editor.VideoPlaylist?)?.transitions ?: emptyList()
            playlist.notifyData(
                app.editor.VideoPlaylist(
                    seekPositionMs = -1L,
                    videos = updatedVideos,
                    transitions = VevTimelineHelper.applyPlayingChanges(transitionSlots.toMutableList(), previousTransitions.toMutableList()),
                )
            )
        }

        // Merged after the playlist has been republished. The change set may be empty when the
        // record was not found.
        effectsManager.mergeEffects(changes)
    }

    fun getVideos() = playlist.getVideos()

    companion object {
        private const val TAG = "VEV2TimelineManager"
    }
}
