/*
 * Player that shows one fixed GL texture in the CAMERA region. update() always returns the same
 * non-external frame with an identity texture matrix and the given size, isPlaying is always true
 * and there is no audio input. Playback, seeking and lifecycle calls do nothing, so
 * FrameRenderer's camera-only path never sees a null frame from it.
 */
package app.camera;

import android.util.Size;

import app.gl2.GlUtils;
import app.media3.AudioInput;
import app.media3.PacketSink;
import app.pictureinpicture.PictureInPictureDrawData;
import app.pictureinpicture.PictureInPictureSourceParams;
import app.pictureinpicture.Player;
import app.pip2.RegionKind;

import java.util.List;

public final class StaticImageSource implements Player {
    public final PictureInPictureDrawData frame;

    /**
     * The texture id is only stored; this class neither creates nor deletes it, and release()
     * leaves it untouched.
     */
    public StaticImageSource(int texture_id, Size imageSize) {
        frame = new PictureInPictureDrawData(
                texture_id, false, GlUtils.IDENTITY_MATRIX,
                imageSize.getWidth(), imageSize.getHeight());
    }

    @Override
    public RegionKind getType() {
        return RegionKind.CAMERA;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void setVolume(float v) {

    }

    @Override
    public void seekTo(long timeMs) {

    }

    @Override
    public void play() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void open(PacketSink player, long startOffsetMs) {

    }

    @Override
    public void setPlaylist(List<PictureInPictureSourceParams> videoParams) {

    }

    @Override
    public AudioInput getAudioInput() {
        return null;
    }

    @Override
    public PictureInPictureDrawData update() {
        return frame;
    }
}
