/*
 * Holds a track response's data and error parts, either of which may be null.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestTrackResponse(
    @Json(name = "data")
    val data: RequestTrackData?,
    @Json(name = "error")
    val error: Error?
)
