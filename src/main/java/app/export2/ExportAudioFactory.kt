/*
 * Creates and starts the audio export worker. It remaps each export source's timeline start
 * through the speed effects and builds tempo filters from those remapped sources plus fade filters
 * from the timeline effects. The thread then receives the unmapped combined source list, the
 * encoder, the listener and that filter map.
 */
package app.export2

import android.content.Context
import app.effects.model.SpeedTimedEffect
import app.video.util.DurationCalculator
import app.media3.AacMediaEncoder
import app.media3.WorkerFactory
import app.media3.WorkerThread
import com.fenriro.sdk.ve.media.buildFadeFilters
import com.fenriro.sdk.ve.media.buildTempoFilters
import effects.TimelineEffect
import java.util.Stack

internal class ExportAudioFactory(
    val context: Context,
    val audioSources: List<TimelineEffect>,
    val sources: List<ExportAudioSource>,
    val speedEffects: Stack<SpeedTimedEffect>,
) : WorkerFactory {

    override fun create(
        encoder: AacMediaEncoder,
        listener: WorkerThread.Config,
    ): WorkerThread {
        // The shadowing name holds the export sources followed by the timeline effects, and only
        // this combined list reaches the thread.
        val sources = sources.plus(audioSources)
        // Only the constructor's export sources are remapped. Every field is copied except the
        // timeline start.
        val newSources = this.sources.map { source ->
            val startOnTimeline = DurationCalculator.computeRealTimeInRange(speedEffects, source.startOnTimelineMs, 0L)

            ExportAudioSource(
                uuid = source.uuid,
                sourceUri = source.sourceUri,
                startOnSourceMs = source.startOnSourceMs,
                effectDurationMs = source.effectDurationMs,
                startOnTimelineMs = startOnTimeline,
                normalSpeedEffectDurationMs = source.normalSpeedEffectDurationMs,
                volume = source.volume,
                fadeEffect = source.fadeEffect,
            )
        }

        // Fade filters come after the tempo filters in the sum, so a UUID present in both keeps
        // its fade filter.
        val encoders = buildTempoFilters(speedEffects, newSources) + audioSources.buildFadeFilters()

        // The thread is started here. Its own start() ignores later calls once it is no longer
        // NEW.
        return ExportAudioThread(context, sources, encoder, listener, encoders)
            .also { it.start() }
    }

}
