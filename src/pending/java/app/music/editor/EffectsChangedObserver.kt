package app.music.editor

import androidx.lifecycle.Observer
import app.editor2.EditorAlertType
import app.ui2.SingleEvent
import java.lang.ref.WeakReference

/**
 * Reacts to SingleEvent<Boolean> values. Each event is consumed at most once, so a redelivered
 * value does not reopen the dialog or discard changes again.
 */
class EffectsChangedObserver<T>(
    private val fragment: ZenteToFragment
) : Observer<T> {

    override fun onChanged(value: T) {
        @Suppress("UNCHECKED_CAST")
        (value as SingleEvent<Boolean>?)?.getContentIfNotHandled()?.let {
            with(fragment.viewModel) {
                // Effects are compared only when the position and volume match their saved values.
                // Any difference there goes straight to the reset dialog.
                if (editor.position == volumeLevel &&
                    editor.volume == savedVolume
                ) {
                    // A size difference counts as a change. It also keeps zip from silently
                    // stopping at the shorter list.
                    var hasChanges = currentEffects.size != effectList.size
                    if (!hasChanges) {
                        hasChanges = currentEffects.zip(effectList)
                            .any { (current, initial) ->
                                with(current) {
                                    uuid != initial.uuid ||
                                            sourceUri != initial.sourceUri ||
                                            effectDurationMs != initial.effectDurationMs ||
                                            startOnSourceMs != initial.startOnSourceMs ||
                                            startOnTimelineMs != initial.startOnTimelineMs ||
                                            volume != initial.volume ||
                                            timelineIndex != initial.timelineIndex ||
                                            playUri != initial.playUri ||
                                            normalSpeedEffectDurationMs != initial.normalSpeedEffectDurationMs ||
                                            equalizerEffect != initial.equalizerEffect ||
                                            sourceTitle != initial.sourceTitle ||
                                            sourceDurationMs != initial.sourceDurationMs
                                }
                            }
                    }

                    // Nothing differs, so editor state is dropped without asking and no dialog is
                    // shown.
                    if (!hasChanges) {
                        fragment.discardEditorChanges()
                        return
                    }
                }

                dialogPresenter.show(
                    contextRef = WeakReference(fragment.requireContext()),
                    fragmentManager = fragment.childFragmentManager,
                    type = EditorAlertType.RESET_EFFECTS,
                    action = ResetEffectsAction(fragment),
                )
            }
        }
    }
}
