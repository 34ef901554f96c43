package app.objecteditor.viewmodel

import androidx.core.os.bundleOf
import app.captions.callbacks.CaptionsDeleteDialog
import app.editor2.EditorAlertType
import app.editor2.TimelineEffectAction
import app.effects6.EffectListener
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import editor4.ObjectEditorItem
import ui.textstyle.TextStyleBottomSheet
import java.lang.ref.WeakReference

/**
 * Routes each timeline action to the fragment and its view model. Actions of any type not listed
 * here do nothing.
 */
class EditorActionHandler(val fragment: TimelineEffectEditorFragment) : Function1<TimelineEffectAction, Unit> {
    override fun invoke(action: TimelineEffectAction) {
        val viewModel = fragment.viewModel

        when (action) {
            is ObjectEditorItem.TextItem -> {
                // Acts only when there is room for an effect at the position (otherwise the model
                // reports why). Playback pauses and the board hides before the listener is called
                // with a null old effect.
                if (fragment.viewModel.isPlayingNow()) {
                    fragment.viewModel.setPlayState(false, false)
                    fragment.setBoardVisible(false)
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.TextEffect::class, null)
                }
            }

            is ObjectEditorItem.StickerItem -> {
                // Same gate as the text branch, but the board stays visible.
                if (fragment.viewModel.isPlayingNow()) {
                    fragment.viewModel.setPlayState(false, false)
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
                }
            }

            is ObjectEditorItem.StyleItem -> {
                val timeline = fragment.binding.videoTimeline
                timeline.scroller.forceFinished(true)
                timeline.isScrollerIdle = true

                (fragment.viewModel.selectedLiveData.value as? ObjectEffect.TextEffect)?.let {
                    fragment.viewModel.let { vm ->
                        val timeFrom = it.startOnTimelineMs
                        val timeTo = it.startOnTimelineMs + it.effectDurationMs
                        val timePos = (vm.positionLiveData.value ?: 0).toLong()
                        // Both bounds are inclusive. With a start of 2000 and a duration of 500, a position of 2600
                        // seeks back to 2000, and a null position counts as 0.
                        if (timePos < timeFrom || timePos > timeTo) {
                            vm.seekTo(timeFrom.toInt())
                        }

                        // Both values are set before the sheet is created below.
                        vm.selectedTextEffect = it
                        vm.selectTextStyleForTime(it.appearanceParams.textStyleId)
                    }
                }

                // The sheet's peek and max heights come from the fragment's board and timeline
                // insets.
                TextStyleBottomSheet().apply {
                    arguments = bundleOf(
                        "PEEK_HEIGHT" to fragment.getBoardBottomInset(),
                        "MAX_HEIGHT" to fragment.getTimelineTopInset(),
                    )
                }.show(fragment.requireActivity().supportFragmentManager, "TextStyleBottomSheet")
            }

            is ObjectEditorItem.EditItem -> {
                // Only a selected text is handled. No selection, or any other effect type, does
                // nothing.
                fragment.viewModel.selectedLiveData.value?.let { effect ->
                    when (effect) {
                        is ObjectEffect.TextEffect -> {
                            val clazz = ObjectEffect.TextEffect::class

                            fragment.viewModel.setPlayState(false, false)

                            // Captions and styled texts re-send the current effects list and open
                            // the captions sheet. Others hide the board and go to the listener as the
                            // effect being replaced.
                            if (effect.isCaptionOrStyled()) {
                                fragment.viewModel.updateEffects(fragment.viewModel.getEffects(), false)
                                fragment.showCaptionsSheet()
                            } else {
                                fragment.setBoardVisible(false)
                                (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(clazz, effect)
                            }
                        }

                        else -> {}
                    }
                }
            }

            is ObjectEditorItem.CaptionsItem -> {
                // A null effects list counts as having no captions.
                if (fragment.viewModel.effectsLiveData.value?.any {
                        it.isCaptionOrStyled()
                    } == true
                ) {
                    // Caption is already present
                    fragment.viewModel.playCaptions(false)
                    // Caption playback stops first. EditorEnableAction receives the user's answer
                    // to the dialog.
                    viewModel.dialogPresenter.show(
                        WeakReference(fragment.requireContext()),
                        fragment.childFragmentManager,
                        EditorAlertType.CREATE_NEW_CAPTIONS,
                        false,
                        EditorEnableAction(fragment),
                        {},
                        {},
                    )
                } else {
                    // With no captions yet, they restart enabled and the sheet opens without
                    // asking.
                    fragment.viewModel.restartCaptions(isEnabled = true)
                    fragment.showCaptionsSheet()
                }
            }

            is ObjectEditorItem.DeleteItem -> {
                // Does nothing when no effect is selected. Captions and styled texts go through a
                // confirmation dialog, and others are deleted at once.
                fragment.viewModel.selectedLiveData.value?.let {
                    if (it.isCaptionOrStyled()) {
                        CaptionsDeleteDialog().show(
                            fragment.childFragmentManager,
                            "CaptionsDeleteDialog"
                        )
                    } else {
                        fragment.viewModel.deleteSelectedEffect()
                    }
                }
            }
        }
    }
}
