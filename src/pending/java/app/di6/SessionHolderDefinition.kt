package app.di6

import app.session.serialization.EditorSessionRepository

/**
 * EditorSessionRepository wraps the resolved editorSession.
 */
private val SessionHolderDefinition: v90.b_2.(s90.a_2) -> Any = {
    EditorSessionRepository(
        editorSession = get()
    )
}
