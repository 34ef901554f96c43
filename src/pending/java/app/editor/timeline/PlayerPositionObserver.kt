/*
 * Observer that sends each player position to the trimmer view while the view model reports the
 * trimmer visible, and to the timeline view otherwise.
 */
package app.editor.timeline

class PlayerPositionObserver(
    private val fragment: VideoTrimmerFragment) : Function1<Long, Unit>{
    override fun invoke(playerPosition: Long) {
        if(fragment.viewModel.isTrimmerVisible) {
            fragment.binding.trimmerView.setPlayerPosition(playerPosition)
        } else {
            fragment.binding.timelineView.setPlayerPosition(playerPosition)
        }
    }
}
