/*
 * Turns an export-finished event into a flat analytics property map, and every other event into an
 * empty map. Each value is derived from the event's per-video info list. Aspect ratios are matched
 * to configured settings, effects and sources are counted without duplicates across videos, and
 * durations are summed or read from the first video. Subclasses call this and layer their own
 * fields on top.
 */
package app.analytics

import app.analytics.sender.CaptionsViewModel
import app.analytics2.AnalyticsEvent
import app.analytics2.InternalSdkAnalytics
import aspect.AspectsSource
import app.background.EditorMode
import com.fenriro.sdk.ve.data.EditorAspectSettings
import stats.countEffects
import kotlin.math.abs

internal abstract class ExportAnalytics(
    private val aspectSettingsProvider: AspectsSource
) : InternalSdkAnalytics.PropertiesProvider {
    override fun toProperties(event: AnalyticsEvent): Map<String, Any?> {
        return when (event) {
            is ExportEvent.ExportFinished -> {
                // The SDK info is added after the map is built, so its keys replace any same-named
                // key set here.
                val parameters = buildMap<String, Any?> {
                    this["export_success"] = event.exportSuccess
                    // Match each exported video's aspect against the configured aspect settings
                    val aspects = event.info.mapNotNull {
                        // A video matches when its ratio is within 1e-05 of a setting's aspect,
                        // and getAspects is queried once per video. Videos with no match are
                        // dropped.
                        aspectSettingsProvider.getAspects().find { aspectSettings ->
                            abs(aspectSettings.aspectRatio.aspect.toDouble() - it.aspectRatio) < 1e-05
                        }
                    }.mapNotNull {
                        // Only five setting types get labels, and any other matched setting is
                        // dropped.
                        when (it) {
                            is EditorAspectSettings.Original -> "original"
                            is EditorAspectSettings._16_9 -> "16x9"
                            is EditorAspectSettings._4_3 -> "4x3"
                            is EditorAspectSettings._4_5 -> "4x5"
                            is EditorAspectSettings._9_16 -> "9x16"
                            else -> null
                        }
                    }
                    // Only the first label is reported, and it is null when nothing matched or the
                    // list is empty.
                    this["aspect_ratio"] = aspects.firstOrNull()
                    // Sizes become strings in a set, so equal resolutions count once.
                    this["video_resolutions"] = event.info.map { it.size.toString() }.toSet()
                    // Each category is counted by countEffects with its own type code. Speed is
                    // counted inline from effects whose drawable type is 3 in the visual, speed
                    // and autocut stacks of all videos, with each drawableUuid counted once.
                    this["ppt_effects"] = mapOf(
                        "visual" to countEffects(1, event.info),
                        "speed" to event.info.flatMap { info ->
                            info.effects.let { it.visualStack + it.speedStack + it.autocutStack }
                                .filter { it.drawable.type == 3 }
                        }.distinctBy { it.drawableUuid }.size,
                        "mask" to countEffects(4, event.info),
                        "color" to countEffects(0, event.info),
                        "text" to countEffects(7, event.info),
                        "sticker" to countEffects(2, event.info),
                        "blur" to countEffects(6, event.info),
                    )
                    // Sources are counted once per distinct range across all videos, and audio by distinct
                    // sourceUri.
                    this["sources"] = mapOf(
                        "camera" to event.info.flatMap { it.filterSources(EditorMode.CAMERA) }
                            .distinct().size,
                        "gallery" to event.info.flatMap { it.filterSources(EditorMode.GALLERY) }
                            .distinct().size,
                        "pip" to event.info.flatMap { it.filterSources(EditorMode.PIP) }
                            .distinct().size,
                        "slideshow" to event.info.flatMap { info ->
                            info.sources.filter {
                                "SLIDESHOW" == it.type || "CAMERA_SLIDESHOW" == it.type
                            }
                        }.distinct().size,
                        "audio" to event.info.flatMap { it.musicEffects }
                            .distinctBy { it.sourceUri }.size,
                    )
                    // Task durations add up over all videos, while video_duration takes only the
                    // first video's length and is 0 for an empty list.
                    this["export_duration"] = event.info.sumOf { it.exportTaskDurationMs }
                    this["video_duration"] = (event.info.firstOrNull()?.exportedVideoDurationMs ?: 0L)
                    this["video_count"] = event.info.size
                } + CaptionsViewModel.buildEditorSdkInfo()
                parameters
            }
            else -> emptyMap()
        }
    }
}
