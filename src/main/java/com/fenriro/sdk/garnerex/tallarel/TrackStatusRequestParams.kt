/*
 * Wraps base parameters with a method name that defaults to TrackStatus when it is not supplied.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackStatusRequestParams(
    @Json(name = "method")
    val method: String = "TrackStatus",
    @Json(name = "params")
    val params: BaseParams
)
