/*
 * Creates an ExoPlayerPipSource from the context alone, leaving the EGL core unused.
 */
package app.texture

import android.content.Context
import app.gl2.EglCore
import app.pictureinpicture.PlayerFactory

class PipSourceFactory : PlayerFactory {
    override fun createPlayer(context: Context, egl: EglCore): ExoPlayerPipSource {
        return ExoPlayerPipSource(context)
    }
}
