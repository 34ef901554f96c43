/*
 * Weekday sticker with black text and the default font and colors.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class DarkWeekdaySticker(context: Context) : WeekdaySticker(context, Color.BLACK)
