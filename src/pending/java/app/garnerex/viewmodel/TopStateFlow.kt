/*
 * Maps a flow of screen stacks to a flow of their top ScreenState, emitting null for an empty
 * stack, with Mapper converting each stack as it arrives.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Stack

class TopStateFlow(
    private val upstream: Flow<Stack<ScreenState>>
) : Flow<ScreenState?> {

    override suspend fun collect(collector: FlowCollector<ScreenState?>) {
        upstream.collect(Mapper(collector))
    }

    class Mapper(private val downstream: FlowCollector<ScreenState?>) : FlowCollector<Stack<ScreenState>> {
        override suspend fun emit(value: Stack<ScreenState>) {
            // peek on an empty Stack throws, hence the isEmpty check.
            val top = if (value.isEmpty()) null else value.peek()
            downstream.emit(top)
        }
    }
}
