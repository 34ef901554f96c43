/*
 * Sends the position to the view model's channel, suspending until it is accepted.
 */
package app.effects6

suspend fun setVideoPosition(viewModel: TimelineBaseViewModel<*>, position: Int) {
    viewModel.positionChannel.send(position)
}
