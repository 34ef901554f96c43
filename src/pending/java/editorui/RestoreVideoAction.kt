package editorui

import app.editor.callbacks2.ApplyEffectNoResultAction

/**
 * The screen's undo of a clip change is the built ApplyEffectNoResultAction (one thing under two
 * names): the range as it was before goes back on the timeline and is selected.
 */
internal typealias RestoreVideoAction = ApplyEffectNoResultAction
