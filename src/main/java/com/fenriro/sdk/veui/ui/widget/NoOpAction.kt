/*
 * Does nothing and returns Unit, so it can be passed as a no-argument callback reference.
 */
package com.fenriro.sdk.veui.ui.widget

@Suppress("FunctionName")
internal fun NoOpAction() = Unit
