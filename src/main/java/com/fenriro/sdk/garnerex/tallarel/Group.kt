/*
 * A named group with an integer id read from group_id, plus its list of channels.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Group(
        @Json(name = "name")
        val name: String,
        @Json(name = "group_id")
        val groupId: Int,
        @Json(name = "channels")
        val channels: List<Channel>
)
