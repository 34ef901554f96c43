/*
 * Request body for GetPlayMusic; method defaults to that string, so callers supply only params.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetPlayMusicRequestParams(
        @Json(name = "method")
        val method: String = "GetPlayMusic",
        @Json(name = "params")
        val params: BaseParams
)
