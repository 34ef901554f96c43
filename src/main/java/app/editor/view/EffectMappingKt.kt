/*
 * Converts editor timeline items to the serializable session records and back into drawable
 * effects, renders debug descriptions of effect stacks, and provides timeline editing helpers.
 * Text and blur objects must first have their bitmap written to the MediaFileStore, and they are
 * serialized only when that save returns a URI; timed and music effects are mapped field by field.
 * Timing helpers recompute start and duration, and for visual effects they locate start and end
 * through a SegmentIndex. compactTimeline closes gaps in layer indexes after items are removed.
 * createBlurEffect builds a blur object with a mask bitmap, and toBlurVisualEffect turns that
 * object into a visual timed effect for rendering.
 */
package app.editor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects2.EffectRegistry
import app.network.MediaFileStore
import app.video.resolution.Dimensions
import app.video.util.SegmentIndex
import geometry.createCoordinatesParams
import com.misavia.learning.R
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.BlurEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.InteractionEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.StickerEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.TextEffect
import com.facebook.react.uimanager.events.BoxCorners
import effect.AddAudioButtonEffect
import java.util.Stack
import java.util.UUID

/**
 * Keeps only ObjectEffect elements; items that compare equal collapse into one entry of the set.
 */
internal fun List<TimelineItem>.toObjectEffectSet(): MutableSet<ObjectEffect> = filterIsInstance<ObjectEffect>().toMutableSet()

/**
 * Returns null for object types other than text, sticker and blur. It also returns null for a text
 * or blur effect whose bitmap save returns null, and callers such as toSerializableObjects drop
 * those results.
 */
internal fun ObjectEffect.toSerializableObject(objectToFileManager: MediaFileStore): SerializableObjectEffect? {
    return when (this) {
        is ObjectEffect.TextEffect ->
            objectToFileManager.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, true)?.let {
                // Built only after the text bitmap has been saved as WEBP under the effect's uuid
                // string, with the returned URI stored as bitmapUri.
                SerializableObjectEffect.SerializableTextEffect(
                    uuid = uuid,
                    coordinatesParams = coordinatesParams2,
                    startOnTimelineMs = startOnTimelineMs,
                    effectDurationMs = effectDurationMs,
                    timelineIndex = timelineIndex,
                    creationTimestampMs = creationTimestampMs2,
                    bitmapUri = it,
                    appearanceParams = appearanceParams,
                )
            }
        is ObjectEffect.StickerEffect -> SerializableObjectEffect.SerializableStickerEffect(
            timelineIndex = timelineIndex,
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs,
            creationTimestampMs = creationTimestampMs3,
            uri = uri,
            uuid = uuid,
            coordinatesParams = coordinatesParams3,
            title = title,
            hiResUrl = hiResUrl,
            isHiRes = isHiRes,
        )
        is ObjectEffect.BlurEffect ->
            objectToFileManager.saveBitmap(uuid.toString(), maskBitmap.copy(Bitmap.Config.ARGB_8888, false), Bitmap.CompressFormat.PNG, false)?.let {
                // The mask is saved as PNG from an immutable ARGB_8888 copy, and the shape type is
                // stored as its toString form.
                SerializableObjectEffect.SerializableBlurEffect(
                    uuid = uuid,
                    coordinatesParams = coordinatesParams2,
                    startOnTimelineMs = startOnTimelineMs,
                    effectDurationMs = effectDurationMs,
                    timelineIndex = timelineIndex,
                    creationTimestampMs = creationTimestampMs2,
                    title = title,
                    titleIndex = titleIndex,
                    type = type.toString(),
                    bitmapUri = it,
                    squareSize = squareSize,
                )
            }
        else -> null
    }
}

/**
 * Duration is endTotal minus startTotal: for example, startTotal 1000 and endTotal 3500 give
 * effectDurationMs 2500. Non-visual timed effects, such as speed effects, get an empty name and
 * uri but keep their drawable class name and type.
 */
