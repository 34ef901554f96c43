/*
 * Top-level server reply wrapping the list of remote effects under the key effects.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RemoteEffectsResponse(
    public val effects: List<RemoteEffect>
)
