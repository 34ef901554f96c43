/*
 * Places each text layer on a badge drawn from four fixed blocks, with centered text. A badge
 * cache and a threshold counter are both added to the inherited pool. Each createLayer call takes
 * the next badge, forces centered alignment and copies the counter's threshold state into the new
 * layer.
 */
package app.text.design

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import app.counter.ObjectCache
import app.counter.ThresholdCounter
import app.text.measure.StringList
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2

internal class MaskedBadgeDesign : ObviLix {

    private val badgeCache = ObjectCache { badges }.also(pool::add)
    private val randomPool = ThresholdCounter(minCount = 1, maxCount = 1).also(pool::add)

    constructor() : super("imgly_text_design_masked_badge", fontNames)

    override fun createLayer(
        text: StringList,
        colorIndex: Int,
        height: Float,
        layerSettings: LayerSettings,
    ): StickerBase {
        val badge = badgeCache.next()
        // This writes into the caller's layerSettings, so the centered alignment stays on that
        // object after this call returns.
        layerSettings.alignment = Paint.Align.CENTER

        // Corners are obtained from PooledRect using the badge's corners and scaled by the layer
        // height; the layer is never mirrored, uses spacing 0.9 and does not fit to a curve.
        return TextLayerImpl(
            text,
            height,
            layerSettings,
            badge.image,
            PooledRect.obtain(badge.corners).apply { setScale(height) },
            badge.bounds,
            mirrored = false,
            spacing = 0.9f,
            fitCurved = false,
        ).apply {
            style.current = style.base
            thresholdReached = randomPool.isThresholdReached
        }
    }

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        val fontNames: List<String> = w3_2.l("imgly_font_campton_bold")

        private val badges: List<ObviLixBlock> =
            w3_2.m(BLOCK_G, BLOCK_H, BLOCK_I, BLOCK_J)

        @JvmField
        val CREATOR: Parcelable.Creator<MaskedBadgeDesign> =
            object : Parcelable.Creator<MaskedBadgeDesign> {
                override fun createFromParcel(source: Parcel) = MaskedBadgeDesign(source)

                override fun newArray(size: Int): Array<MaskedBadgeDesign?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
