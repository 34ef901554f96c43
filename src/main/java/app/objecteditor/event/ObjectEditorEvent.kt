package app.objecteditor.event

/**
 * What the object editor tells its screen once it has restored the effects.
 */
sealed class ObjectEditorEvent {

    /**
     * No restored effect is of the class the editor opened for, so the screen opens that class's
     * editor (or the captions sheet) at once.
     */
    object NoEffects : ObjectEditorEvent()
}
