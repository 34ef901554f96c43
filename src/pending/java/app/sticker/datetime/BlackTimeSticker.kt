/*
 * Time sticker with black text and a black outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlackTimeSticker(context: Context) : TimeTextSticker(
  context, Color.BLACK, Color.WHITE, outlineColor = Color.BLACK
)
