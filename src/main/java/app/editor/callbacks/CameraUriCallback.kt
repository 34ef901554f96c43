/*
 * Takes a nullable URI, records it as the camera state's output URI, and then runs exactly one of
 * the two handlers.
 */
package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.CameraState

/**
 * Callback implementation that stores URI and invokes appropriate handler.
 */
class CameraUriCallback(
    val cameraState: CameraState,
    onNoUri: () -> Unit,
    onUri: () -> Unit
) : (Uri?) -> Unit {

    val onNoUri: () -> Unit = onNoUri
    val onUri: () -> Unit = onUri

                override fun invoke(uri: Uri?) {

                // The URI is stored first, even when it is null, so whichever handler runs already
                // sees the new outputUri.
                cameraState.outputUri = uri

                        val call = if (uri == null) onNoUri else onUri

                        call()
                    }
            }