internal fun TimedEffect<out EffectDrawable>.toSerializableTimed(): SerializableTimedEffect {
    // Empty when the drawable is not a VisualMaskEffectDrawable or has no effectUri; otherwise the
    // mask URI travels in additionalInfo.
    val maskUrl = ((drawable as? VisualMaskEffectDrawable)?.effectUri?.toString() ?: "")
    return when (this) {
        is VisualTimedEffect -> SerializableTimedEffect(
            drawableClassName = drawable::class.java.simpleName,
            startOnTimelineMs = startTotal.toLong(),
            effectDurationMs = endTotal.toLong() - startTotal,
            name = name,
            uri = uri.toString(),
            timelineIndex = layerIndex,
            type = drawable.type,
            additionalInfo = maskUrl,
            uuid = uuid,
        )
        else -> SerializableTimedEffect(
            drawableClassName = drawable::class.java.simpleName,
            startOnTimelineMs = startTotal.toLong(),
            effectDurationMs = endTotal.toLong() - startTotal,
            name = "",
            uri = "",
            timelineIndex = layerIndex,
            type = drawable.type,
            additionalInfo = maskUrl,
            uuid = uuid,
        )
    }
}

/**
 * Elements that are not EditorMusicEffect are skipped. The equalizer is kept only as its filter
 * graph, and that value is null when the effect has no equalizer.
 */
internal fun Iterable<*>.toSerializableMusic() = filterIsInstance<EditorMusicEffect>().map { effect ->
    SerializableMusicEffect(
        uuid = effect.uuid,
        sourceUri = effect.sourceUri,
        sourceArtist = effect.sourceArtist,
        sourceTitle = effect.sourceTitle,
        timelineIndex = effect.timelineIndex,
        sourceDurationMs = effect.sourceDurationMs,
        startOnSourceMs = effect.startOnSourceMs,
        effectDurationMs = effect.effectDurationMs,
        startOnTimelineMs = effect.startOnTimelineMs,
        volume = effect.volume,
        playUri = effect.playUri,
        equalizerEffectFilter = effect.equalizerEffect?.filterGraph,
        type = effect.type,
        normalSpeedEffectDurationMs = effect.normalSpeedEffectDurationMs,
        initialUri = effect.initialUri,
        fadeEffect = effect.fadeEffect,
        coverUrl = effect.coverUrl,
        sourceTrackUrl = effect.sourceTrackUrl,
        subtitle = effect.subtitle,
    )
}

/**
 * Keeps the input order and drops any effect whose conversion yields null, so the result can be
 * shorter than the input.
 */
internal fun Iterable<ObjectEffect>.toSerializableObjects(objectToFileManager: MediaFileStore): ArrayList<SerializableObjectEffect> {
    val list = arrayListOf<SerializableObjectEffect>()
    for (e in this) {
        val toSerializableObject = e.toSerializableObject(objectToFileManager) ?: continue
        list += toSerializableObject
    }
    return list
}

/**
 * One record per effect, in the same order.
 */
internal fun List<TimedEffect<out EffectDrawable>>.toSerializableTimedList() = map { timedEffect ->
    timedEffect.toSerializableTimed()
}

// Speed effects first, then visual effects except drawable types 7, 2, 0 and 10
internal fun EffectStack.toSerializableVisualTimed() = speedStack
    .plus(
        visualStack.toList().filter {
            // The filter runs on a list copy of visualStack, so the stack itself is unchanged;
            // speed entries are not filtered at all.
            it.drawable.type != 7 && it.drawable.type != 2 && it.drawable.type != 0 && it.drawable.type != 10
        }
    )
    .map { timedEffect ->
        timedEffect.toSerializableTimed()
    }

/**
 * Debug text, for example "mask/<uuid>/<uri>/(2:1000-->2500)ms/show=true" for a type 4 visual
 * effect on layer 2 that starts at 1000 and lasts 2500.
 */
internal val TimelineItem.describe
    get() = when (this) {
        is VisualTimedEffect -> {
            // Types 0, 1 and 8 show the effect's own name, types 4 and 6 show fixed labels, and
            // any other type shows its number.
            val name = when (drawable.type) {
                0, 1 -> name
                4 -> "mask"
                6 -> "pixelation"
                8 -> name
                else -> "type=${drawable.type}"
            }
            "$name/${uuid.uuid}/$uri/($timelineIndex:$startOnTimelineMs-->${effectDurationMs})ms/show=$attachToTimeline"
        }
        is SpeedTimedEffect -> "time/${uuid.uuid}/($timelineIndex:$startOnTimelineMs-->${effectDurationMs})ms/show=$attachToTimeline"
        is ObjectEffect.TextEffect -> "text/${appearanceParams.text}/($timelineIndex:$startOnTimelineMs-->${effectDurationMs})ms/${uuid.uuid}/show=$attachToTimeline"
        is BlurEffect -> "blur/$type/($timelineIndex:$startOnTimelineMs-->${effectDurationMs})ms/${uuid.uuid}/show=$attachToTimeline"
        else -> "${this::class.java.simpleName}/${uuid.uuid}/($timelineIndex:$startOnTimelineMs-->${effectDurationMs})ms/show=$attachToTimeline"
    }

