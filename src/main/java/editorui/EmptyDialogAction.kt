package editorui

/**
 * The screen's no-op dialog button is the built app.camera.alert.EmptyDialogAction (one thing
 * under two names).
 */
typealias EmptyDialogAction = app.camera.alert.EmptyDialogAction
