/*
 * Clock sticker with black hands on a white face with a white rim.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlackFaceClockSticker(context: Context) : ClockSticker(
  context, Color.BLACK, Color.WHITE, Color.WHITE
)
