/*
 * Error value with an integer code and a text message from the JSON keys code and text, compared
 * and hashed by both.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Error(
    @Json(name = "code") val code: Int,
    @Json(name = "text") val text: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Error) return false
        if (code != other.code) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        // Example: code 2 gives 62 + text.hashCode(), matching the fields equals compares.
        var result = code
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "Error(code=$code, text=$text)"
    }
}
