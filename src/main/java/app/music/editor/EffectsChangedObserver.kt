package app.music.editor

import androidx.lifecycle.Observer
import app.editor2.EditorAlertType
import app.ui2.SingleEvent
import java.lang.ref.WeakReference

/**
 * Reacts to SingleEvent<Boolean> values. Each event is consumed at most once, so a redelivered
 * value does not reopen the dialog or discard changes again.
 */
internal class EffectsChangedObserver(
    private val fragment: ZenteToFragment
) : Observer<SingleEvent<Boolean>> {

    override fun onChanged(value: SingleEvent<Boolean>) {
        value.getContentIfNotHandled()?.let {
            with(fragment.viewModel) {
                // Effects are compared only when the video and music volumes match their values on
                // entry. Any difference there goes straight to the reset dialog.
                if (playerSettings.getPosition() == originalVolume &&
                    playerSettings.getVolume() == savedVolume
                ) {
                    // The effects now against those on entry (currentEffects). A size difference
                    // counts as a change. It also keeps zip from silently stopping at the shorter
                    // list.
                    var hasChanges = effects().size != currentEffects.size
                    if (!hasChanges) {
                        hasChanges = effects().zip(currentEffects)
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
                        fragment.closeEditor()
                        return
                    }
                }

                // Only the positive button resets; the others keep the editor open.
                dialogPresenter.show(
                    WeakReference(fragment.requireContext()),
                    fragment.childFragmentManager,
                    EditorAlertType.RESET_EFFECTS,
                    false,
                    ResetEffectsAction(fragment),
                    {},
                    {},
                )
            }
        }
    }
}
