/*
 * Maps a requested PlayState onto the panel's audio player as play, pause or stop.
 */
package ly.img.android.pesdk.ui.panels

import customaudio.AudioPanelFragment.PlayState

class AudioPlayStateHandler(
    private val audioPanel: AudioGalleryToolPanel
) : Function1<PlayState, Unit> {

    override fun invoke(playState: PlayState) {
        // Without a loaded audio source the request is ignored, so nothing reaches an empty
        // player.
        if (audioPanel.audioSourcePlayer.audioSource != null) {
            audioPanel.audioSourcePlayer.let {
                when (playState) {
                    PlayState.PLAY -> it.play()
                    PlayState.PAUSED -> it.pause()
                    PlayState.STOPPED -> it.stop()
                }
            }
        }
    }
}
