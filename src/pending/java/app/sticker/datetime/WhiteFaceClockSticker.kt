/*
 * Clock sticker with white hands on a black face with a black rim.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteFaceClockSticker(context: Context) : ClockSticker(
  context, Color.WHITE, Color.BLACK, Color.BLACK
)
