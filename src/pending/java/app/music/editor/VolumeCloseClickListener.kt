/*
 * On close, sends the volume to the callback as temporary, or null when unavailable, then calls j0
 * on the fragment.
 */
package app.music.editor

import android.view.View

class VolumeCloseClickListener(
    private val fragment: EditVolumeFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.callback?.setVoiceVolume(
            volume = if (fragment.isAvailable()) fragment.volume else null,
            isTemporal = true
        )
        fragment.j0()
    }
}
