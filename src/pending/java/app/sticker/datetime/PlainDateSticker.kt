/*
 * Date sticker with white text and the default font and colors.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class PlainDateSticker(context: Context) : DateSticker(context, Color.WHITE)