/**
 * Each item is described on its own line, and the whole list is wrapped in brackets.
 */
internal val List<TimelineItem>.describeAll
    get() = if (isEmpty()) "[]"
    else "[${joinToString("\n") { it.describe }}]"

/**
 * Combines the visual, speed and autocut stacks, each rendered through describeAll.
 */
internal val EffectStack.describe get() = "Effects(visual = ${visualStack.toList().describeAll},\nspeed = ${speedStack.toList().describeAll},\nautocut=${autocutStack.toList().describeAll})"

/**
 * Maximum characters per line in wrapText, counting the single spaces placed between words.
 */
private const val TEXT_VIEW_STRANDART_LINE_LENGTH = 20

/**
 * Greedy word wrap that splits on single spaces and appends a word while the line plus a space
 * plus the word stays within 20 characters. For example, "hello world this is a test" gives "hello
 * world this is" (19 characters), because adding " a" would reach 21, and then "a test". A single
 * word longer than 20 characters stays whole on its own line.
 */
internal fun wrapText(text: String): ArrayList<String> {
    val linesList = arrayListOf<String>()

    val splitByWord = text.split(" ")

    var stringBuilder = StringBuilder()

    splitByWord.forEach { nextWord ->
        if (stringBuilder.isEmpty()) stringBuilder.append(nextWord)
        else {
            // The 1 counts the space that would join nextWord to the current line.
            if ((stringBuilder.length + 1 + nextWord.length) > TEXT_VIEW_STRANDART_LINE_LENGTH) {
                linesList.add(stringBuilder.toString())
                stringBuilder = StringBuilder()
                stringBuilder.append(nextWord)
            } else stringBuilder.append(" $nextWord")
        }
    }
    // The last line is always added, so empty text yields one empty string and the result is never
    // an empty list.
    linesList.add(stringBuilder.toString())

    return linesList
}

/**
 * An effect is checked when its effectUri equals the receiver, so a null receiver checks effects
 * whose URI is null; the third argument is always false.
 */
internal fun Uri?.markChecked(list: List<Effect>) = list.map { effect ->
    CheckableEffect(effect, effect.effectUri == this, false)
}

/**
 * A null list gives an empty result rather than null.
 */
internal fun markCheckedBy(list: List<Effect>?, check: (Effect) -> Boolean): List<CheckableEffect> = list?.map { effect ->
    CheckableEffect(effect, check(effect), false)
}.orEmpty()

/**
 * typeId 2007 is the category that toEffectType maps to drawable type 8. The URI is built from the
 * provider class's simple name and the thumbnail resource id.
 */
internal fun TransitionEffectProvider<EffectDrawable>.toEffect(context: Context): Effect = Effect(
    title = context.getString(titleRes),
    typeId = 2007,
    effectUri = Uri.parse("${clazz.simpleName}/$thumbRes"),
    iconRes = thumbRes,
    provider = this,
)

/** Maps an effect category id to the matching drawable type, 0 if there is none. */
internal val Int.toEffectType
    get() = when (this) {
        // Category 1000 and any unknown id both map to 0, so a result of 0 cannot tell them apart.
        1000 -> 0
        1001 -> 4
        2001 -> 1
        2002 -> 3
        2007 -> 8
        2008 -> 2
        2009 -> 7
        2010 -> 6
        else -> 0
    }

/** The visual effects whose drawable is of the given type (see [toEffectType]). */
internal fun filterByDrawableType(type: Int, effects: List<TimelineItem>): List<TimelineItem> =
    effects.filter { (it as? VisualTimedEffect)?.drawable?.type == type }

/** The effects whose span on the timeline overlaps startMs..endMs. */
internal fun filterInRange(startMs: Long, endMs: Long, effects: List<TimelineItem>): List<TimelineItem> =
    effects.filter { it.startOnTimelineMs < endMs && it.startOnTimelineMs + it.effectDurationMs > startMs }

/** @return max(timelineIndex + 1) or 0 if no effects are present */
internal fun List<TimelineItem>.timelineLength() = maxOfOrNull { it.timelineIndex + 1 } ?: 0

