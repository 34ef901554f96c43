/*
 * Turns the source video ranges into AutoCut theme choices and emits them to a flow collector.
 * load first maps each range to a file path with times in seconds and has the repository's
 * downloader prepare its zip archive. It then asks the repository's theme provider for JSON theme
 * strings. Each string becomes an AutoCutTrackTheme: its segments are mapped back onto pieces of
 * the source ranges, and its intervals become timed visual or transition effects found in the
 * effect registries. Track info for all themes is loaded concurrently in the given scope, the
 * repository's themes field is set, and one Success or Error result is emitted.
 */
package app.autocut

import android.content.Context
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.AutoCutVideoSource
import com.fenriro.sdk.core.effects.ThemeParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import app.effects.model.VisualTimedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import logging.LoggerHolder
import org.json.JSONObject
import app.effects2.EffectRegistry
import app.video.util.SegmentIndex
import app.core.AutoCutTrackInfo
import app.core.ext.getPathFromUri
import app.video.resolution.VideoRecordRange
import java.util.UUID

// Loads AutoCut themes: prepares the archive, asks the theme provider for theme descriptions,
// parses them into track themes, loads track info concurrently and emits the result.
class ThemesLoadFlow(
    private val sourceRanges: List<VideoRecordRange>,
    private val themesState: AutoCutThemesRepository,
    private val cancelCheck: () -> Boolean,
    private val context: Context,
    private val scope: CoroutineScope
) {

    /**
     * Runs start to finish in one call and emits once at the end. A JSON error or a failed loader
     * is not caught here and leaves load without emitting anything.
     */
    suspend fun load(collector: FlowCollector<AutoCutResult>) {
        Log.d(TAG, "Start loading themes")
        // The logger is nullable, so each of these mirror calls is skipped when no logger is set;
        // the Android log line is always written.
        LoggerHolder.logger?.log("AutoCut", "Start loading themes")
        val pairs =
            sourceRanges
                .mapNotNull { range ->
                    val uri = range.sourceUri
                    // A range whose path cannot be resolved is logged and left out of pairs. The
                    // segment mapping further down still walks every entry of sourceRanges.
                    val srcFilePath = uri.getPathFromUri(context)
                    if (srcFilePath == null) {
                        Log.w(TAG, "Cannot retrieve file path from = $uri")
                    }
                    // Example: a range 2500..7000 ms gives a source starting at 2.5 s with a
                    // length of 4.5 s.
                    srcFilePath?.let {
                        // transform a range in milliseconds to AutoCutVideoSource in seconds
                        AutoCutVideoSource(
                            it,
                            range.playFromMs / 1000f,
                            (range.playToMs - range.playFromMs) / 1000f
                        )
                    }
                }
        // downloadZipArchive is called before the theme params are built from autoCutDir, so the
        // provider is only asked after it returns.
        val downloader = themesState.downloader
        downloader.downloadZipArchive()
        Log.d(TAG, "Zip archive prepared")
        LoggerHolder.logger?.log("AutoCut", "Zip archive prepared")

        val themeProvider = themesState.themeProvider
        val videoRequest = AutoCutRequest(15, 10)
        val themeParams =
            ThemeParams(
                pairs,
                downloader.autoCutDir + "/segs",
                downloader.autoCutDir + "/templates"
            )
        // The provider is given cancelCheck so it can poll it; a null result is handled on the
        // next line.
        val rs =
            themeProvider.provide(
                videoRequest,
                themeParams,
                cancelCheck
            )

        // A null result or one where every string is empty leaves themes empty, which ends in the
        // Error result below.
        val themes = rs?.filter { r -> r.isNotEmpty() } ?: emptyList()

        // Effect providers are looked up by id while the intervals are parsed
        val fx = EffectRegistry.createFxEffectProviders(context = context)
        // Both registries are built once per load and shared by all themes. firstOrNull means the
        // first provider wins when two share an id.
        val transition = EffectRegistry.createTransitionProviders(context)

        val tracks =
            themes.mapIndexed { i, v ->
                val rootJson = JSONObject(v)
                // The full list of source ranges is logged again for every theme.
                val sourceMessage = "Parse. Source video = $sourceRanges"
                Log.d(TAG, sourceMessage)
                LoggerHolder.logger?.log("AutoCut", sourceMessage)
                val segments = rootJson.getJSONArray("segments")
                val videos = ArrayList<VideoRecordRange>()
                val segmentsMessage = "Parse. Segments = $segments"
                Log.d(TAG, segmentsMessage)
                LoggerHolder.logger?.log("AutoCut", segmentsMessage)
                for (segmentIndex in 0 until segments.length()) {
                    val segment = segments.get(segmentIndex) as JSONObject
                    // Seconds become milliseconds with truncation: 1.2345 s gives 1234 ms.
                    val segmentStart = (segment.getDouble("start") * 1000).toInt().toLong()
                    val segmentEnd = (1000 * segment.getDouble("end")).toInt().toLong()
                    // Segment times are on the joined timeline of all source ranges
                    var rangeEnd = 0L
                    // rangeStart and rangeEnd bound the current range's slot on the joined
                    // timeline as a half-open interval.
                    var rangeStart = 0L
                    // Example with range A 2000..6000 (timeline 0..4000) and range B 0..3000
                    // (timeline 4000..7000). Segment 3000..5000 puts A 5000..6000 and B 0..1000
                    // into the list. A piece is added for a range that holds the segment's start
                    // or end, and a range that the segment covers is added whole.
                    for (range in sourceRanges) {
                        // rangeEnd is advanced before the checks and rangeStart only after them at
                        // the loop end, so both describe the same range during the checks.
                        rangeEnd += range.playToMs - range.playFromMs
                        // Half-open test: a segment starting exactly at rangeEnd belongs to the
                        // next range.
                        val startInside = rangeStart <= segmentStart && segmentStart < rangeEnd
                        val endInside = rangeStart <= segmentEnd && segmentEnd < rangeEnd
                        // Both ends fall in this range, so both are shifted. Example: range
                        // 2000..6000 in timeline slot 0..4000 with segment 1000..3000 gives
                        // 3000..5000.
                        if (startInside && endInside) {
                            videos.add(
                                range.copy(
                                    mediaId = ParcelUuid(UUID.randomUUID()),
                                    playFromMs = range.playFromMs + segmentStart - rangeStart,
                                    playToMs = range.playFromMs + segmentEnd - rangeStart
                                )
                            )
                        } else if (startInside) {
                            // Only the start is inside, so the piece keeps the range's own
                            // playToMs and runs to the end of the range.
                            videos.add(
                                range.copy(
                                    mediaId = ParcelUuid(UUID.randomUUID()),
                                    playFromMs = range.playFromMs + (segmentStart - rangeStart)
                                )
                            )
                        } else if (endInside) {
                            // Only the end is inside, so the piece keeps the range's playFromMs
                            // and is cut at the end offset.
                            val endOffset = segmentEnd - rangeStart
                            // An offset of zero means the segment ends exactly where this range
                            // starts; that piece would be empty and is not added.
                            if (endOffset != 0L) {
                                videos.add(
                                    range.copy(
                                        mediaId = ParcelUuid(UUID.randomUUID()),
                                        playToMs = range.playFromMs + endOffset
                                    )
                                )
                            }
                        } else if (segmentStart < rangeStart && rangeEnd <= segmentEnd) {
                            // Here the segment starts before this range and ends at or after its
                            // end, so the whole range is copied. Every added piece gets a fresh
                            // random mediaId, even when several come from the same range.
                            videos.add(
                                range.copy(
                                    mediaId = ParcelUuid(UUID.randomUUID())
                                )
                            )
                        }
                        // Moves rangeStart to this range's end so the next range's slot follows
                        // on.
                        rangeStart += range.playToMs - range.playFromMs
                    }
                }
                val trackJson = rootJson.getJSONObject("track")
                val template = rootJson.getString("template")
                val trackName = trackJson.getString("name")
                // Track start and end are converted from seconds to milliseconds the same way as
                // the segment times.
                val trackStart = (trackJson.getDouble("start") * 1000).toInt().toLong()
                val trackEnd = (trackJson.getDouble("end") * 1000).toInt().toLong()
                val resultMessage = "Parse. Result = $videos"
                Log.d(TAG, resultMessage)
                LoggerHolder.logger?.log("AutoCut", resultMessage)
                val intervals = rootJson.getJSONArray("intervals")
                val segmentIndex = SegmentIndex()
                // Durations are set from the pieces built above before any locate call. The
                // interval times passed to locate are in milliseconds.
                segmentIndex.setDurations(videos)
                val effects = ArrayList<VisualTimedEffect>()
                val themeMessage = "=== $i theme with = $template; track = $trackName"
                Log.d(TAG, themeMessage)
                LoggerHolder.logger?.log("AutoCut", themeMessage)
                for (intervalIndex in 0 until intervals.length()) {
                    val interval = intervals.get(intervalIndex) as JSONObject
                    // Interval bounds become Int milliseconds, truncated like the segment times.
                    val from = (interval.getDouble("from") * 1000).toInt()
                    val to = (interval.getDouble("to") * 1000).toInt()
                    val intervalEffects = interval.getJSONArray("effects")
                    for (effectIndex in 0 until intervalEffects.length()) {
                        val effect = intervalEffects.get(effectIndex) as JSONObject
                        val name = effect.getString("name")
                        val type = effect.getString("type")
                        val timedEffect =
                            when (type) {
                                "visual" -> {
                                    // Visual effects are looked up only among the fx providers. No
                                    // matching id, or a result that is not a VisualEffectDrawable,
                                    // gives null, and the effect is dropped without a log.
                                    val drawable =
                                        fx.firstOrNull { it.id == name }?.provide() as? VisualEffectDrawable
                                    if (drawable == null) null else VisualTimedEffect(
                                        drawable,
                                        segmentIndex.locate(from),
                                        from,
                                        segmentIndex.locate(to),
                                        to
                                    )
                                }
                                "transition" -> {
                                    // Transitions are looked up in the separate transition
                                    // provider list, with the same null handling as visual
                                    // effects.
                                    val drawable =
                                        transition.firstOrNull { it.id == name }?.provide() as? VisualEffectDrawable
                                    if (drawable == null) null else VisualTimedEffect(
                                        drawable,
                                        segmentIndex.locate(from),
                                        from,
                                        segmentIndex.locate(to),
                                        to
                                    )
                                }
                                else -> {
                                    // Any other type is logged and skipped.
                                    val unsupportedMessage = "Unsupported type = $type"
                                    Log.w(TAG, unsupportedMessage)
                                    LoggerHolder.logger?.log("AutoCut", unsupportedMessage)
                                    null
                                }
                            }
                        if (timedEffect != null) {
                            val duration = to - from
                            // Short effects are still added; the 500 ms limit only changes the log
                            // level. Example: 1200..1500 gives 300 ms and a warning.
                            if (duration < 500) {
                                val effectMessage =
                                    "$intervalIndex - $name($type) - [$from .. $to] ms -> $duration ms. Short auto cut effect duration"
                                Log.w(TAG, effectMessage)
                                LoggerHolder.logger?.log("AutoCut", effectMessage)
                            } else {
                                val effectMessage =
                                    "$intervalIndex - $name($type) - [$from .. $to] ms -> $duration ms"
                                Log.d(TAG, effectMessage)
                                LoggerHolder.logger?.log("AutoCut", effectMessage)
                            }
                            effects.add(timedEffect)
                        }
                    }
                }
                AutoCutTrackTheme(trackName, trackStart, trackEnd, videos, effects)
            }

        // Track info is loaded in parallel; the download of the first track starts right away
        val start = SystemClock.elapsedRealtime()
        // async starts each loader at once on Dispatchers.IO, so every theme's track info is
        // requested before any result is awaited.
        val trackLoaders =
            tracks.map { theme ->
                scope.async(Dispatchers.IO) { DeferredTrackLoader(themesState, theme).load() }
            }

        // Loaders are awaited in index order, so i lines up with tracks[i]. The total time is at
        // most that of the slowest loader, not the sum.
        val loadedTracks =
            trackLoaders.mapIndexed { i, def ->
                val track = def.await()
                if (track != null) {
                    val theme = tracks[i]
                    // Only index 0 with a non-null track URL starts PrepareFirstTrackFlow. The job
                    // is kept in downloader.pendingDownload and not awaited here. If track info
                    // for index 0 is null, nothing is started.
                    track.track?.takeIf { i == 0 }?.also {
                        themesState.downloader.pendingDownload =
                            scope.async(Dispatchers.IO) { PrepareFirstTrackFlow(themesState.downloader, it).prepareFirstTrack() }
                    }
                    // Missing name, artist, URL or image become empty strings; ids, times, videos
                    // and effects come from the parsed theme.
                    AutoCutTheme(
                        trackId = theme.trackId,
                        trackStart = theme.trackStart,
                        trackEnd = theme.trackEnd,
                        trackDuration = track.duration,
                        trackName = track.name ?: "",
                        trackArtist = track.artist ?: "",
                        trackUrl = track.track ?: "",
                        trackImg = track.image ?: "",
                        videos = theme.videos,
                        effects = theme.effects,
                    )
                } else {
                    // A theme without track info becomes null and is removed by filterNotNull
                    // below.
                    val reason = "Unknown track info with index = $i"
                    Log.w(TAG, reason)
                    LoggerHolder.logger?.log("AutoCut", reason)
                    null
                }
            }
        // The measured time runs from before the loaders were started until the last one was
        // awaited.
        val finish = SystemClock.elapsedRealtime()
        val message = "Tracks info loaded = ${finish - start} ms"
        Log.d(TAG, message)
        LoggerHolder.logger?.log("AutoCut", message)

        // The repository keeps every loaded theme, but at most five are emitted; also runs before
        // take, so the cap does not affect the stored list.
        val availableThemes =
            loadedTracks
                .filterNotNull()
                .also { themesState.themes = it }
                .take(5)
        // Only an empty list after filtering and the cap leads to the Error result.
        if (availableThemes.isEmpty()) {
            collector.emit(AutoCutResult.Error("No available AutoCut themes!"))
        } else {
            collector.emit(AutoCutResult.Success(availableThemes))
        }
    }

    // Loads the track info for one parsed theme.
    private class DeferredTrackLoader(
        val themesState: AutoCutThemesRepository,
        val track: AutoCutTrackTheme,
    ) {
        suspend fun load(): AutoCutTrackInfo? {
            return themesState.downloader.licenseChecker.controller
        }
    }

    private companion object {
        const val TAG = "AutoCut"
    }
}
