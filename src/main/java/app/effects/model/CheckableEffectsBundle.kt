/*
 * Groups a list of checkable effects under a name with an optional timeline item, and gives the
 * bundle value equality over all three fields.
 */
package app.effects.model

import com.fenriro.sdk.core.effects.CheckableEffect

class CheckableEffectsBundle(
        val effects: List<CheckableEffect>,
        val name: String,
        val extra: TimelineItem?
) {
    /**
     * Only the name is printed, so two bundles that differ only in effects or extra look the same
     * in logs.
     */
    override fun toString(): String {
        return "CheckableEffectsBundle(name='$name')"
    }

    override fun hashCode() = (effects.hashCode() * 31 + name.hashCode()) * 31 + (extra?.hashCode()
            ?: 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckableEffectsBundle) return false

        // List equality compares effects element by element and in order, so the same effects in a
        // different order make the bundles unequal.
        if (effects != other.effects) return false
        if (name != other.name) return false
        if (extra != other.extra) return false

        return true
    }
}