/**
 * The duration shrinks by effectDurationDiffMs and the start moves by startTimeDiffMs. For
 * example, start 1000 and duration 3000 with diffs 500 and 200 give start 1200 and duration 2500.
 * Visual effects are rebuilt through withTimes, with Int start and end positions and their
 * locations from the SegmentIndex. Unmatched types come back unchanged.
 */
internal fun TimelineItem.withShiftedTiming(effectDurationDiffMs: Long, startTimeDiffMs: Long, durationHelper: SegmentIndex): TimelineItem {
    var updatedEffect = this
    // The diff is subtracted, so a positive value shortens the effect and a negative one lengthens
    // it.
    val newDurationMs = effectDurationMs - effectDurationDiffMs
    val newStartMs = startOnTimelineMs + startTimeDiffMs

    // Each object subtype stores timing in its own numbered fields, so each needs its own copy
    // call. Music also resets its normal-speed duration to the new duration.
    updatedEffect = when (val effect = updatedEffect) {
        is EditorMusicEffect -> effect.copy(startOnTimelineMs = newStartMs, effectDurationMs = newDurationMs, normalSpeedEffectDurationMs = newDurationMs)
        is VisualTimedEffect -> effect.withTimes(
            newStartMs.toInt(),
            durationHelper.locate(newStartMs.toInt()),
            (newStartMs + newDurationMs).toInt(),
            durationHelper.locate((newStartMs + newDurationMs).toInt())
        )
        is BlurEffect -> effect.copy(startOnTimelineMs2 = newStartMs, effectDurationMs2 = newDurationMs)

        is InteractionEffect -> effect.copy(startOnTimelineMs4 = newStartMs, effectDurationMs4 = newDurationMs)
        is StickerEffect -> effect.copy(startOnTimelineMs3 = newStartMs, effectDurationMs3 = newDurationMs)
        is TextEffect -> effect.copy(startOnTimelineMs2 = newStartMs, effectDurationMs2 = newDurationMs)
        is AddAudioButtonEffect -> effect.copy(effectDurationMs = newDurationMs, startOnTimelineMs = newStartMs)
        else -> effect
    }

    return updatedEffect
}

/** Closes the first gap in the timeline indexes by shifting every effect at or above it down by one. Returns the same list if there is no gap. */
internal fun ArrayList<TimelineItem>.compactTimeline(): List<TimelineItem> {
    // Example: indexes {0,1,3} give an occupancy list [T,T,F,T], so the first gap is 2 and the
    // item at 3 moves to 2. Only one gap is closed per call: {0,2,4} becomes {0,1,3}, which still
    // has a gap.
    val sortedByIndex = sortedBy { it.timelineIndex }
    // An empty list gives 0, so the occupancy list is [false], the first gap is 0, and the result
    // is a new empty list.
    val lastCompactTimelineIndex = sortedByIndex.lastOrNull()?.timelineIndex ?: 0

    val indexSet = MutableList(lastCompactTimelineIndex + 1) { false }
    sortedByIndex.forEach { effect -> indexSet[effect.timelineIndex] = true }
    // indexOfFirst returns -1 when every index is occupied; in that case the receiver itself is
    // returned instead of a copy.
    val firstGap = indexSet.indexOfFirst { !it }.takeIf { it != -1 } ?: return this

    // Iterates the original list, not the sorted copy, so the result keeps the input order.
    val compactedList = ArrayList<TimelineItem>()
    this.forEach { effect ->
        if (effect.timelineIndex < firstGap) compactedList.add(effect)
        else {
            // Visual effects are rebuilt through the constructor, keeping the same drawable,
            // windows, times, uri, name, enabled flag and stable uuid while the layer drops by
            // one. Object and music types use copy on their own index field, and unmatched types
            // keep their old index.
            val newEffect = when (effect) {
                is VisualTimedEffect ->
                    VisualTimedEffect(
                        effectDrawable = effect.drawable,
                        startTimeBundle = Dimensions(effect.startWindow, effect.startTime),
                        startTotal = effect.startTotal,
                        endTimeBundle = Dimensions(effect.endWindow, effect.endTime),
                        endTotal = effect.endTotal,
                        // Shift the timelineIndex down by one
                        layerIndex = effect.timelineIndex - 1,
                        uri = effect.uri,
                        name = effect.name,
                        enabled = effect.shouldAttachToTimeline,
                        v2Uuid = effect.stableUuid,
                    )

                is BlurEffect -> effect.copy(timelineIndex2 = effect.timelineIndex - 1)
                is EditorMusicEffect -> effect.copy(timelineIndex = effect.timelineIndex - 1)
                is InteractionEffect -> effect.copy(timelineIndex4 = effect.timelineIndex - 1)
                is StickerEffect -> effect.copy(timelineIndex3 = effect.timelineIndex - 1)
                is TextEffect -> effect.copy(timelineIndex2 = effect.timelineIndex - 1)
                else -> effect
            }

            compactedList.add(newEffect)
        }
    }

    return compactedList
}

