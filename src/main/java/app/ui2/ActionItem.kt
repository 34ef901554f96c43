/*
 * Base for one row of an action list, holding a drawable, title and color resource plus an enabled
 * flag. Equality and hash use the drawable, title and enabled flag only.
 */
package app.ui2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

abstract class ActionItem(
    @DrawableRes open val id: Int,
    @StringRes open val titleRes: Int,
    @ColorRes open val colorRes: Int,
    open val enabled: Boolean
) {

    /**
     * Equality needs the exact same runtime class, so two different subclasses with equal fields
     * are never equal. colorRes is not compared, so items that differ only in color are equal.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActionItem

        if (id != other.id) return false
        if (titleRes != other.titleRes) return false
        if (enabled != other.enabled) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = id
        result = 31 * result + titleRes
        result = 31 * result + enabled.hashCode()
        return result
    }
}
