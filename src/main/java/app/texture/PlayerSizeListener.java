/*
 * Reacts to player video size changes. It records the new size, resizes the SurfaceTexture's
 * default buffer to match, and rebuilds the drawing frame.
 */
package app.texture;

import android.util.Size;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public final class PlayerSizeListener implements Player.Listener {
    public final ExoPlayerPipSource.GlDrawBundle owner;

    public PlayerSizeListener(ExoPlayerPipSource.GlDrawBundle owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        ExoPlayerPipSource.GlDrawBundle bundle = owner;
        bundle.setFrameSize(new Size(videoSize.width, videoSize.height));
        // Producers such as the player size their queued buffers by this default, so it must
        // follow the video dimensions.
        bundle.getSurfaceTexture().setDefaultBufferSize(videoSize.width, videoSize.height);
        bundle.createFrame();
    }
}
