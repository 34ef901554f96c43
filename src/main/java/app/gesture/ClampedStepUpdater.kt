package app.gesture

import kotlin.jvm.internal.Ref

/**
 * Gives each transition icon its elevation: the current value, raised by one step first when the
 * icon overlaps the one before it, so overlapping icons stack in order.
 */
class ClampedStepUpdater(private val value: Ref.FloatRef, private val step: Float) : (Boolean) -> Float {
    override fun invoke(overlapsPrevious: Boolean): Float {
        if (overlapsPrevious) value.element += step
        return value.element
    }
}
