/*
 * Base for parcelable timeline effect actions identified by action type, target id and category.
 * Equality and hashing are final and use only these three values plus the exact runtime class.
 */
package app.editor2

import android.os.Parcelable

abstract class TimelineEffectAction(
    val actionType: Int,
    val targetId: Int,
    val category: Int
) : Parcelable {

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Subclass instances with the same three values are unequal unless their classes match
        // exactly.
        if (javaClass != other?.javaClass) return false

        other as TimelineEffectAction

        if (actionType != other.actionType) return false
        if (targetId != other.targetId) return false
        if (category != other.category) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = actionType
        result = 31 * result + targetId
        result = 31 * result + category
        return result
    }

    override fun toString(): String {
        return "category=$category"
    }
}
