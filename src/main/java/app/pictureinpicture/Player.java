/*
 * Contract for a releasable picture-in-picture media source: open it on a packet sink at a
 * millisecond position, give it a playlist, control playback and volume, and call update() for
 * draw data.
 */
package app.pictureinpicture;

import app.media3.AudioInput;
import app.media3.PacketSink;
import app.media5.Releasable;
import app.pip2.RegionKind;

import java.util.List;

public interface Player extends Releasable {
    void open(PacketSink packetSink, long positionMs);

    void pause();

    void play();

    void prepare();

    boolean isPlaying();

    void seekTo(long positionMs);

    void setPlaylist(List<PictureInPictureSourceParams> list);

    void setVolume(float volume);

    void stop();

    PictureInPictureDrawData update();

    RegionKind getType();

    AudioInput getAudioInput();
}
