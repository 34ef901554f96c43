/*
 * Observer that passes each playlist's videos and transitions to the fragment's timeline view
 * through z.
 */
package app.editor.timeline

import app.editor.VideoPlaylist

class TimelineRangeObserver(private val fragment : VideoTrimmerFragment) : Function1<VideoPlaylist, Unit>{

override fun invoke(playlist: VideoPlaylist){
fragment.binding.timelineView.z(playlist.videos, playlist.transitions)
}
}
