package ly.img.android.pesdk.backend.model.state

import android.widget.ImageView
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import java.lang.ref.WeakReference

/**
 * What the editor keeps of the views that show image sources while they are on screen.
 */
class ProviderState : ImglyState() {

    val imageSourceRegistry = ImageSourceRegistry()

    /** The image views that show a source now, each held weakly. */
    class ImageSourceRegistry {
        private val views = ArrayList<WeakReference<ImageView>>()

        @Synchronized
        fun register(view: ImageView) {
            views.removeAll { it.get() == null || it.get() === view }
            views.add(WeakReference(view))
        }

        /** Drops the view; with clearContent it also stops showing its image. */
        @Synchronized
        fun unregister(view: ImageView, clearContent: Boolean) {
            views.removeAll { it.get() == null || it.get() === view }
            if (clearContent) {
                view.setImageDrawable(null)
            }
        }
    }
}
