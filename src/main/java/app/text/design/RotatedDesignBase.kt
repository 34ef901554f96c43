package app.text.design

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Parcel
import app.asset.Asset
import app.asset.FontAsset
import app.counter.ValueSink
import app.text.measure.StringList
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A text design: how a typed text is cut into rows, which row each part of it becomes
 * ([createLayer]), which rows are added around them ([layoutLines]) and the margins and tilt of
 * the whole. [createLayout] makes the [DesignLayout] that the text design layer draws. The
 * design's random choices ([pool]) take the layer's seed, so one text and seed always give the
 * same layout.
 */
abstract class RotatedDesignBase : Asset {

    /** The fonts the design's rows are set in, by asset id. */
    val fontIds: List<String>

    /** The editor the layout is made for; the text design layer sets it before each layout. */
    var stateHandler: StateHandler? = null

    /** The design's random pickers; each gets the layer's seed before a layout. */
    val pool = ArrayList<ValueSink>()

    /** The tilt of the whole layout, in turns (1/120 is 3 degrees). */
    var curvature = 0f

    /** The space around the rows, as shares of the layout's width. */
    val margins = Margins()

    constructor(id: String, fontNames: List<String>) : super(id) {
        this.fontIds = fontNames
    }

    constructor(parcel: Parcel) : super(parcel) {
        fontIds = parcel.createStringArrayList() ?: emptyList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeStringList(fontIds)
    }

    override val configType: Class<out Asset>
        get() = RotatedDesignBase::class.java

    /** The text as the rows show it: trimmed, with the words of a line one space apart. */
    open fun formatLabel(text: String): String =
        text.trim().lines().joinToString("\n") { it.trim().split(WHITESPACE).joinToString(" ") }

    /** The row of one typed line. */
    open fun createLayer(text: StringList, colorIndex: Int, height: Float, layerSettings: LayerSettings): StickerBase =
        SimpleTextLayer(text, height, layerSettings)

    /** The rows of the layout, top to bottom; the design may add rows around the text's rows. */
    open fun layoutLines(baseHeight: Float, lines: ArrayList<StickerBase>): ArrayList<StickerBase> = lines

    /**
     * Lays the text out: each typed line (blank lines left out) becomes a row of the layout's
     * width, in the design's first font (the editor's font asset of that id; the default
     * typeface where the editor has none).
     */
    fun createLayout(text: String): DesignLayout {
        val font = stateHandler?.getStateModel(AssetConfig::class.java)?.getAssets(FontAsset::class.java)
            ?.getAsset(fontIds.firstOrNull())
        val typeface = font?.loadTypeface() ?: Typeface.DEFAULT
        val rows = ArrayList<StickerBase>()
        formatLabel(text).lines().filter { it.isNotBlank() }.forEachIndexed { index, line ->
            rows.add(createLayer(StringList(line.split(" ")), index, BASE_HEIGHT, LayerSettings(typeface)))
        }
        return DesignLayout(layoutLines(BASE_HEIGHT, rows), margins, curvature)
    }

    /** The space around the rows, as shares of the layout's width. */
    class Margins {
        var leftMargin = 0f
        var topMargin = 0f
        var rightMargin = 0f
        var bottomMargin = 0f
    }

    companion object {
        /** The nominal height of a text row, in layout units (the layout is 1 wide). */
        const val BASE_HEIGHT = 0.25f
        private val WHITESPACE = Regex("\\s+")
    }
}

/** How a row's text is set: its typeface, alignment and the space between its words. */
class LayerSettings(val typeface: Typeface) {
    var alignment = Paint.Align.CENTER
    var spacing = 1f
}
