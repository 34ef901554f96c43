package animation3

import androidx.lifecycle.ViewModel
import app.gallery.VideoPlayer

/**
 * The preview's view model: the player of a video preview, and the gallery's lock, which the
 * preview opens when it goes.
 */
class ExportViewModel(videoPlayer: VideoPlayer, albumSource: AlbumSource) : ViewModel() {
    val playback: VideoPlayer = videoPlayer
    val state: AlbumSource = albumSource
}
