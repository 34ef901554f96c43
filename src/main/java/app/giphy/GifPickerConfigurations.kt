/*
 * Settings for the GIF picker: Giphy key, rating, and picker mode.
 */
package app.giphy

data class GifPickerConfigurations(
    val giphyApiKey: String = "<-- Paste Giphy key here to load gif images -->",
    val giphyRating: String = "",
    val mode: GifPickerMode = GifPickerMode.DefaultMode
)
