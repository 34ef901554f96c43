/*
 * Leaf time sticker with white text.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class DefaultLeafTimeSticker(context: Context) : LeafTimeSticker(
  context, Color.WHITE, Color.WHITE
)
