/*
 * Suspends while it collects actionChannel, debounced at 200L, into a ContentStateCollector.
 */
package app.garnerex.viewmodel

import flowops.debounce

internal suspend fun GarneRexViewModel.garneRexLoadCoroutine() {
  actionChannel.debounce(200L).collect(ContentStateCollector(this))
}
