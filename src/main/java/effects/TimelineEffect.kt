/*
 * Describes a media effect placed on the timeline, with its place on the timeline, its span in its
 * source, and its playback settings.
 */
package effects

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect

interface TimelineEffect {

    val sourceUri: Uri

    val playUri: Uri

    val volume: Float

    val fadeEffect: FadeEffect

    val startOnTimelineMs: Long

    val effectDurationMs: Long

    val startOnSourceMs: Long

    val normalSpeedEffectDurationMs: Long

    val uuid: ParcelUuid

}
