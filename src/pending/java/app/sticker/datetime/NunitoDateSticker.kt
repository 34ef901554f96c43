/*
 * Date sticker with white text, the NunitoBold font, and fixed ARGB fill and outline colors.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import app.sticker.smart.SmartSticker

class NunitoDateSticker(context: Context) : DateSticker(
    context, Color.WHITE, SmartSticker.Font.NunitoBold, 0xFF8600EF.toInt(), 0xFF27FFB1.toInt()
)
