package app.editor3

import com.fenriro.sdk.core.effects.Effect

/**
 * What hears the presses on an effect tile of the timeline editor's effect lists: the adapter
 * (app/effects6/EffectsAdapter2) hands it to each tile's view, whose touch listener
 * ([EffectTouchListener]) tells it when the tile is pressed and when it is let go.
 */
interface ActionableEffectCallback {
    /** The tile is pressed: its effect is applied from here on, while the tile is held. */
    fun onEffectPressed(effect: Effect)

    /** The tile is let go (or its touch is taken by the list's scroll): the effect ends here. */
    fun onEffectReleased(effect: Effect)
}
