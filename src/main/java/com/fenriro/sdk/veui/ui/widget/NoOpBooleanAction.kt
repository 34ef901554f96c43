/*
 * Ignores its Boolean argument and returns Unit, so it can be passed as a Boolean callback
 * reference.
 */
package com.fenriro.sdk.veui.ui.widget

@Suppress("FunctionName")
internal fun NoOpBooleanAction(b: Boolean) = Unit
