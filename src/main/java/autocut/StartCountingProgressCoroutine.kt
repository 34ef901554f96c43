package autocut

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Emits simulated progress from 0 to 100, one step every 150 ms
suspend fun FlowCollector<Int>.startCountingProgress() {
    // Inclusive range, so 101 values are emitted over about 15 seconds.
    for (i in 0..100) {
        emit(i)
        delay(150)
    }
}
