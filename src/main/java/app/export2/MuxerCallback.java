/*
 * Receives the muxer's completion results for one MediaEncoder, passing successes to an outer
 * callback and errors to the encoder's current error listener.
 */
package app.export2;

import app.dispatch.DownloadCallback;
import app.export4.ErrorListener;
import app.media3.AudioEncodeData;

import java.io.File;

public final class MuxerCallback implements DownloadCallback {

    public final MediaEncoder encoder;
    public final AudioEncodeData outputInfo;
    public final DownloadCallback listener;

    public MuxerCallback(MediaEncoder encoder, AudioEncodeData outputInfo, DownloadCallback listener) {
        this.encoder = encoder;
        this.outputInfo = outputInfo;
        this.listener = listener;
    }

    @Override
    public final void onResult(File file, long params, Exception error) {
        MediaEncoder encoder = this.encoder;
        if (error == null) {
            // Success is forwarded only for the file whose path matches the extra audio source
            // URI; results for other files are dropped.
            if (file.getAbsolutePath().equals(outputInfo.getExtraAudioSourceUri().getPath())) {
                listener.onResult(file, params, null);
            }
        } else {
            // Once finishAudio has cleared this listener, errors are ignored.
            ErrorListener errorListener = encoder.listener;
            if (errorListener != null) {
                errorListener.onError(error);
            }
        }
    }
}
