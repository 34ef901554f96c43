/*
 * Binds a thumbnail by having the given camera fragment show a new HandsFreeFragment dialog; the
 * TitledImageView argument itself is never read.
 */
package app.camera.settings

import android.os.Bundle
import app.camera.ui.CameraFragment
import app.camera.ui.HandsFreeFragment
import app.pip.ThumbnailBinder
import com.fenriro.sdk.core.ui.widget.TitledImageView

internal class TitledImageClickListener : ThumbnailBinder {
    init {
        Bundle()
    }
    override fun bindThumbnail(handler: CameraFragment, thumbnail: TitledImageView ) {
        handler.showHandsFreeDialog(HandsFreeFragment())
    }

}
