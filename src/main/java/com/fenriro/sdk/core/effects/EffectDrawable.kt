package com.fenriro.sdk.core.effects

import java.util.UUID

/**
 * An effect placed on the timeline. [type] tells the kinds apart (visual 1, speed 3, mask 4,
 * transition 8, LUT 0).
 */
interface EffectDrawable {
    val uuid: UUID
    val type: Int
}
