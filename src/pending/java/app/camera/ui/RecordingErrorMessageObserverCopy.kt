/*
 * Maps each pending recording error event to a user-facing text and shows it over the camera's
 * root layout. The event's content must be an Exception, which the when block matches by type in
 * order. The first match selects a string resource, and an unmatched exception shows its own
 * message, or a generic unknown-error text when that message is null.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import app.ui.binding.CameraBinding
import app.ui2.SingleEvent
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.cameraui.domain.BgEffectVideoException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import app.view.IconLoader
import com.misavia.learning.R
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Keeps the fragment for resolving strings and for reading the view model's maximum recording
 * duration.
 */
class RecordingErrorMessageObserverCopy<T>(
    private val binding: CameraBinding,
    private val fragment: CameraFragment,
) : Observer<T> {

    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()?.let { content ->
            val exception = content as Exception
            IconLoader.showMessage(binding.rootLayout,
                    when {
                        // UnknownHostException, raised when a host name cannot be resolved, maps
                        // to the network-unavailable text.
                        exception is UnknownHostException ->
                            fragment.getString(R.string.exception_msg_network_unavailable)

                        // Both unpacking failures and missing-effect failures show the
                        // mask-not-found text; MaskNotFoundException has its own text further
                        // down.
                        exception is UnpackFileException
                            || exception is EffectNotFoundException ->
                            fragment.getString(R.string.exception_msg_mask_is_not_found)

                        exception is NoSpaceLeftException ->
                            fragment.getString(R.string.exception_msg_no_space_left)

                        exception is MaskNotFoundException ->
                            fragment.getString(R.string.exception_msg_mask_is_not_available)

                        exception is EffectsServerException ->
                            fragment.getString(R.string.exception_msg_server_is_not_available)

                        exception is NoSpaceLeftException ->
                            fragment.getString(R.string.err_no_space_left)

                        // The maximum duration is converted to whole seconds before the Float
                        // conversion, so 29999 ms shows as 29.0.
                        exception is TakePhotoNoTimeException ->
                            fragment.getString(
                                R.string.err_no_time_left,
                                TimeUnit.MILLISECONDS.toSeconds(fragment.viewModel.maxRecordingDurationMs).toFloat()
                            )

                        exception is BgEffectVideoException ->
                            fragment.getString(R.string.background_effect_unsupported_video)

                        else ->
                            exception.message ?: fragment.getString(R.string.exception_msg_unknown_error)
                    }
                )
        }
    }
}
