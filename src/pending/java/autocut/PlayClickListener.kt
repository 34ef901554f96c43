/*
 * Binds one track to a row's click area and forwards each click to the adapter's onItemClick.
 */
package autocut

import android.view.View

class PlayClickListener(
    val adapter: AutoCutMusicAdapter,
    val track: AutoCutTrackState,
) : View.OnClickListener {

    override fun onClick(view: View) = adapter.onItemClick(track)
}
