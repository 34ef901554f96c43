package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import app.text.design.RotatedDesignBase
import java.util.Random
import ly.img.android.pesdk.backend.layer.ObviLixStickerLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * A text design on the image: the design ([obviLix]) that lays out its [text], the colour, the
 * seed of the design's random choices, the padding around it and whether it is inverted (the
 * colour filled around the text), with the sprite's place, size and rotation
 * ([SpriteLayerSettings]). Each change raises "ObviLixLayerSettings.<value>".
 */
open class ObviLixLayerSettings private constructor(parcel: Parcel?, design: RotatedDesignBase?) :
    SpriteLayerSettings(parcel) {

    /** A layer in the design chosen in the text design tool. */
    constructor(design: RotatedDesignBase) : this(null, design)

    constructor(parcel: Parcel) : this(parcel, null)

    @Suppress("UNCHECKED_CAST")
    var obviLix: RotatedDesignBase by SettingsDelegate(
        design, RotatedDesignBase::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.CONFIG"), null, null, null, null, null
    ) as SettingsDelegate<RotatedDesignBase>

    var text: String by SettingsDelegate(
        "", String::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.TEXT"), null, null, null, null, null
    )

    /** The colour of the text (of the fill around it when inverted). */
    var color: Int by SettingsDelegate(
        -1, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.COLOR"), null, null, null, null, null
    )

    /** Decides the design's random choices; a new layer gets a random one. */
    var seed: Long by SettingsDelegate(
        Random().nextLong(), Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.SEED"), null, null, null, null, null
    )

    /** The space around the text, as a share of the sprite's radius. */
    var padding: Double by SettingsDelegate(
        0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.PADDING"), null, null, null, null, null
    )

    private var invertedValue: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ObviLixLayerSettings.INVERT"), null, null, null, null, null
    )

    /** The aspect of the text as last laid out; below 0 before the first layout. */
    var lastAspect = -1.0

    fun isInverted(): Boolean = invertedValue

    fun setInverted(inverted: Boolean) {
        invertedValue = inverted
    }

    /** The layer that draws the text design on the preview and into the export. */
    final override fun createLayer(): LayerListener = ObviLixStickerLayer(requireStateHandler(), this)

    /** The tool that edits a selected text design. */
    final override fun getKey(): String = "imgly_tool_text_design_options"

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ObviLixLayerSettings> {
            override fun createFromParcel(source: Parcel) = ObviLixLayerSettings(source)
            override fun newArray(size: Int): Array<ObviLixLayerSettings?> = arrayOfNulls(size)
        }
    }
}
