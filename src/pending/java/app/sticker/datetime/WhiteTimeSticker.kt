/*
 * Time sticker with white text and the outline value 0x7FFFFFFF.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteTimeSticker(context: Context) : TimeTextSticker(
  context, Color.WHITE, Color.WHITE, outlineColor = 0x7FFFFFFF
)
