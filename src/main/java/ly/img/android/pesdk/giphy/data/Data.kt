package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One GIPHY sticker: its id and the renditions of its image.
 */
@Keep
data class Data(
  @SerializedName(value = "id") val id : String?,
  @SerializedName(value = "images") val images : Images?
)

/**
 * The sticker tab shows the preview GIF and hands on the original.
 */
@Keep
data class Images(
  @SerializedName(value = "original") val original : WStill?,
  @SerializedName(value = "preview_gif") val previewGif : WStill?
)
