/*
 * Runs one of three deferred actions chosen by kind, casting target to the type that branch
 * expects: a profileinstaller call with a new ProfileInstallExecutor, the action Indexed(0) on a
 * ScreenViewModel, or a popup refresh on a MubertTrackLoader.
 */
package tasks

import actions.ScreenAction
import android.content.Context
import music.MubertTrackLoader
import screens.ScreenViewModel

class DeferredTask(val target: Any, val kind: Int) : Runnable {

  private fun MubertTrackLoader.updatePopupDeferred() {
    val isShowingTallarelTrackLoader = popup.isPopupShowing
    updatePopup(isShowingTallarelTrackLoader)
    // This is stored only after updatePopup, so during that call lastPopupShowing still holds the
    // previous value.
    lastPopupShowing = isShowingTallarelTrackLoader
  }

  override fun run() {
    when (kind) {
      0 -> androidx.profileinstaller.c_2.b(
        target as Context,
        ProfileInstallExecutor(),
        androidx.profileinstaller.c_2.a,
        false
      )

      1 -> (target as ScreenViewModel).onAction(ScreenAction.Indexed(0))

      else -> (target as MubertTrackLoader).updatePopupDeferred()
    }
  }
}
