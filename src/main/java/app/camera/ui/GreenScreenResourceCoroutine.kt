package app.camera.ui

import android.net.Uri
import android.util.Log
import app.background.ImageLoader
import gallery.ImageSource2
import logging.LoggerHolder

/**
 * A picture picked in the gallery for the green screen (the gallery opens in that mode on pictures
 * only): it joins the green screen's resources and becomes the selected background.
 */
suspend fun CameraViewModel.addGreenScreenResource(
    uri: Uri,
    mediaSource: ImageLoader
) {
    val name = uri.lastPathSegment.orEmpty()
    val greenScreenResource = ImageSource2(uri, name, name, null)
    Log.d(
        "GreenScreenDialog",
        "Obtained green screen resource = $greenScreenResource"
    )
    LoggerHolder.logger?.log(
        "GreenScreenDialog",
        "Obtained green screen resource = $greenScreenResource"
    )
    // The holder's add selects it (its thumb is checked), so it is applied here rather than
    // through toggleSelection, which skips the item already selected.
    thumbsHolder.add(greenScreenResource)
    arEffectHandler.effectPlayerProvider.provide().applyImage(uri)
}
