/*
 * Weekday sticker with white text and the default font and colors.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class PlainWeekdaySticker(context: Context) : WeekdaySticker(context, Color.WHITE)
