/*
 * Base for sprite layers whose drawing and selection depend on whether the current playback time
 * lies between the settings' start and end times. The video and load state models are fetched
 * lazily on first use through the provider classes.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class BaseSpriteLayer(
    stateHandler: StateHandler,
    private val settings: SpriteLayerSettings
) : GlLayer(stateHandler) {

    private val loadState by lazy(SpriteLoadStateProvider(this))
    private val videoState by lazy(SpriteVideoStateProvider(this))

    private val isInTimeRange: Boolean
        get() {
            val startTime = settings.startTime
            val endTime = settings.endTime
            val nowTime =
                videoState.trimSettings.startTimeValue + videoState.timeOffsetInNano
            // Both bounds are inclusive, so a sprite that ends exactly at the current time still
            // counts as in range.
            return startTime <= nowTime && endTime >= nowTime
        }

    val isMovable: Boolean
        get() = settings.active || settings.attached

    override fun shouldDrawLayer(): Boolean {
        // Kotlin binds && before ||, so this is true whenever the time is in range, or when the
        // layer is enabled and the seek is accurate.
        return isEnabled && videoState.seekAccurate || isInTimeRange
    }

    override fun isSelectable(): Boolean {
        return isEnabled || isInTimeRange
    }

}
