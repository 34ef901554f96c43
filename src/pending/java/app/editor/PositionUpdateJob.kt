/*
 * Polls an ExoAudioPlayer every 33 ms, about 30 times a second, by posting a PositionTick through
 * player.post. When pendingRange is set and the position has reached range.last, each tick calls d
 * with range.first. It reports only changed positions, on the main dispatcher.
 */
package app.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PositionUpdateJob(
    private val player: ExoAudioPlayer,
) {
    /**
     * Suspends until the scope is no longer active. Cancellation also interrupts the delay, which
     * ends the loop.
     */
    suspend fun startUpdateJob(scope: CoroutineScope) {
        while (scope.isActive) {
            player.post(PositionTick(player, scope))
            delay(POSITION_POLL_INTERVAL_MS)
        }
    }

    private class PositionTick(
        private val player: ExoAudioPlayer,
        private val scope: CoroutineScope,
    ) : Function0<Unit> {

        override fun invoke() {
            // Does nothing while the wrapped player is null.
            val p = player.player ?: return

            player.pendingRange?.let { range ->
                if (p.currentPosition >= range.last) {
                    p.d(range.first)
                } else {
                    p.currentPosition
                }
            }

            // Notify only when the position differs from the last reported one.
            if (player.lastPosition != p.currentPosition) {
                player.lastPosition = p.currentPosition
                player.onPositionChanged?.let { onPositionChanged ->
                    scope.launch(Dispatchers.Main) {
                        notifyPositionChanged(
                            onPositionChanged,
                            p
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val POSITION_POLL_INTERVAL_MS = 33L
    }
}
