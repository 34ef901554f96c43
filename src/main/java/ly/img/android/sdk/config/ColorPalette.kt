/*
 * Pairs a display name with a color; Brush.applyOn throws if color stays null.
 */
package ly.img.android.sdk.config

class ColorPalette {
    var name: String = "Color"
    var color: Color? = null
}
