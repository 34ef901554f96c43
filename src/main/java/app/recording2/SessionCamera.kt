package app.recording2

import app.session2.Session
import java.util.Stack

/**
 * The camera's recording sessions, as the drafts restore them.
 */
interface SessionCamera {

    /**
     * The sessions of the current draft, the latest on top; the editor's V2 flag decides whether
     * its final state is included.
     */
    fun getLastSession(supportsRefactorV2: Boolean): Stack<Session>
}
