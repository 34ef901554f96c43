/*
 * Holds a parsed tracking status reply, where either the data or the error may be absent.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TrackStatusResponse(
    @Json(name = "data") val data: RequestTrackData?,
    @Json(name = "error") val error: Error?
)
