package app.music.editor

import app.binding.TimelineEffectEditorBinding

/**
 * Наблюдатель списка треков.
 */
class TrackListObserver(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment
) : (List<app.zenteto.TimelineTrack>) -> Unit {
    
    override fun invoke(trackList: List<app.zenteto.TimelineTrack>) {
        binding.videoTimeline.submitTracks(trackList)
        val adapter = fragment.musicAdapter
        // showAll is true only when there is at least one track. applyFilter then runs with the
        // new flag.
        adapter.showAll = trackList.isNotEmpty()
        adapter.applyFilter()
    }
}
