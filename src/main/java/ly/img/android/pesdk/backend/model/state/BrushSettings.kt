package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import editor.Feature
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The brush tool's stroke: its size (relative to the image), hardness and colour. The defaults are
 * those of the brush preview: a white, hard stroke a twentieth of the image wide.
 */
open class BrushSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    @JvmField
    val sizeDelegate = SettingsDelegate(
        0.05, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), Feature.BRUSH, null, null, null, null
    )
    var brushSize: Double by sizeDelegate

    @JvmField
    val hardnessDelegate = SettingsDelegate(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), Feature.BRUSH, null, null, null, null
    )
    var brushHardness: Float by hardnessDelegate

    @JvmField
    val colorDelegate = SettingsDelegate(
        Color.WHITE, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("BrushSettings.COLOR"), Feature.BRUSH, null, null, null, null
    )
    var brushColor: Int by colorDelegate

    final override fun allowsEditing(): Boolean = hasFeature(Feature.BRUSH)

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        /** The properties in the order of their delegates, for the delegates' getValue and setValue. */
        @JvmField
        val DELEGATED_PROPERTIES = arrayOf(
            PropertyReference1Impl(BrushSettings::class.java, "brushSize", "getBrushSize()D", 0),
            PropertyReference1Impl(BrushSettings::class.java, "brushHardness", "getBrushHardness()F", 0),
            PropertyReference1Impl(BrushSettings::class.java, "brushColor", "getBrushColor()I", 0)
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<BrushSettings> {
            override fun createFromParcel(source: Parcel) = BrushSettings(source)
            override fun newArray(size: Int): Array<BrushSettings?> = arrayOfNulls(size)
        }
    }
}
