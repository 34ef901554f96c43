/*
 * Callback that sends a Close event only while the all-tracks content is shown, and returns true
 * in every case.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ContentData

internal class PlaybackStopCheck(private val viewModel: GarneRexViewModel) : () -> Boolean {

  override fun invoke(): Boolean {
    val viewModel = viewModel
    val viewState = viewModel.stateLive.value
    if (viewState?.content is ContentData.AllTracks) {
      viewModel.uiEvents.send(BrowserEvent.Close)
    }
    return true
  }
}
