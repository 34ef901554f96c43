/*
 * Pushes each new track list to the timeline. It sets the music adapter's showAll to true only
 * when the list is non-empty, then refilters the adapter.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Наблюдатель списка треков.
 */
internal class TrackListObserver(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment
) : (List<EditorMusicEffect>) -> Unit {
    
    override fun invoke(trackList: List<EditorMusicEffect>) {
        binding.videoTimeline.setEffectTracks(trackList)
        val adapter = fragment.musicAdapter
        adapter.showAll = trackList.isNotEmpty()
        adapter.applyFilter()
    }
}
