/*
 * Bundles a screen stack, a force-restore flag and an entry-point screen type.
 */
package app.draft

import ui.Screen
import app.video.resolution.ScreenType
import java.util.Stack

data class RestoreSessionArgs(
    val session: Stack<Screen>,
    val forceRestore: Boolean,
    val entryPoint: ScreenType
)