/**
 * Matches on drawableUuid and returns the first hit in the stack's iteration order, or null if
 * none matches.
 */
internal fun Stack<out TimedEffect<*>>.findByUuid(uuid: UUID): TimedEffect<*>? =
    firstOrNull { it.drawableUuid == uuid }

/**
 * True when any drawable in the stack carries the uuid.
 */
internal fun Stack<EffectDrawable>.containsDrawable(uuid: UUID) =
    firstOrNull { it.uuid == uuid } != null

/**
 * Creates a square blur area of blurAreaSize on both sides, positioned against the video size. The
 * effect gets a fresh random uuid, the current wall-clock time as its creation timestamp, and a
 * localized title.
 */
internal fun createBlurEffect(
    type: BlurEffect.ShapeType,
    context: Context,
    startOnTimelineMs: Long,
    videoSize: Size,
    timelineIndex: Int,
    effectDurationMs: Long,
    blurEffects: ArrayList<BlurEffect>,
    attachToTimeline: Boolean,
    blurAreaSize: Int,
): BlurEffect {
    val width = blurAreaSize
    val height = blurAreaSize
    // Numbers the new effect after the highest title index in use
    val titleIndex = blurEffects.maxOfOrNull { it.titleIndex }?.plus(1) ?: 1
    val title = context.getString(R.string.timeline_pixelation_effect_title)
    // Pixel size from a dimension resource; toBlurVisualEffect later passes it as the index of the
    // bitmap effect.
    val squareSize = context.resources.getDimensionPixelSize(R.dimen.blur_square_size)
    val coordinatesParams = createCoordinatesParams(width = width, height = height, videoSize = videoSize)
    // The mask covers the full video resolution and is drawn for the chosen shape at the computed
    // coordinates.
    val maskBitmap = createShapeMask(videoSize.width, videoSize.height, coordinatesParams, type)
    return BlurEffect(
        ParcelUuid(UUID.randomUUID()),
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        System.currentTimeMillis(),
        attachToTimeline,
        title,
        titleIndex,
        type,
        maskBitmap,
        squareSize,
    )
}

/**
 * BoxCorners.setCorners fills rectParams from the effect's position, size, scale and rotation, and
 * the registry then builds the drawable from the mask bitmap. Start and end totals are the start
 * and start plus duration as Int, so start 1500 and duration 2000 give 1500 and 3500. The start
 * and end bundles come from the SegmentIndex, and the uri is the uuid string.
 */
internal fun toBlurVisualEffect(effect: BlurEffect, durationHelper: SegmentIndex): VisualTimedEffect {
    val matrix = Matrix()
    val rectParams = RectParams()
    val coordinates = effect.coordinatesParams2
    BoxCorners.setCorners(
        rectParams,
        coordinates.x,
        coordinates.y,
        coordinates.width,
        coordinates.height,
        coordinates.scale,
        coordinates.rotation,
        matrix
    )

    val uuid = effect.uuid.uuid

    return VisualTimedEffect(
        effectDrawable = EffectRegistry.createBitmapEffect(
            uuid = uuid,
            bitmap = effect.maskBitmap,
            params = rectParams,
            index = effect.squareSize,
        ),
        startTimeBundle = durationHelper.locate(effect.startOnTimelineMs.toInt()),
        startTotal = effect.startOnTimelineMs.toInt(),
        endTimeBundle = durationHelper.locate(effect.startOnTimelineMs.toInt() + effect.effectDurationMs.toInt()),
        endTotal = effect.startOnTimelineMs.toInt() + effect.effectDurationMs.toInt(),
        uri = Uri.parse(effect.uuid.uuid.toString()),
        name = effect.title,
        v2Uuid = effect.uuid,
    )
}
