package com.fenriro.sdk.core.effects

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Timing of a value animated by the native easing functions: it rises over [inMs] after
 * [delayMs], holds for [holdMs], falls over [outMs], and starts again every [periodMs] when
 * [repeat] is set. [packed] hands the six values to native code as ints in native byte order.
 */
class BNBValuesAnimatorParameters(
    val inMs: Int,
    val delayMs: Int,
    val holdMs: Int,
    val outMs: Int,
    val periodMs: Int,
    val repeat: Boolean
) {
    val packed: ByteBuffer = ByteBuffer.allocateDirect(6 * Int.SIZE_BYTES).order(ByteOrder.nativeOrder()).apply {
        putInt(inMs).putInt(delayMs).putInt(holdMs).putInt(outMs).putInt(periodMs).putInt(if (repeat) 1 else 0)
        rewind()
    }
}
