/*
 * Creates an ExoPlayer-backed picture-in-picture source for the given context and EGL core.
 */
package app.pictureinpicture;

import android.content.Context;
import app.gl2.EglCore;
import app.texture.ExoPlayerPipSource;

public interface PlayerFactory {
    ExoPlayerPipSource createPlayer(Context context, EglCore eglCore);
}
