/*
 * Date sticker with white text and a fixed ARGB outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlueDateSticker(context: Context) : DateSticker(
    context, Color.WHITE, outlineColor = 0xFF0057FF.toInt()
)
