/*
 * Pairs render settings with a style resource id; equals compares the settings by reference.
 */
package text

data class TextStyleInfo(val textRenderSettings: TextRenderSettings,
                         val textStyleRes: Int)
