/*
 * An immutable TimelineEffect record describing one audio source for export. Its playback URI
 * always equals its source URI.
 */
package app.export2

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import effects.TimelineEffect

internal data class ExportAudioSource(
    override val uuid: ParcelUuid,
    override val sourceUri: Uri,
    override val startOnSourceMs: Long,
    override val effectDurationMs: Long,
    override val startOnTimelineMs: Long,
    override val normalSpeedEffectDurationMs: Long,
    override val volume: Float,
    override val fadeEffect: FadeEffect
) : TimelineEffect {
    override val playUri = sourceUri
}
