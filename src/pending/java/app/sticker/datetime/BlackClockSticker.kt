/*
 * Clock sticker with black hands, a transparent face and a black rim.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlackClockSticker(context: Context) : ClockSticker(
  context, Color.BLACK, Color.TRANSPARENT, Color.BLACK
)
