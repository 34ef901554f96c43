package app.camera.ui

import android.net.Uri
import android.util.Log
import app.background.ImageLoader
import logging.LoggerHolder

suspend fun CameraViewModel.addGreenScreenResource(
    uri: Uri,
    mediaSource: ImageLoader
) {
    val greenScreenResource = resourceSelector.fromUri(uri).let { it ->
        obtainGreenScreenResource(it, mediaSource)
    }
    Log.d(
        "GreenScreenDialog",
        "Obtained green screen resource = $greenScreenResource"
    )
    LoggerHolder.logger?.log(
        "GreenScreenDialog",
        "Obtained green screen resource = $greenScreenResource"
    )
    // Added before toggling, so it stays listed even if the toggle throws.
    mediaGallery.add(greenScreenResource)
    // Set before the toggle runs; this function never resets it.
    arEffectHandler.isBusy = true
    toggleGreenScreenResource(
        greenScreenResource,
        mediaSource
    )
}
