/*
 * Carries the paging block of a response: the starting offset, the total count, and how many items
 * this page returned.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerPaginationDTO(
    @Json(name = "offset") val offset: Int,
    @Json(name = "total_count") val totalCount: Int,
    @Json(name = "count") val returnedCount: Int,
)
