/*
 * Shows a volume value as a percent label on the video timeline. The value is multiplied by 100
 * and rounded by MathUtils, so 0.5 gives 50.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding
import mathutil.MathUtils
import com.misavia.learning.R

internal class VolumeTextUpdater(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment,
) : (Number) -> Unit {
    override fun invoke(newVolume: Number): Unit =
        binding.videoTimeline.setVideoVolumeString(fragment.getString(
            R.string.edit_track_volume_percent,
            MathUtils.round(newVolume.toDouble() * 100)
        ))
}
