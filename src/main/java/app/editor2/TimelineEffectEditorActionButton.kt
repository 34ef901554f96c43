/*
 * Pairs a timeline effect action with whether its button is enabled.
 */
package app.editor2

data class TimelineEffectEditorActionButton(
    val action: TimelineEffectAction,
    val isEnabled: Boolean,
)
