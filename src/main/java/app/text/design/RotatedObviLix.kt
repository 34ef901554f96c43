/*
 * Builds a rotated text design that uppercases labels and frames the inherited line layout with an
 * extra title line and an extra footer line, each prepared before it is inserted. Both line modes
 * come from a mode cache added to the inherited pool, and text layers are plain layers shifted by
 * the same vertical offset as those two lines.
 */
package app.text.design

import android.os.Parcel
import android.os.Parcelable
import app.counter.LayoutModesCache
import app.text.measure.StringList
import java.util.Locale

internal class RotatedObviLix : RotatedDesignBase {

    /**
     * Runs for both constructors, so new and parcel-restored instances get the same curvature and
     * margins; only the left margin is non-zero.
     */
    init {
        curvature = 1f / 120
        margins.leftMargin = 0.1f
        margins.topMargin = 0.0f
        margins.rightMargin = 0.0f
        margins.bottomMargin = 0.0f
    }

    private val layoutModes = LayoutModesCache {
        arrayOf(LineMode.rect, LineMode.doubleRect,
            LineMode.doubleRectFirstPunctuated, LineMode.doubleRectSecondPunctuated)
    }.also(pool::add)

    override fun layoutLines(baseHeight: Float, lines: ArrayList<StickerBase>): ArrayList<StickerBase> {
        val newLines = super.layoutLines(baseHeight, lines)

        val modes = layoutModes
        // The title takes the first mode drawn and the footer the second, so swapping these two
        // calls swaps their modes.
        val titleMode = modes.next()
        val footerMode = modes.next()

        val titleLine = LineLayout(baseHeight, 30f, -0.1f, titleMode).apply {
            prepare()
        }

        val footerLine = LineLayout(baseHeight, 30f, -0.1f, footerMode).apply {
            prepare()
        }

        // The title goes first and the footer last, so if the superclass returns three lines, the
        // result has five, with the title at index 0 and the footer at index 4.
        newLines.add(0, titleLine)
        newLines.add(footerLine)
        return newLines
    }

    override fun createLayer(text: StringList, colorIndex: Int, height: Float, layerSettings: LayerSettings): StickerBase {
        return SimpleTextLayer(text, height, layerSettings).also { it.offsetY = -0.1f }
    }

    override fun formatLabel(text: String) = super.formatLabel(text).uppercase(Locale.getDefault())

    constructor() : super("imgly_text_design_rotated", fontNames)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        val fontNames: List<String> = listOf("imgly_font_campton_bold")

        @JvmField
        val CREATOR: Parcelable.Creator<RotatedObviLix> =
            object : Parcelable.Creator<RotatedObviLix> {
                override fun createFromParcel(source: Parcel) = RotatedObviLix(source)

                override fun newArray(size: Int): Array<RotatedObviLix?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
