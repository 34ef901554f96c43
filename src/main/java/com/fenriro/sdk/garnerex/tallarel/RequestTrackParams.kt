/*
 * Carries the string parameters of a track request. It passes pat to the BaseParams constructor
 * instead of declaring it as a property here, and every other value, even duration, bitrate and
 * tracks count, is a String.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestTrackParams(
    pat: String,
    @Json(name = "playlist")
    val playlist: String,
    @Json(name = "duration")
    val duration: String,
    @Json(name = "format")
    val format: String,
    @Json(name = "intencity")
    val intencity: String,
    @Json(name = "bitrate")
    val bitrate: String,
    @Json(name = "tracks_count")
    val tracksCount: String
): BaseParams(pat)
