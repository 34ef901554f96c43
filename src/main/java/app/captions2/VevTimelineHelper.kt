package app.captions2

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.misavia.learning.R
import effect.AddAudioButtonEffect
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import logging.LoggerHolder
import app.video.resolution.VideoRecordRange
import app.editor2.EffectPlacement
import app.effects2.EffectRegistry
import app.effects4.BaseEffectDrawable
import app.video.util.SegmentIndex
import app.effects.transition.TransitionData
import java.util.UUID
import kotlin.math.max

/**
 * A helper object for managing the timeline of a video editor.
 */
object VevTimelineHelper {

    private const val TAG = "VEV2Processor"
    private const val TIMELINE_MANAGER_TAG = "VEV2TimelineManager"
    /**
     * Lower bound that setTimelineCount applies to timelineCount.
     */
    private const val DEFAULT_TIMELINE_COUNT = 2

    /**
     * Starts at 2. setTimelineCount keeps it at 2 or more, but direct writes to this field are not
     * clamped.
     */
    @JvmField
    var timelineCount = 2

    /**
     * A data class representing a cell in the timeline.
     *
     * @property startMs The start time of the cell in milliseconds.
     * @property durationMs The duration of the cell in milliseconds.
     * @property timelineIndex The index of the cell in the timeline.
     */
    data class TimelineCell(
        val startMs: Long,
        val durationMs: Long,
        val timelineIndex: Int?,
    )

    /**
     * Shared by createAddAudioButtonList (totalDuration) and createTimelineEffect (locate), so
     * reassigning it changes the results of both.
     */
    var timeline = SegmentIndex()

