package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.ui.widgets.TrimSlider
import kotlin.math.min

open class TrimSpriteSlider : TrimSlider {

    constructor(context: Context, set: AttributeSet?) : super(context, set, 0) {

        checkLimits = false

        // Theme flags of the slider
        themeReader.apply {
            // Each (flag, value) pair is passed to setAttribute in this order.
            for ((flag, value) in arrayOf(2 to false, 10 to true, 4 to true, 5 to false)) {
                setAttribute(flag, value)
            }
        }

        // The visible range is read once at construction, so later changes in trimSettings do not
        // move it.
        minVisibleTimeInNano = trimSettings.startTimeValue
        maxVisibleTimeInNano = trimSettings.endTimeValue

        // The sprite's times are times of the video, in nanoseconds, shown within the trimmed
        // range [minVisibleTimeInNano, maxVisibleTimeInNano].
        getStartTimeInNanoseconds = {
            spriteTrimSettings?.startTime?.run {
                this
                        .coerceAtMost(maxVisibleTimeInNano)
                        .coerceAtLeast(minVisibleTimeInNano)
            }
                    ?: run {
                        (trimSettings.clampedStartTime - trimSettings.startTimeValue)
                                .coerceAtLeast(0)
                    }
        }

        setStartTimeInNanoseconds = { value ->
            spriteTrimSettings?.startTime = value
        }

        getCurrentTimeInNanoseconds = { trimSettings.startTimeValue + videoState.timeOffsetInNano }

        setCurrentTimeInNanoseconds = {
            val time = it.coerceAtLeast(spriteTrimSettings?.startTime ?: 0L)
            videoState.seekTimeInNano = time
            time
        }

        // A sprite shown to the video's end (Long.MAX_VALUE) ends at the end of the trimmed range.
        getEndTimeInNanoseconds = {
            spriteTrimSettings?.endTime?.run {
                this
                        .coerceAtMost(min(maxVisibleTimeInNano, minVisibleTimeInNano + videoState.durationInNano))
                        .coerceAtLeast(minVisibleTimeInNano)
            }
                    ?: run {
                        (trimSettings.validStartTime - trimSettings.startTimeValue)
                                .coerceAtLeast(0L)
                    }
        }

        setStartAndDuration = { startValue, duration ->
            spriteTrimSettings?.run {
                startTime = startValue
                endTime = startValue + duration
            }
        }

        setEndTimeInNanoseconds = { value ->
            spriteTrimSettings?.endTime = value
        }

        // After a drag the video plays on while it is still before the sprite's end.
        onSeekDone = {
            if (trimSettings.startTimeValue + videoState.timeOffsetInNano < (spriteTrimSettings?.endTime ?: -1L)) {
                videoState.startVideo()
            }
        }
    }

    /**
     * Labels show time relative to the trim start. For example, 7 s with a start of 2 s is
     * formatted as 5 s.
     */
    final override fun formatTime(timeInNano: Long): String {
        return super.formatTime(timeInNano - trimSettings.startTimeValue)
    }

    private val layerSettings: LayerListSettings by lazy { stateHandler[LayerListSettings::class] }
    /**
     * This is re-read on every access and is null when the active layer is not a
     * SpriteLayerSettings. The setters then do nothing and the getters use their fallbacks.
     */
    private val spriteTrimSettings: SpriteLayerSettings? get() = layerSettings.activeLayer as? SpriteLayerSettings
    private val trimSettings: TrimSettings by lazy { stateHandler[TrimSettings::class] }
    private val videoState: VideoState by lazy { stateHandler[VideoState::class] }
}
