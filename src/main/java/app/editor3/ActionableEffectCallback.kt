package app.editor3

/**
 * What hears the taps on an effect tile of the timeline editor's effect lists: the adapter
 * (app/effects6/EffectsAdapter2) hands it to each tile's view. Nothing calls a member of it.
 */
interface ActionableEffectCallback
