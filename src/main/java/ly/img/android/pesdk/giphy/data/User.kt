/*
 * Holds a user profile parsed from JSON by Gson, with each property bound to its snake_case key;
 * all are nullable, so an absent key leaves null.
 */
package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its members through code shrinking, since Gson finds them by reflection.
 */
@Keep
data class User(
  @SerializedName(value = "avatar_url") val avatarUrl : String?,
  @SerializedName(value = "banner_image") val bannerImage : String?,
  @SerializedName(value = "banner_url") val bannerUrl : String?,
  @SerializedName(value = "description") val description : String?,
  @SerializedName(value = "display_name") val displayName : String?,
  @SerializedName(value = "instagram_url") val instagramUrl : String?,
  @SerializedName(value = "is_verified") val isVerified : Boolean?,
  @SerializedName(value = "profile_url") val profileUrl : String?,
  @SerializedName(value = "username") val username : String?,
  @SerializedName(value = "website_url") val websiteUrl : String?
)
