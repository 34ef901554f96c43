package app.di6

import app.giphy.GifPickerConfigurations

/**
 * Builds GifPickerConfigurations with no arguments, so it needs nothing else from the container.
 */
private val DefaultConfigDefinition: v90.b_2.(s90.a_2) -> Any = {
    GifPickerConfigurations()
}
