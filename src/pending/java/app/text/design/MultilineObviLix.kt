/*
 * Builds bare text layers with no badge image, and uppercases labels using the default locale.
 * Each layer takes the next alignment from the inherited alignment cache.
 */
package app.text.design

import android.os.Parcel
import android.os.Parcelable
import app.text.measure.StringList
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import java.util.Locale

internal class MultilineObviLix : ObviLix {

    override fun createLayer(
        text: StringList,
        colorIndex: Int,
        height: Float,
        layerSettings: LayerSettings,
    ): StickerBase {
        layerSettings.alignment = alignmentCache.next()

        // Without a badge, the layer gets an all-zero box for its corners, null bounds, and zero
        // spacing and scale. It is marked mirrored but explicitly set not flipped, and it never
        // reports its threshold as reached.
        return TextLayerImpl(
            text,
            height,
            layerSettings,
            image = null,
            corners = PooledRect.obtainBox(0f, 0f, 0f, 0f),
            bounds = null,
            mirrored = true,
            spacing = 0f,
            scale = 0f,
        ).apply {
            flipped = false
            thresholdReached = false
        }
    }

    override fun formatLabel(text: String) = super.formatLabel(text).uppercase(Locale.getDefault())

    constructor() : super("imgly_text_design_multiline", fontNames)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        val fontNames: List<String> = w3_2.l("imgly_font_abril_fatface_regular")

        @JvmField
        val CREATOR: Parcelable.Creator<MultilineObviLix> =
            object : Parcelable.Creator<MultilineObviLix> {
                override fun createFromParcel(source: Parcel) = MultilineObviLix(source)

                override fun newArray(size: Int): Array<MultilineObviLix?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
