/*
 * Time sticker with white text and a white outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class PlainTimeSticker(context: Context) : TimeTextSticker(
  context, Color.WHITE, Color.TRANSPARENT, outlineColor = Color.WHITE
)
