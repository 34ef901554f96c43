/*
 * Open JSON parameter type holding one string, serialized under the key pat.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseParams(@Json(name = "pat") val pat: String)
