/*
 * Runs video encoding on a dedicated worker thread through a message handler that reaches its
 * thread via getOwner. Message 1 drains the encoder once; if the drain fails, the listener is
 * marked failed and asked to finish, and the looper quits. Message 2 drains and closes the
 * encoder, marks video finished on the listener under its monitor, and then quits the looper. The
 * listener is expected to be a MuxerWrapper in both paths.
 */
package app.media3;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.core.ext.Logger;

import logging.LoggerHolder;

import java.util.concurrent.TimeUnit;

import worker.WeakHandler;

import worker.WorkerThread;

public final class VideoEncoderHandler extends WeakHandler<VideoEncoderHandler.VideoThread> {
    public static final int NO_MESSAGE = 0;

    public interface EncodeListener {
    }

    public VideoEncoderHandler(VideoThread owner) {
        super(owner);
    }

    @Override // worker.WeakHandler
    public final void handleMessage(Message msg) {
        boolean drain;
        VideoThread w = getOwner();
        // When getOwner returns null, the message is dropped without doing anything.
        if (w == null) {
            return;
        }
        boolean prepared = false;
        switch (msg.what) {
            case 1:
                // The drain mode is 3 on SDK levels above 34 and 2 otherwise.
                if (Build.VERSION.SDK_INT > 34) {
                    prepared = true;
                }
                VideoEncoder videoEncoder = w.muxer;
                if (prepared) {
                    drain = videoEncoder.drain(3);
                } else {
                    drain = videoEncoder.drain(2);
                }
                // A true result means the drain succeeded, so the thread stays alive for further
                // messages.
                if (drain) {
                    return;
                }
                EncodeListener listener = w.listener;
                if (listener != null) {
                    // The cast assumes the listener is a MuxerWrapper; any other EncodeListener
                    // implementation throws ClassCastException here.
                    MuxerWrapper muxerWrapper = (MuxerWrapper) listener;
                    Log.w("MediaEncoder", "Muxer. Video encoding failed!", null);
                    Logger logger = LoggerHolder.logger;
                    if (logger != null) {
                        logger.log("MediaEncoder", "Muxer. Video encoding failed!");
                    }
                    muxerWrapper.setFailed(true);
                    muxerWrapper.tryFinish();
                }
                w.quitLooper();
                return;
            case 2:
                // Both drains run in this order before close, because the encoder is not touched
                // again once it is closed.
                w.muxer.drain(3);
                w.muxer.drain(1);
                w.muxer.close();
                BaseMediaEncoder encoder = w.muxer;
                long elapsed = encoder.getLastPresentationTimeUs() - encoder.getFirstPresentationTimeUs();
                Math.round((TimeUnit.SECONDS.toMicros(1L) / 30L + elapsed) / 1000.0);
                EncodeListener finishedListener = w.listener;
                if (finishedListener != null) {
                    MuxerWrapper muxerWrapper2 = (MuxerWrapper) finishedListener;
                    // Holding the wrapper's monitor makes the finished flag and tryFinish a single
                    // step for other code synchronized on the same wrapper.
                    synchronized (muxerWrapper2) {
                        Log.d("MediaEncoder", "Muxer. Video encoding finished!");
                        Logger logger = LoggerHolder.logger;
                        if (logger != null) {
                            logger.log("MediaEncoder", "Muxer. Video encoding finished!");
                        }
                        muxerWrapper2.setVideoFinished(true);
                        muxerWrapper2.tryFinish();
                    }
                }
                w.quitLooper();
                return;
            default:
                // Only what values 1 and 2 are handled; any other value throws.
                throw new IllegalArgumentException("Unknown Message " + msg.what);
        }
    }

    /**
     * A worker thread named EncoderThreadVideo that owns the encoder and listener the handler
     * uses; each handler it creates points back to this thread.
     */
    public static final class VideoThread extends WorkerThread<VideoEncoderHandler> {
        public final EncodeListener listener;
        public final VideoEncoder muxer;

        public VideoThread(VideoEncoder videoEncoder, EncodeListener encodeListener) {
            super("EncoderThreadVideo");
            this.muxer = videoEncoder;
            this.listener = encodeListener;
        }

        @Override // worker.WorkerThread
        public final VideoEncoderHandler createHandler() {
            return new VideoEncoderHandler(this);
        }
    }
}
