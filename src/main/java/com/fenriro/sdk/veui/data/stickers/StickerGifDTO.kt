/*
 * Holds one sticker item read from JSON: a required id and title, plus an images object whose two
 * renditions and their urls may each be absent.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerGifDTO(
    @Json(name = "id") val id: String,
    @Json(name = "images") val images: Images,
    @Json(name = "title") val title: String,
) {

    @JsonClass(generateAdapter = true)
    internal data class Images(
        @Json(name = "fixed_height_small") val preview: GifData?,
        @Json(name = "original") val original: GifData?,
    )

    @JsonClass(generateAdapter = true)
    internal data class GifData(
        @Json(name = "url") val url: String?,
    )
}
