/*
 * Top-level holder of the category list, compared and hashed by that list; GetPATRequest declares
 * a separate nested Data type.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Data(
    @Json(name = "categories") val categories: List<Category>,
) {
    override fun toString(): String {
        return "Data(categories=$categories)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Data) return false
        // Delegates to list equality, so element order counts.
        if (categories != other.categories) return false
        return true
    }

    override fun hashCode(): Int {
        return categories.hashCode()
    }
}
