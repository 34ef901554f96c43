/*
 * Date sticker with transparent text and a white outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class ClearDateSticker(context: Context) : DateSticker(
    context, Color.TRANSPARENT, outlineColor = Color.WHITE
)
