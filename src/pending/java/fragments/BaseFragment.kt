package fragments

import androidx.fragment.app.Fragment
import ly.img.android.pesdk.backend.decoder.ImageSource

abstract class BaseFragment: Fragment() {
    class NoOpSourceListener : SourceListener {
        override fun onSource(source: ImageSource) {
            // do nothing
        }
    }

    /**
     * Defaults to a listener that ignores sources, so it is never null.
     */
    var listener: SourceListener = NoOpSourceListener()

    open fun onReset() {}
}
