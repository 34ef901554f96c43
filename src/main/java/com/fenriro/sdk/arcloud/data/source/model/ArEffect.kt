/*
 * Mutable effect record mirroring the ArEffect table columns; every property has a default, so a
 * no-argument construction works.
 */
package com.fenriro.sdk.arcloud.data.source.model

import androidx.annotation.Keep

@Keep
public data class ArEffect(
    public var id: Int = 0, public var name: String = "", public var uri: String = "",
    public var preview: String? = null, public var eTag: String? = null, public var isDefault: Boolean = false,
    public var typeId: Int = 1001, public var arType: String = "",
) {
    /**
     * Matches on the whole name ignoring case: "Background" counts, "background-blur" does not.
     */
    public fun isBackgroundMask(): Boolean = name.equals(other = BACKGROUND_TYPE, ignoreCase = true)

    companion object {
        private const val BACKGROUND_TYPE: String = "background"
    }
}
