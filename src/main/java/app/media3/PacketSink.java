/*
 * Receives audio sample holders, each tagged with its input's ParcelUuid.
 */
package app.media3;

import android.os.ParcelUuid;

import app.media5.SimpleAudioSamplesHolder;

public interface PacketSink {
    void deliver(ParcelUuid parcelUuid, SimpleAudioSamplesHolder simpleAudioSamplesHolder);
}
