/*
 * Server JSON shape of one effect: URL, Preview and ETag are required strings, while type may be
 * absent or null.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RemoteEffect(
    @Json(name = "URL") public val url: String,
    @Json(name = "Preview") public val preview: String,
    @Json(name = "ETag") public val eTag: String,
    @Json(name = "type") public val arType: String?
)
