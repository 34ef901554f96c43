package com.fenriro.sdk.garnerex.tallarel

import moshi.Json
import moshi.JsonClass

/**
 * Either part may be null or absent, and neither is checked here.
 */
@JsonClass(generateAdapter = true)
class RequestTrackResponse(
    @Json(name = "data")
    val data: RequestTrackData?,
    @Json(name = "error")
    val error: Error?
)
