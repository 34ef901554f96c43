/*
 * Base for fragments that pass a chosen ImageSource to a replaceable listener and offer an
 * overridable reset hook.
 */
package fragments

import androidx.fragment.app.Fragment
import customstickers.CustomStickerHost
import ly.img.android.pesdk.backend.decoder.ImageSource

abstract class BaseFragment: Fragment() {
    class NoOpSourceListener : CustomStickerHost {
        override fun onImageSelected(imageSource: ImageSource) {
            // do nothing
        }
    }

    /**
     * Starts as a no-op listener, so selections made before a host assigns its own are ignored.
     */
    var listener: CustomStickerHost = NoOpSourceListener()

    open fun onReset() {}
}
