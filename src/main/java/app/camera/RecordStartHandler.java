/*
 * Handles messages for RecordStartThread. Code 0 quits the looper. Code 1 builds a MuxerWrapper
 * over a RecordSession's frame sink and clips, prepares and starts it, then posts code 17 with the
 * session to the camera handler; any exception goes to the session's error handler as code 7.
 * Unknown codes throw, and without an owner the message is logged and dropped.
 */
package app.camera;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import app.core.ext.Logger;
import app.media3.AudioEncodeData;
import app.media3.AudioEncoderFactory;
import app.media3.MuxerWrapper;
import logging.LoggerHolder;
import worker.WeakHandler;

public final class RecordStartHandler extends WeakHandler<RecordStartThread> {
    public RecordStartHandler(RecordStartThread player) {
        super(player);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        final RecordStartThread player = getOwner();
        if (player != null) {
            final int what = inputMessage.what;
            switch (what) {
                case 0: {
                    player.quitLooper();
                    return;
                }
                case 1: {
                    var input = (RecordSession) inputMessage.obj;
                    // Cleared before setup, so a cancel flag set before this message ran is
                    // discarded.
                    input.cancelled = false;
                    try {
                        var encoderFactory = new AudioEncoderFactory(input.clips);
                        input.recorder = new MuxerWrapper(input.frameSink, encoderFactory,
                                input.path, new AudioEncodeData(Uri.EMPTY, input.clips),
                                null, null, input.speed, null, input.size, input.mirror);
                        // prepare runs before startRecording. If either throws, recorder stays
                        // assigned and code 17 is not sent.
                        input.recorder.prepare();
                        input.recorder.startRecording();
                        // Sent only after recording has started, carrying the same session object.
                        input.camera.sendMessage(input.camera.obtainMessage(17, input));
                    } catch (Exception e) {
                        // Catches any Exception, including one from the MuxerWrapper constructor;
                        // Errors propagate.
                        input.errorHandler.sendMessage(input.errorHandler.obtainMessage(7, e));
                    }
                    break;
                }
                default:
                    throw new RuntimeException("unknown message " + inputMessage.what);
            }
        } else {
            Log.e("RecordStartHandler", "NO camera thread!", null);
            Logger sink = LoggerHolder.logger;
            if (sink != null) {
                sink.log("RecordStartHandler", "NO camera thread!");
            }
        }
    }
}
