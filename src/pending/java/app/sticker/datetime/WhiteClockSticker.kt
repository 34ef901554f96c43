/*
 * Clock sticker with white hands, a transparent face and a white rim.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteClockSticker(context: Context) : ClockSticker(
  context, Color.WHITE, Color.TRANSPARENT, Color.WHITE
)
