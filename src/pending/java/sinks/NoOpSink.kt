package sinks

import dispatch.Sink

/**
 * A sink which does nothing with its target.
 */
class NoOpSink : Sink {
    override fun accept(target: Any) {
        // NO_OP
    }

    /**
     * All NoOpSink instances are equal and share hash 0, since they hold no state.
     */
    override fun equals(other: Any?): Boolean {
        return other is NoOpSink
    }

    override fun hashCode(): Int = 0
}
