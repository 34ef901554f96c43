/*
 * Weekday sticker with transparent text and a white outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class ClearWeekdaySticker(context: Context) : WeekdaySticker(
    context, Color.TRANSPARENT, outlineColor = Color.WHITE
)
