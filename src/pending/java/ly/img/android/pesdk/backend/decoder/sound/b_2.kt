/*
 * Sends one dispatch call to one of five branches, chosen by the integer given at construction.
 * Branch 0 hands the whole call on, branches 1 to 3 cast the target and act on it, and any other
 * value registers the target as a CancelButton.
 */
package ly.img.android.pesdk.backend.decoder.sound

import app.editor.buttons.CancelButtonCallRegistry
import editorstate.EditorCallTable
import eventbus.CallContext
import eventbus.CallRegistry
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.a_2
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel
import ly.img.android.pesdk.ui.panels.z_2
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton

/**
 * Dispatches an event call to the handler selected by [a].
 */
class b_2(@JvmField val a: Int) : CallRegistry.CallHandler {

  /**
   * Every branch except 0 casts target without a check, so a target of any other type throws
   * ClassCastException.
   */
  override fun dispatch(callContext: CallContext, target: Any?, immediate: Boolean) {
    when (a) {
      0 -> {
        `$AudioCompositionPCMData_EventAccessor`.b(callContext, target, immediate)
      }
      1 -> {
        with(a_2.a) {
          (target as RoxAdjustOperation).flagAsDirty()
        }
      }
      2 -> {
        with(EditorCallTable.handlers) {
          val tc = callContext

          val editor = target as EditorActivity
          val settings = tc.get(LayerListSettings::class.java)

          // P(null) runs only when G() on the UiConfigMainMenu model returns false.
          if (!(editor.stateHandler.B0(UiConfigMainMenu::class)).G()) {
            settings.P(null)
          }
        }
      }
      3 -> {
        with(z_2.a) {
          val tc = callContext

          (target as LegacyObviLixOptionToolPanel).h(tc.get(HistoryState::class.java))
        }
      }
      else -> {
        // Any value of a other than 0 to 3, negatives included, lands here.
        val tc = callContext

        tc.register(30, target as CancelButton, CancelButtonCallRegistry.visibilityListener)
      }
    }
  }
}
