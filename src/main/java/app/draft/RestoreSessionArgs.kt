package app.draft

import app.ui2.InsetsFragment
import app.video.resolution.ScreenType
import java.util.Stack

/**
 * Groups a session stack, a restore flag and the entry screen type.
 */
data class RestoreSessionArgs(
    val session: Stack<InsetsFragment>,
    val forceRestore: Boolean,
    val entryPoint: ScreenType
)
