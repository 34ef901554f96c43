/*
 * Pushes every ScreenState from stateFlow, null included, into viewModel.stateLive for as long as
 * collectState runs.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(
    private val stateFlow: Flow<ScreenState?>,
    private val viewModel: GarneRexViewModel
) {

    suspend fun collectState() {
        stateFlow.collect(Forwarder(viewModel))
    }

    class Forwarder(private val viewModel: GarneRexViewModel) : FlowCollector<ScreenState?> {
        override suspend fun emit(value: ScreenState?) {
            // postValue delivers on the main thread, and if several values arrive before it runs,
            // only the last reaches observers.
            viewModel.stateLive.postValue(value)
        }
    }
}
