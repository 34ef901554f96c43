/*
 * Date sticker with white text and the outline value 0x7FFFFFFF.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteDateSticker(context: Context) : DateSticker(context, Color.WHITE, outlineColor = 0x7FFFFFFF)
