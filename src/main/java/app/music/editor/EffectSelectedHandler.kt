/*
 * Called with the newly selected effect, or null. It marks the effect on the timeline and sets
 * which actions the fragment's music adapter shows, based on the track type the view model reports
 * for that effect.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding
import app.zenteto.ZenteToAction
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Обработчик "Эффект выбран".
 */
internal class EffectSelectedHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment
) : (EditorMusicEffect?) -> Unit {

    override fun invoke(effect: EditorMusicEffect?) {
        binding.videoTimeline.setSelectedEffect(effect)
        val adapter = fragment.musicAdapter
        // Video effects get Effects, Edit and Delete. Audio and voice-over get Edit and Delete.
        // Null or any other type clears the actions.
        val selected = when (fragment.viewModel.getTrackTypeByEffect(effect)) {
            EffectsTrackType.VideoEffects -> listOf(
                ZenteToAction.EffectsAction(),
                ZenteToAction.EditAction(),
                ZenteToAction.DeleteAction()
            )

            EffectsTrackType.Audio,
            EffectsTrackType.VoiceOver -> listOf(
                ZenteToAction.EditAction(),
                ZenteToAction.DeleteAction()
            )

            else -> emptyList()
        }
        adapter.setSelectedItems(selected)
    }
}
