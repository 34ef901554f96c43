package app.state.events

/**
 * Hears the events that one layer's settings raise (for example
 * "ImageStickerLayerSettings.SpriteLayer.POSITION"), as the layer drawing them needs.
 */
interface LayerStateListener {
    fun onStateChangeEvent(event: String)
}
