package editorui

import app.editor.callbacks2.ApplyEffectAction

/**
 * The screen's redo of a clip change is the built ApplyEffectAction (one thing under two names):
 * the changed range goes on the timeline, is selected, and the duration listeners hear of it.
 */
internal typealias UpdateVideoAction = ApplyEffectAction
