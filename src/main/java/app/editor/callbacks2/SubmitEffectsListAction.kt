/*
 * Replaces the owner's font adapter contents with the given checkable typefaces through
 * submitList.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import app.effects.ui.CheckableData
import app.subtitle.TextOnVideoTypeface

internal class SubmitEffectsListAction(
  private val owner: VideoCaptionsV2BottomSheet,
) : (List<CheckableData<TextOnVideoTypeface>>) -> Unit {
  override fun invoke(fonts: List<CheckableData<TextOnVideoTypeface>>) {
    owner.fontAdapter.submitList(fonts)
  }
}
