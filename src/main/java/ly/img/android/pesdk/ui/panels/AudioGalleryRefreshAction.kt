/*
 * Clears the panel's audio selection, then asks every AudioPanelFragment other than the one this
 * action was built with to refresh its track state.
 */
package ly.img.android.pesdk.ui.panels

import customaudio.AudioPanelFragment

class AudioGalleryRefreshAction(
    private val audioPanel: AudioGalleryToolPanel,
    private val audioFragment: AudioPanelFragment
) : Function0<Unit> {

    override fun invoke() {
        audioPanel.clearAudioSelection()
        audioPanel.supportFragmentManager.fragments.forEach {
            if (it is AudioPanelFragment && it != audioFragment) {
                it.refreshTrackState()
            }
        }
    }
}
