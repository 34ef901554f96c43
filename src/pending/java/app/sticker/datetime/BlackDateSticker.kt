/*
 * Date sticker with white text and a black outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlackDateSticker(context: Context) : DateSticker(
    context, Color.WHITE, outlineColor = Color.BLACK
)
