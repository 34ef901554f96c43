package editorui

import app.editor.timeline.ObserverWrapper

/**
 * The screen's observer over a plain function is the built ObserverWrapper (one thing under two
 * names): each value goes to the function, and wrappers of one function compare equal.
 */
typealias LambdaObserver<T> = ObserverWrapper<T>
