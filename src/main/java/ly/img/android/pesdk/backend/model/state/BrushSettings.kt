package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import editor.Feature
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.layer.BrushLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import paint.PaintChunk
import paint.Painting

/**
 * The brush tool's stroke: its size (relative to the image), hardness and colour. The defaults are
 * those of the brush preview: a white, hard stroke a twentieth of the image wide. It is also the
 * brush layer in the layer list, which draws the [painting].
 */
open class BrushSettings : AbsLayerSettings {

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

    /** The strokes painted on the image. */
    val painting = Painting()

    private var inEditMode = false

    /** Whether touches on the image paint strokes: while the brush tool is open. */
    fun isInEditMode(): Boolean = inEditMode

    fun setInEditMode(editMode: Boolean) {
        inEditMode = editMode
    }

    final override fun allowsEditing(): Boolean = hasFeature(Feature.BRUSH)

    final override fun createLayer(): LayerListener = BrushLayer(stateHandler!!, this)

    final override fun getKey(): String = "imgly_tool_brush"

    final override fun isCanvasLayer(): Boolean = false

    /** One finger paints; two fingers still zoom the canvas, as with the colour pipette. */
    final override fun getCanvasMode(): Int? = 2

    /** The values and the strokes, so that undo takes strokes back too. */
    override fun createSaveState(): Any? = listOf(super.createSaveState(), painting.createSaveState())

    override fun restoreState(state: Any?) {
        val (values, strokes) = state as List<*>
        super.restoreState(values)
        @Suppress("UNCHECKED_CAST")
        painting.restoreState(strokes as List<PaintChunk>)
    }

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
