/*
 * Time sticker with black text and the default font, fill and outline.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class DarkTimeSticker(context: Context) : TimeTextSticker(
  context, Color.BLACK, Color.BLACK
)
