/*
 * Places each text layer on a badge picked by position from a list that subclasses can vary with
 * the text. Subclasses can also override alignment, which defaults to left, and shuffle, which
 * follows the size counter. createLayer reads all three hooks on every call. The size counter and
 * the position cache are added to the inherited pool.
 */
package app.text.design

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import app.counter.PositionCache
import app.counter.ThresholdCounter
import app.text.measure.StringList
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2

internal open class MaskedObviLix : ObviLix {

    private val sizePool = ThresholdCounter(minCount = 1, maxCount = 1).also(pool::add)
    private val positionPool = PositionCache(0).also(pool::add)

    open val alignment
        get() = Paint.Align.LEFT

    /**
     * This is final, so no subclass can turn outlining on.
     */
    final override val isOutlined = false

    open val shuffle
        get() = sizePool.isThresholdReached

    open fun getBadgesFor(text: StringList) = badges

    constructor(name: String, fontNames: List<String>) : super(name, fontNames)

    override fun createLayer(
        text: StringList,
        colorIndex: Int,
        height: Float,
        layerSettings: LayerSettings,
    ): StickerBase {
        val badge = positionPool.pick(getBadgesFor(text))
        layerSettings.alignment = alignment
        // The settings spacing is set to 0.9 while the layer itself is built with spacing 1, so
        // both values reach the layer.
        layerSettings.spacing = 0.9f

        // Layer scale is the badge scale times the height, so a badge scale of 0.5 at height 40
        // gives 20.
        return TextLayerImpl(
            text,
            height,
            layerSettings,
            badge.image,
            PooledRect.obtain(badge.corners).apply { setScale(height) },
            badge.bounds,
            badge.mirrored,
            spacing = 1f,
            scale = badge.scale * height,
            fitCurved = true
        ).apply {
            thresholdReached = shuffle
        }
    }

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        val fontNames: List<String> = w3_2.m(
            "imgly_font_roboto_black",
            "imgly_font_roboto_light",
            "imgly_font_roboto_black_italic",
            "imgly_font_roboto_light_italic"
        )

        private val badges: List<ObviLixBlock> =
            w3_2.m(BLOCK_K, BLOCK_M)

        @JvmField
        val CREATOR: Parcelable.Creator<MaskedObviLix> =
            object : Parcelable.Creator<MaskedObviLix> {
                override fun createFromParcel(source: Parcel) = MaskedObviLix(source)

                override fun newArray(size: Int): Array<MaskedObviLix?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
