package ly.img.android.pesdk.ui.panels

class AudioGalleryExpandRunnable(
    private val audioPanel: AudioGalleryToolPanel
) : Runnable {

    /**
     * Only forwards to animateOpen(); nothing happens while expandView is null.
     */
    override fun run() {
        audioPanel.expandView?.animateOpen()
    }
}
