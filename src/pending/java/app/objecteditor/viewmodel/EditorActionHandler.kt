package app.objecteditor.viewmodel

import androidx.core.os.bundleOf
import app.captions.callbacks.CaptionsDeleteDialog
import app.editor2.EditorAlertType
import app.editor2.TimelineEffectAction
import app.effects6.EffectListener
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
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
                // Acts only when emitOpenEvent returns true. Playback pauses and the board hides
                // before the listener is called with a null old effect.
                if (fragment.viewModel.emitOpenEvent()) {
                    fragment.viewModel.setPlayState(false, false)
                    fragment.setBoardVisible(false)
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.c_2::class, null)
                }
            }

            is ObjectEditorItem.StickerItem -> {
                // Same gate as the text branch, but the board stays visible.
                if (fragment.viewModel.emitOpenEvent()) {
                    fragment.viewModel.setPlayState(false, false)
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.b_2::class, null)
                }
            }

            is ObjectEditorItem.StyleItem -> {
                val timeline = fragment.binding.videoTimeline
                timeline.x.forceFinished(true)
                timeline.y = true

                (fragment.viewModel.selectedEffect.value as? ObjectEffect.c_2)?.let {
                    fragment.viewModel.let { vm ->
                        val timeFrom = it.l
                        val timeTo = it.l + it.m
                        val timePos = (vm.positionLiveData.value ?: 0).toLong()
                        // Both bounds are inclusive. With l = 2000 and m = 500, a position of 2600
                        // seeks back to 2000, and a null position counts as 0.
                        if (timePos < timeFrom || timePos > timeTo) {
                            vm.seekTo(timeFrom.toInt())
                        }

                        // Both values are set before the sheet is created below.
                        vm.selectedTextEffect = it
                        vm.selectTextStyleForTime(it.q.o)
                    }
                }

                // The sheet's peek and max heights come from the fragment's board and timeline
                // insets.
                TextStyleBottomSheet().apply {
                    arguments = bundleOf(
                        "PEEK_HEIGHT" to fragment.boardBottomInset,
                        "MAX_HEIGHT" to fragment.timelineTopInset,
                    )
                }.h0(fragment.requireActivity().supportFragmentManager, "TextStyleBottomSheet")
            }

            is ObjectEditorItem.EditItem -> {
                // Only a selected c_2 is handled. No selection, or any other effect type, does
                // nothing.
                fragment.viewModel.selectedEffect.value?.let { effect ->
                    when (effect) {
                        is ObjectEffect.c_2 -> {
                            val clazz = ObjectEffect.c_2::class

                            fragment.viewModel.setPlayState(false, false)

                            // Effects matching a_2.b re-send the current effects list and open the
                            // captions sheet. Others hide the board and go to the listener as the
                            // effect being replaced.
                            if (com.fenriro.sdk.veui.domain.effects.a_2.b(effect)) {
                                fragment.viewModel.onEffectsAdded(fragment.viewModel.effects)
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
                        com.fenriro.sdk.veui.domain.effects.a_2.b(it)
                    } == true
                ) {
                    // Caption is already present
                    fragment.viewModel.playCaptions(false)
                    // Caption playback stops first. EditorEnableAction receives the user's answer
                    // to the dialog.
                    viewModel.dialogPresenter.show(
                        contextRef = WeakReference(fragment.requireContext()),
                        fragmentManager = fragment.childFragmentManager,
                        alertType = EditorAlertType.CREATE_NEW_CAPTIONS,
                        onUserAction = EditorEnableAction(fragment),
                    )
                } else {
                    // With no captions yet, they restart enabled and the sheet opens without
                    // asking.
                    fragment.viewModel.restartCaptions(isEnabled = true)
                    fragment.showCaptionsSheet()
                }
            }

            is ObjectEditorItem.DeleteItem -> {
                // Does nothing when no effect is selected. Effects matching a_2.b go through a
                // confirmation dialog, and others are deleted at once.
                fragment.viewModel.selectedEffect.value?.let {
                    if (com.fenriro.sdk.veui.domain.effects.a_2.b(it)) {
                        CaptionsDeleteDialog().h0(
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
