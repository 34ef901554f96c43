package ly.img.android.pesdk.ui.panels

class AudioGalleryCollapseRunnable(
    private val audioPanel: AudioGalleryToolPanel
) : Runnable {

    /**
     * Only forwards to animateClose(); nothing happens while expandView is null.
     */
    override fun run() {
        audioPanel.expandView?.animateClose()
    }
}
