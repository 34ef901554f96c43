/*
 * Time sticker with white text and the default fill and outline.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteOutlineTimeSticker(context: Context) : TimeTextSticker(
  context, Color.WHITE, Color.WHITE
)
