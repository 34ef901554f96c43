/*
 * Builds per-track lists of timed audio filter descriptors keyed by track uuid. Tempo filters come
 * from speed effects that overlap a track on the timeline, and fade filters come from each track's
 * fade-in and fade-out durations. Both builders make a flat FormatterInfo list with ranges in
 * seconds relative to the track (milliseconds over 1000), then hand it to groupByUuid.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import effects.TimelineEffect
import app.background.Rational
import app.effects.model.SpeedTimedEffect

/**
 * Keys keep the order in which each uuid first appears. Each group is found by filtering the whole
 * list again, so the cost grows with the square of the list size.
 */
internal fun ArrayList<FormatterInfo>.groupByUuid(): LinkedHashMap<ParcelUuid, AudioFrameQueue> {
    return distinctBy { it.uuid }
        .associate {
            val elements = filter { o -> o.uuid == it.uuid }
            it.uuid to elements
        }
        .filterValues { filters -> filters.isNotEmpty() }
        .mapValues { (_, filters) ->
            AudioFrameQueue(filters.sortedWith(TimestampComparator<FormatterInfo>()))
        }.toMap(LinkedHashMap())
}

internal fun buildTempoFilters(speed: Iterable<SpeedTimedEffect>, audios: List<TimelineEffect>): java.util.LinkedHashMap<ParcelUuid, AudioFrameQueue> {
    // Speed effects are ordered by frame index first, so entries for one track start out in that
    // order before the timestamp sort in groupByUuid.
    return speed.sortedWith(FrameIndexComparator<SpeedTimedEffect>())
        .flatMapTo(ArrayList<FormatterInfo>()) {
            return@flatMapTo audios.mapNotNull { audio ->
                val audioEndMs = audio.startOnTimelineMs + audio.normalSpeedEffectDurationMs
                // only speed effects overlapping the audio on the timeline
                if (it.endTotal >= audio.startOnTimelineMs && audioEndMs >= it.startTotal) {
                    // Example: an audio at 2000 ms on the timeline lasting 5000 ms, with speed
                    // 1000..4000 ms, gives start max(-1000, 0) = 0 s and end min(2000, 5000) = 2
                    // s. The test is inclusive, so an effect that only touches the audio's start
                    // yields a 0..0 range.
                    FormatterInfo(
                        audio.uuid,
                        Rational((it.startTotal - audio.startOnTimelineMs).coerceAtLeast(0L), 1000L),
                        Rational(
                            (it.endTotal - audio.startOnTimelineMs).coerceAtMost(audio.normalSpeedEffectDurationMs),
                            1000L
                        ),
                        "atempo=${it.speed}"
                    )
                } else {
                    null
                }
            }
        }
        .groupByUuid()
}

internal fun List<TimelineEffect>.buildFadeFilters(): LinkedHashMap<ParcelUuid, AudioFrameQueue> {
    val result = arrayListOf<FormatterInfo>()
    forEach {
        val audioFilters = arrayListOf<FormatterInfo>()
        // A zero duration adds no filter. A fade-in always covers the track from 0 to fadeIn.
        it.fadeEffect.fadeInDurationMs.takeIf { duration -> duration != 0L }?.let { fadeIn ->
            audioFilters += FormatterInfo(
                it.uuid,
                Rational(0L),
                Rational(fadeIn, 1000L),
                "afade=t=in:d=${fadeIn}ms",
            )
        }

        it.fadeEffect.fadeOutDurationMs.takeIf { duration -> duration != 0L }
            ?.let { fadeOut ->
                val offset = it.normalSpeedEffectDurationMs - fadeOut
                audioFilters += FormatterInfo(
                    it.uuid,
                    Rational(offset, 1000L),
                    Rational(Long.MAX_VALUE),
                    "afade=t=out:st=${offset}ms:d=${fadeOut}ms",
                )
            }

        result += audioFilters
    }
    return result.groupByUuid()
}
