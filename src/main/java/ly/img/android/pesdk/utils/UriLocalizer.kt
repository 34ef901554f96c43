package ly.img.android.pesdk.utils

import android.net.Uri
import core.AppContext
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import java.io.File

object UriLocalizer {

    /**
     * Takes a [Uri] and copies the content it references to a local temporary file.
     * The return value is a new [Uri] pointing to that local file. If the given [uri] is a
     * local file already, it gets returned as is without copying.
     * If the given [uri] can be queried through the content resolver, it is returned as is as well,
     * possibly running into trouble later when accessing it.
     * The entire copying is wrapped in [ProgressState.notifyLoadingStart] and
     * [ProgressState.notifyLoadingFinish], which send `ProgressState.LOADING_[START|FINISH]`,
     * so can be hooked into if consumers want to show some loading dialogue.
     */
    @JvmStatic
    fun toLocalUri(stateHandler: StateHandler, uri: Uri): Uri {
        val progressState = stateHandler.getStateModel(ProgressState::class.java)
        var localUri = uri

        // If we already have an accessible file, don't bother copying
        if ((uri.scheme == "content" && canQuery(uri)) || uri.scheme == "file") {
            return localUri
        }
        // Only the caller that flips the flag from false sends the start event, so a load already
        // in progress gets no second start.
        progressState.notifyLoadingStart()
        try {
            // Only copy if the content resolver can't query the uri
            if (!canQuery(uri)) {
                val destFile = File.createTempFile("uriCache", ".tmp")
                AppContext.context.contentResolver.openInputStream(uri)!!.use { input -> destFile.outputStream().use { input.copyTo(it) } }
                // The copy is deleted only at normal VM exit, not when the caller is done with the
                // returned Uri.
                destFile.deleteOnExit()
                localUri = Uri.fromFile(destFile)
            }
        } finally {
            // Runs even when the copy throws, and only while the flag is still set, so one reset
            // sends one finish event.
            progressState.notifyLoadingFinish()
        }

        return localUri
    }

    private fun canQuery(uri: Uri): Boolean =
        AppContext.context.contentResolver.query(uri, null, null, null, null)?.use { true } ?: false

}
