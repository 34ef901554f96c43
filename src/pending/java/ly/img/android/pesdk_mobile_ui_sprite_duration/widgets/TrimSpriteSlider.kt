package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.ui.widgets.TrimSlider

open class TrimSpriteSlider : TrimSlider {

    constructor(context: Context, set: AttributeSet?) : super(context, set, 0) {

        checkLimits = false

        // Theme flags of the slider
        themeReader.apply {
            // Each (flag, value) pair is passed to d in this order.
            for ((flag, value) in arrayOf(2 to false, 10 to true, 4 to true, 5 to false)) {
                d(flag, value)
            }
        }

        // The visible range is read once at construction, so later changes in trimSettings do not
        // move it.
        minVisibleTimeInNano = trimSettings.H()
        maxVisibleTimeInNano = trimSettings.E()

        getStartTimeInNanoseconds = { txt ->

            // milliseconds to nanoseconds
            spriteTrimSettings?.endTimeInMillis?.run {
                (this * 1_000_000L)
                        .coerceAtMost(maxVisibleTimeInNano)
                        .coerceAtLeast(minVisibleTimeInNano)
            }
                    ?: run {
                        (trimSettings.startTimeInNanoseconds - trimSettings.H())
                                .coerceAtLeast(0)
                    }
        }

        setStartTimeInNanoseconds = { txt, value ->

            spriteTrimSettings?.setIrregularTime(
                    startTimeSource = value - trimSettings.H(),
                    endTimeSource = value + (trimSettings.endTimeInNanoseconds - trimSettings.H())
            )
        }

        getCurrentTimeInNanoseconds = { videoState.clampedTimeInNano }

        setCurrentTimeInNanoseconds = {
            val ignoreUpdate = videoState.y()
            val time = it.coerceAtLeast(spriteTrimSettings?.endTimeInMillis ?: 0L)

            videoState.seekTo(time, true, ignoreUpdate)
        }

        // endTimeInMillis 1500 becomes 1_500_000_000 ns, which is then clamped into
        // [minVisibleTimeInNano, maxVisibleTimeInNano].
        getEndTimeInNanoseconds = { txt ->

            // milliseconds to nanoseconds
            spriteTrimSettings?.endTimeInMillis?.run {
                (this * 1_000_000L)
                        .coerceAtMost(maxVisibleTimeInNano)
                        .coerceAtLeast(minVisibleTimeInNano)
            }
                    ?: run {
                        (trimSettings.endTimeInNanoseconds - trimSettings.H())
                                .coerceAtLeast(spriteTrimSettings?.duration?.times(1_000_000L)?.plus(minVisibleTimeInNano) ?: 0L)
                    }
        }

        setStartAndDuration = { txt, startValue, endValue ->

            spriteTrimSettings?.setIrregularTime(
                    startTimeSource = startValue - trimSettings.H(),
                    endTimeSource = endValue - trimSettings.H()
            )
        }

        setEndTimeInNanoseconds = { txt, value ->

            spriteTrimSettings?.setIrregularTime(
                    startTimeSource = value - (trimSettings.endTimeInNanoseconds - trimSettings.H()),
                    endTimeSource = value
            )
        }

        // With no sprite layer the bound is -1, so resume runs only if clampedTimeInMilli is below
        // -1.
        onSeekDone = {

            if (videoState.clampedTimeInMilli < (spriteTrimSettings?.endTimeInMillis ?: -1L)) {
                videoState.resume()
            }
        }
    }

    /**
     * Labels show time relative to H(). For example, 7 s with H() = 2 s is formatted as 5 s.
     */
    final override fun m(timeInNano: Long): String {
        return super.m(timeInNano - trimSettings.H())
    }

    private val layerSettings: LayerListSettings by lazy { stateHandler[LayerListSettings::class] }
    /**
     * This is re-read on every access and is null when layerSettings.v is not a
     * SpriteLayerSettings. The setters then do nothing and the getters use their fallbacks.
     */
    private val spriteTrimSettings: SpriteLayerSettings? get() = layerSettings.v as? SpriteLayerSettings
    private val trimSettings: TrimSettings by lazy { stateHandler[TrimSettings::class] }
    private val videoState: VideoState by lazy { stateHandler[VideoState::class] }
}
