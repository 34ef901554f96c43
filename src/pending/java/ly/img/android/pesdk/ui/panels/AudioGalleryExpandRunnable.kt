package ly.img.android.pesdk.ui.panels

class AudioGalleryExpandRunnable(
    private val audioPanel: AudioGalleryToolPanel
) : Runnable {

    /**
     * Only forwards to updateExpansion(); nothing happens while expandView is null.
     */
    override fun run() {
        audioPanel.expandView?.updateExpansion()
    }
}
