/*
 * Category value decoded from the JSON keys category_id, name, playlist and groups, compared and
 * hashed by all four fields.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Category(
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "name") val name: String,
    @Json(name = "playlist") val playlist: String,
    @Json(name = "groups") val groups: List<Group>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false
        if (categoryId != other.categoryId) return false
        if (name != other.name) return false
        if (playlist != other.playlist) return false
        // List equality checks elements in order through their own equals, so the same groups in
        // another order make two categories unequal.
        if (groups != other.groups) return false
        return true
    }

    override fun hashCode(): Int {
        // Hash folds the fields with multiplier 31 in the same order equals checks them.
        var result = categoryId
        result = 31 * result + name.hashCode()
        result = 31 * result + playlist.hashCode()
        result = 31 * result + groups.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(categoryId=$categoryId, name=$name, playlist=$playlist, groups=$groups)"
    }
}
