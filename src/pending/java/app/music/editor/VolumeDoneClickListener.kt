/*
 * On done, tells the callback the track list was updated, then calls j0 on the fragment.
 */
package app.music.editor

import android.view.View

class VolumeDoneClickListener(
    private val fragment: EditVolumeFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.callback?.onTrackListUpdated()
        fragment.j0()
    }
}
