package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep
import json.JsonField

/**
 * Width, height and size are strings here; parse them before any arithmetic.
 */
@Keep
data class WStill(
  @JsonField(value = "height") val height : String?,
  @JsonField(value = "size") val size : String?,
  @JsonField(value = "url") val url : String?,
  @JsonField(value = "width") val width : String?
)