    /**
     * Creates a list of [AddAudioButtonEffect] instances representing a single "Add Audio" button.
     * The button is added if the [addAudioButton] option is enabled. It starts at the total duration
     * of the timeline and has a duration of zero.
     *
     * @param context The [Context] used to retrieve the "Add audio" string resource.
     * @param addAudioButton Whether to include the "Add Audio" button.
     * @return A list containing a single [AddAudioButtonEffect] instance representing the "Add Audio" button,
     * or an empty list if [addAudioButton] is false.
     */
    fun createAddAudioButtonList(
        context: Context,
        addAudioButton: Boolean,
    ): List<AddAudioButtonEffect> {
        if (addAudioButton) {
            // Read on each call, so the button sits at the end of the timeline as it is now, not
            // as it was when the list was first built.
            val durationMs = timeline.total.toLong()
            val message = "Add Audio button with duration = $durationMs"
            Log.d(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
            val addAudioButton = AddAudioButtonEffect(
                uuid = ParcelUuid(UUID.randomUUID()),
                startOnTimelineMs = durationMs,
                effectDurationMs = 0L,
                timelineIndex = 0,
                sourceTitle = context.getString(R.string.music_add_audio),
            )
            return listOf(addAudioButton)
        }
        return emptyList()
    }

    /**
     * Lays the clips end to end in selectedVideos order and assigns each effect to the clip whose
     * half-open range [start, end) holds its startOnTimelineMs. Example: clips of 3000 and 2000
     * ms; an effect at 4000 goes to the second clip with offset 1000. An effect at 5000 or beyond
     * matches no clip and is left out of the map. A clip with zero duration never matches.
     */
    @JvmStatic
    fun buildVideoUuidToEffectsMap(
        selectedVideos: List<VideoRecordRange>,
        effects: ArrayList<TimelineItem>,
    ): LinkedHashMap<ParcelUuid, MutableList<Data>> {
        Log.d(
            TIMELINE_MANAGER_TAG,
            "buildVideoUuidToEffectsMap",
        )
        LoggerHolder.logger?.log(TIMELINE_MANAGER_TAG, "buildVideoUuidToEffectsMap")
        // Build a map of video UUIDs to their effects
        val videoUuidToEffects = linkedMapOf<ParcelUuid, MutableList<Data>>()
        var totalDuration = 0L
        effects.forEach { effect ->
            totalDuration = 0L
            for (video in selectedVideos) {
                val clipDuration = video.playToMs - video.playFromMs
                val start = totalDuration
                val end = totalDuration + clipDuration
                // The end is exclusive, so an effect starting exactly on a boundary belongs to the
                // next clip.
                if (effect.startOnTimelineMs in start until end) {
                    val effectOffset = Data(
                        effect = effect,
                        offsetFromStartOfVideo = effect.startOnTimelineMs - totalDuration,
                    )
                    val videoUuid = video.mediaId
                    // If the same mediaId appears twice in selectedVideos, effects from both
                    // occurrences share one list, each with its offset from its own occurrence.
                    if (videoUuidToEffects.containsKey(videoUuid)) {
                        videoUuidToEffects[videoUuid]?.add(effectOffset)
                    } else {
                        videoUuidToEffects[videoUuid] = mutableListOf(effectOffset)
                    }

                    // Each effect is added to at most one video.
                    break
                }
                totalDuration += clipDuration
            }
        }
        return videoUuidToEffects
    }

    /**
     * The id is random unless one is given, so passing the old id keeps an effect's identity when
     * it is rebuilt. Both start and end are mapped through timeline.locate.
     */
    fun createTimelineEffect(
        effect: BaseEffectDrawable<*>,
        start: Int,
        duration: Int,
        id: ParcelUuid? = null,
    ): VisualTimedEffect {
        val id = id ?: ParcelUuid(UUID.randomUUID())
        val end = start + duration
        return VisualTimedEffect(
            effect,
            timeline.locate(start),
            start,
            timeline.locate(end),
            end,
            v2Uuid = id,
        )
    }

    /**
     * Creates a `TimedEffect` object from a `Effect` instance and an `EffectPlacement` instance.
     *
     * @param effect The `Effect` instance that defines the effect to be created.
     * @param effectPlacement The `EffectPlacement` instance that specifies the placement of the effect.
     * @param previewSize The size of the preview area where the effect is displayed.
     * @param existingEffect The existing `TimelineItem` object that corresponds to the effect.
     * @return The `TimedEffect` object created from the `Effect` and `EffectPlacement` instances,
     * or `null` if the effect could not be created.
     */
    internal fun createTimedEffect(
        effect: Effect,
        effectPlacement: EffectPlacement,
        previewSize: Size,
        existingEffect: TimelineItem? = null,
    ): TimedEffect<*>? {
        // Only visual and speed drawables are kept. A missing provider or any other drawable
        // yields null, which falls through to the typeId 1000 branch below.
        val effectDrawable: EffectDrawable? = effect
            .provider
            ?.provide()
            ?.run {
                when (this) {
                    is VisualEffectDrawable -> this
                    is SpeedEffectDrawable -> this
                    else -> null.also {
                        val message = "Not supported effect = $effect"
                        Log.w(TAG, message, null)
                        LoggerHolder.logger?.log(TAG, message)
                    }
                }
            }
        // A new id is made on every call, even when existingEffect is given.
        val id = ParcelUuid(UUID.randomUUID())
        // when takes the first branch that matches, so a transition drawable is handled here and
        // never reaches the type switch below.
        val timedEffect: TimedEffect<*>? = when (effectDrawable) {
            is BaseTransitionEffectDrawable -> VisualTimedEffect(
                effectDrawable,
                effectPlacement.from,
                effectPlacement.effectStart,
                effectPlacement.to,
                effectPlacement.effectEnd,
                effectPlacement.index,
                effect.effectUri,
                effect.title,
                false,
                id,
            )
            is VisualEffectDrawable -> {
                // Type 1 uses the preview Uri, or Uri.EMPTY when there is none. Type 4 uses the
                // effect Uri. Any other type gives null.
                when (effectDrawable.type) {
                    1 -> {
                        VisualTimedEffect(
                            effectDrawable,
                            effectPlacement.from,
                            effectPlacement.effectStart,
                            effectPlacement.to,
                            effectPlacement.effectEnd,
                            effectPlacement.index,
                            effect.previewUri ?: Uri.EMPTY,
                            effect.title,
                            false,
                            id,
                        )
                    }

                    4 -> {
                        VisualTimedEffect(
                            effectDrawable,
                            effectPlacement.from,
                            effectPlacement.effectStart,
                            effectPlacement.to,
                            effectPlacement.effectEnd,
                            effectPlacement.index,
                            effect.effectUri,
                            effect.title,
                            false,
                            id,
                        )
                    }

                    else -> null
                }
            }

            is SpeedEffectDrawable -> {
                // Speed effects take no placement data.
                SpeedTimedEffect(effectDrawable)
            }

            else -> {
                // Effects of type 1000 get a drawable built from their effect Uri
                if (effect.typeId != 1000) {
                    null
                } else {
                    // Reuses the timeline row of the item being rebuilt. The boolean passed below
                    // is true only in that case.
                    val index = existingEffect?.timelineIndex ?: effectPlacement.index
                    val drawable = EffectRegistry.createFileBitmapEffect(
                        effect.effectUri.toString(),
                        previewSize,
                    )
                    VisualTimedEffect(
                        drawable,
                        effectPlacement.from,
                        effectPlacement.effectStart,
                        effectPlacement.to,
                        effectPlacement.effectEnd,
                        index,
                        effect.effectUri,
                        effect.title,
                        existingEffect != null,
                        id,
                    )
                }
            }
        }
        // A null result is logged here and returned to the caller as is.
        if (timedEffect == null) {
            val message = "Cannot create timed effect = ${effect.debugPretty()}"
            Log.w(TAG, message, null)
            LoggerHolder.logger?.log(TAG, message)
        } else {
            val message =
                "Created timed effect = $timedEffect, source = ${effect.debugPretty()}"
            Log.d(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
        }
        return timedEffect
    }

    /**
     * Finds a free timeline index to be used for a new effect.
     *
     * @param effects The list of [TimelineItem]s representing the existing effects in the timeline.
     * @return The lowest index in `0..timelineCount` that is not used by an effect attached to the
     * timeline. If all of them are used, returns [timelineCount].
     */
    fun findFreeTimelineIndex(
        effects: ArrayList<TimelineItem>,
    ): Int {
        // Only items attached to the timeline count. Candidates are 0..timelineCount inclusive.
        // Example: count 2 with rows {0, 2} used gives 1; with {0, 1, 2} used, the fallback is 2.
        return effects.filter { it.attachToTimeline }
            .map { it.timelineIndex }
            .toSet()
            .let { usedTimelines ->
                (0..timelineCount).toSet() - usedTimelines
            }.toSortedSet()
            .firstOrNull() ?: timelineCount
    }

    /**
     * Applies the changes made to the playing transitions to the list of transitions.
     *
     * @param transitions The list of [TransitionData]s representing the existing transitions.
     * @param playing The list of [TransitionData]s representing the changes made to the playing transitions.
     * @return A new list of [TransitionData]s with the changes applied.
     */
    fun applyPlayingChanges(
        transitions: MutableList<TransitionData>,
        playing: MutableList<TransitionData>,
    ): ArrayList<TransitionData> {
        // Works on a copy, so the transitions list itself is not modified. Its elements are
        // shared.
        val result = arrayListOf<TransitionData>().apply {
            addAll(transitions)
        }
        // Replaces the first entry whose leftVideoRecordId matches, keeping that entry's rightVideoRecordId,
        // but only when some entry (possibly another one) also matches on rightVideoRecordId. A changed
        // transition that matches nothing is not added. Later entries see earlier replacements.
        playing.forEach { changedTransition ->
            val sameSourceTransitionIndex = result.indexOfFirst {
                it.leftVideoRecordId == changedTransition.leftVideoRecordId
            }
            val sameSourceTransition = result.find {
                it.rightVideoRecordId == changedTransition.rightVideoRecordId
            }
            if (sameSourceTransitionIndex >= 0 && sameSourceTransition != null) {
                result[sameSourceTransitionIndex] =
                    changedTransition.copy(rightVideoRecordId = result[sameSourceTransitionIndex].rightVideoRecordId)
            } else {
                val sameTargetTransitionIndex = result.indexOfFirst {
                    it.rightVideoRecordId == changedTransition.rightVideoRecordId
                }
                val sameTargetTransition = result.find {
                    it.leftVideoRecordId == changedTransition.leftVideoRecordId
                }
                if (sameTargetTransitionIndex >= 0 && sameTargetTransition != null) {
                    result[sameTargetTransitionIndex] =
                        changedTransition.copy(leftVideoRecordId = result[sameTargetTransitionIndex].leftVideoRecordId)
                }
            }
        }
        return result
    }

    fun setTimelineCount(newCount: Int) {
        // Example: 1 becomes 2, 5 stays 5.
        timelineCount = max(DEFAULT_TIMELINE_COUNT, newCount)
    }

    /**
     * A data class representing the result of an effect change operation.
     *
     * @param update The list of [TimelineItem]s representing the effects that were updated.
     * @param delete The set of [ParcelUuid]s representing the IDs of the effects that were deleted.
     */
    data class EffectChangesResult(
        val update: List<TimelineItem>,
        val delete: Set<ParcelUuid>,
    )

    /**
     * A data class representing an effect and its offset from the start of the video.
     *
     * @param effect The [TimelineItem] representing the effect.
     * @param offsetFromStartOfVideo The offset of the effect from the start of the video in milliseconds.
     */
    data class Data(
        val effect: TimelineItem,
        val offsetFromStartOfVideo: Long,
    )
}
