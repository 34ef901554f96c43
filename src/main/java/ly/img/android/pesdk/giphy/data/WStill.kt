/*
 * Holds one still image's url with its height, width and size, all of which Gson reads as strings,
 * not numbers.
 */
package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WStill(
  @SerializedName(value = "height") val height : String?,
  @SerializedName(value = "size") val size : String?,
  @SerializedName(value = "url") val url : String?,
  @SerializedName(value = "width") val width : String?
)
