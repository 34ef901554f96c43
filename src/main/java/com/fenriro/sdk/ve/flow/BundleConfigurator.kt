package com.fenriro.sdk.ve.flow

import android.os.Bundle

/**
 * Applies the host's settings from the flow's extras bundle to the flow's editor config. The
 * activity calls it only under a licence that allows a custom config. Each key is named as the
 * EditorConfig field it sets, for the fields the flow reads itself (the gallery's media kinds and
 * count, a picture's duration in a slideshow); a missing key keeps the current value.
 */
class BundleConfigurator(private val viewModel: WelveFenViewModel) {

    fun apply(bundle: Bundle) {
        val config = viewModel.editorConfig
        viewModel.editorConfig = config.copy(
            gallerySupportsVideo = bundle.getBoolean("gallerySupportsVideo", config.gallerySupportsVideo),
            gallerySupportsImage = bundle.getBoolean("gallerySupportsImage", config.gallerySupportsImage),
            maxMediaSources = bundle.getInt("maxMediaSources", config.maxMediaSources),
            slideShowSourceVideoDurationMs = bundle.getLong(
                "slideShowSourceVideoDurationMs",
                config.slideShowSourceVideoDurationMs
            )
        )
    }
}
