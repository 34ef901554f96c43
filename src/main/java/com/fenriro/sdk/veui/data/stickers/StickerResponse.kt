/*
 * One page of sticker results: the items, which must be present, and optional pagination.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerResponse(
    val data: List<StickerGifDTO>,
    val pagination: StickerPaginationDTO?,
)
