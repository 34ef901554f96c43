package app.pip

/**
 * The effect player's listener that a CameraAREffectHandler keeps for its handler.
 */
class PlayerListener(val handler: CameraAREffectHandler)
