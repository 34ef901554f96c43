/*
 * Immutable set of text render parameters whose defaults are a transparent background and strokes,
 * zero widths and offsets, opaque white text and highlight, and two half-opaque black shadows with
 * zero offset and radius.
 */
package text

class TextRenderSettings(

        val backgroundColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),

        val stroke1Width: Float = 0f,
        val stroke2Width: Float = 0f,
        val stroke1Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
        val stroke2Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
        val stroke1OverTextColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),

        val textOffsetX: Float = 0f,
        val textOffsetY: Float = 0f,
        val textColor: TextRenderColor? = TextRenderColor(1f, 1f, 1f, 1f),
        val textHighlightColor: TextRenderColor? = TextRenderColor(1f, 1f, 1f, 1f),

        val strokeOverTextWidth: Float = 0f,

        val shadow1Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
        val shadow1Params: ShadowParams = ShadowParams(),
        val shadow2Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
        val shadow2Params: ShadowParams = ShadowParams()
) {
        /**
         * Offset and radius for one shadow layer, each zero unless given.
         */
        class ShadowParams(
                val dx: Float = 0f,
                val dy: Float = 0f,
                val radius: Float = 0f
        )
}
