/*
 * Sets up one export encoding session: a muxer that writes to the destination path, and an EGL
 * surface over the muxer's video encoder input so that GL drawing feeds the encoder. The
 * constructor must finish before any frame is drawn, since it starts recording and makes the
 * encoder surface current. VideoEncoder puts itself in listener to receive errors. finishAudio
 * ends the session by dropping that listener, waiting for the audio thread, then stopping the
 * muxer and waiting for it to finish.
 */
package app.export2;

import android.media.MediaFormat;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import app.core.ext.Logger;
import app.dispatch.DownloadCallback;
import app.export.ExportParams;
import app.export4.ErrorListener;
import app.gl2.EglCore;
import app.gl2.SurfaceOutput;
import app.media3.AudioEncodeData;
import app.media3.MuxerWrapper;
import app.media3.WorkerThread;

import java.io.IOException;

import logging.LoggerHolder;

/**
 * Holds all info needed for encoding.
 */
public final class MediaEncoder {

    public final MuxerWrapper muxer;
    public final SurfaceOutput surfaceEncoder;
    public ErrorListener listener;

    public MediaEncoder(
            String destPath,
            ExportAudioFactory audioFactory,
            AudioEncodeData audioEncodeData,
            EglCore eglCore,
            MediaFormat mediaFormat,
            ExportParams exportParams,
            DownloadCallback listener)
    throws Exception {
        MuxerCallback callback = new MuxerCallback(this, audioEncodeData, listener);
        MuxerWrapper muxerWrapper;
        try {
            Long startTimeUs = 0L;
            Size size = exportParams.getSize();
            boolean useHevcIfPossible = exportParams.getUseHevcIfPossible();
            muxerWrapper = new MuxerWrapper(callback, audioFactory, destPath, audioEncodeData, null, startTimeUs, 1.0f, mediaFormat, size, useHevcIfPossible);
            muxerWrapper.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            eglCore.release();
            throw new IOException();
        }
        this.muxer = muxerWrapper;

        Surface inputSurface;
        synchronized (this.muxer) {
            inputSurface = this.muxer.getVideoEncoder().getSurface();
        }
        surfaceEncoder = new SurfaceOutput(eglCore, inputSurface, true);
        // Recording starts only once the encoder surface exists, and makeCurrent then sends later
        // GL calls on this thread to that surface.
        this.muxer.startRecording();
        surfaceEncoder.makeCurrent();
    }

    public final void finishAudio() {
        listener = null;
        MuxerWrapper muxer = this.muxer;
        Log.d("MediaEncoder", "Muxer. Wait for finishing audio");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("MediaEncoder", "Muxer. Wait for finishing audio");
        }
        WorkerThread audioThread = muxer.audioSource;
        if (audioThread != null) {
            audioThread.join();
        }
        muxer.stopRecording();
        muxer.waitForFinish();
    }
}
