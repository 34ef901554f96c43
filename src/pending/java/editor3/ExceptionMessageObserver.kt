/*
 * Shows a one-time message on the editor's parent view for each unhandled exception event. The
 * text is chosen by checks in order: the check that selects the network-unavailable text, then
 * unpack or effect-not-found, disk space, mask-not-found and server errors. Anything else shows
 * the exception's own message, or the unknown-error text if that message is null.
 */
package editor3

import androidx.lifecycle.Observer
import app.view.IconLoader
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.misavia.learning.R

class ExceptionMessageObserver<T>(
    private val fragment: EditorFragment
) : Observer<SingleEvent<Exception?>> {

    override fun onChanged(message: SingleEvent<Exception?>?) {

        // A null event, or content that was already handled, shows nothing.
        message
            ?.getContentIfNotHandled()
            ?.let { exception ->

                IconLoader.showMessage(
                    fragment.binding.editorParentView,
                    fragment.run {

                        // This check runs before the type checks, so an exception it accepts gets
                        // the network text even if it is also one of the types below.
                        if (androidx.activity.r.k(exception)) {

                            getString(R.string.exception_msg_network_unavailable)

                        } else if (exception is UnpackFileException || exception is EffectNotFoundException) {

                            getString(R.string.exception_msg_mask_is_not_found)

                        } else if (exception is NotEnoughDiskSpaceException) {

                            getString(R.string.exception_msg_no_space_left)

                        } else if (exception is MaskNotFoundException) {

                            getString(R.string.exception_msg_mask_is_not_available)

                        } else if (exception is EffectsServerException) {

                            getString(R.string.exception_msg_server_is_not_available)

                        } else {

                            exception.message ?: getString(R.string.exception_msg_unknown_error)

                        }

                    }
                )

            }

    }

}
