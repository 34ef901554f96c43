/*
 * Time sticker whose text and outline share one fixed ARGB color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlueTimeSticker(context: Context) : TimeTextSticker(
  context, 0xFF0057FF.toInt(), Color.WHITE, outlineColor = 0xFF0057FF.toInt()
)
