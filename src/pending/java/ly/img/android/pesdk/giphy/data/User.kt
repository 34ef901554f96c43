package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep
import json.JsonField

@Keep
data class User(
  @JsonField(value = "avatar_url") val avatarUrl : String?,
  @JsonField(value = "banner_image") val bannerImage : String?,
  @JsonField(value = "banner_url") val bannerUrl : String?,
  @JsonField(value = "description") val description : String?,
  @JsonField(value = "display_name") val displayName : String?,
  @JsonField(value = "instagram_url") val instagramUrl : String?,
  @JsonField(value = "is_verified") val isVerified : Boolean?,
  @JsonField(value = "profile_url") val profileUrl : String?,
  @JsonField(value = "username") val username : String?,
  @JsonField(value = "website_url") val websiteUrl : String?
)
