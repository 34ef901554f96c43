package editor3

import android.graphics.Bitmap
import app.ui2.Alignment
import java.nio.ByteBuffer
import text.TextRenderSettings
import text.TextStyleInfo

/**
 * The styled texts (textStyleId != 0) of the text screen: their looks by style id, and what draws
 * one. The text style catalogue (`text/TextStyleCatalog`) and the GL text renderer
 * (`app/text/render/TextRenderer`) would fill them; both are out (README: the catalogue's colours
 * stand nowhere, the renderer waits on the rasteriser's and GL surface classes). So no style is
 * known here, and the text screen finds no settings for a styled text.
 */
class TextStyles {

    val stylesById: Map<Long, TextStyleInfo> = emptyMap()

    /** Draws text in a style's settings into a bitmap of the given height and width. */
    fun interface Renderer {
        fun renderBitmap(
            height: Int,
            width: Int,
            settings: TextRenderSettings,
            alignment: Alignment,
            text: String,
            fontData: ByteBuffer?,
        ): Bitmap
    }

    /** With no style known, nothing reaches a renderer. */
    val renderer = Renderer { _, _, _, _, text, _ ->
        throw UnsupportedOperationException("No renderer for the styled text \"$text\"")
    }
}
