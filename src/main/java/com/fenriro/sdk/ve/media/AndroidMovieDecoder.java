/*
 * Decodes the video track of a URI with FFmpegMediaExtractor feeding a MediaCodec, then either
 * renders each frame to a PlayerSurface's Surface or hands raw YUV output buffers to a
 * FrameDecoder's callback, depending on the target given to the constructor. getCurrentPosition
 * lazily opens the extractor and codec, reuses them on later calls, and runs runDecodeLoop on the
 * calling thread; it returns 1 when the loop ends and 2 on any setup or loop error. seekTo and
 * pause only set pendingSeekUs and stopRequested, volatile fields the loop polls on each pass, so
 * they reach a running decode at its next iteration. clear releases both handles.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import logging.LoggerHolder;
import app.media5.MediaUtils;
import app.core.ext.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Semaphore;

public final class AndroidMovieDecoder implements FormatDrawing, AudioDecoder {
    public final Context context;
    public final Uri uri;
    public final Surface outputSurface;
    public final PlayerSurface.FrameSync renderLock;
    public final PlayerSurface.PositionHolder presentationHolder;
    public final FormatDrawing.FormatDrawCallback frameListener;
    public final FrameDecoder.FrameCallback frameCallback;

    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public FFmpegMediaExtractor extractor;
    public MediaCodec codec;

    /**
     * Set by pause and cleared again at the start of getCurrentPosition.
     */
    public volatile boolean stopRequested;
    /**
     * Stays -1 until a frame is output; the seek check compares it with the target to decide
     * whether the extractor must reposition.
     */
    public volatile long lastPresentationTimeUs = -1L;
    /**
     * Time range of the media, read once when the extractor opens; its last value caps every seek
     * target.
     */
    public kotlin.ranges.LongRange playbackClock;
    /**
     * Must be sorted ascending for the binary searches in the seek check; while it is empty, every
     * pending seek repositions the extractor.
     */
    public List<Long> syncTimestamps = new ArrayList<>();
    /**
     * Single permit guarding pendingSeekUs between seekTo and the loop's seek handling.
     */
    public final Semaphore seekLock = new Semaphore(1);
    /**
     * -1 means no seek is pending.
     */
    public volatile long pendingSeekUs = -1L;
    /**
     * Built when the extractor opens and then updated in place on each output format change, so
     * listeners and frame callbacks all see the same object.
     */
    public DecodeParams decodeParams;

    /**
     * Only a PlayerSurface target supplies the surface, render lock and position holder, and only
     * a FrameDecoder supplies a frame callback; any other target leaves all four null, so decoded
     * buffers are released without being used.
     */
    public AndroidMovieDecoder(Context context, Uri uri, BaseFrameDecoder target, FormatDrawing.FormatDrawCallback frameListener) {
        this.codec = null;
        this.context = context;
        this.uri = uri;
        this.frameListener = frameListener;
        if (target instanceof PlayerSurface) {
            this.outputSurface = ((PlayerSurface) target).surface;
            this.renderLock = ((PlayerSurface) target).syncCallback;
            this.presentationHolder = ((PlayerSurface) target).position;
            this.frameCallback = null;
        } else if (target instanceof FrameDecoder) {
            this.outputSurface = null;
            this.frameCallback = ((FrameDecoder) target).callback;
            this.presentationHolder = null;
            this.renderLock = null;
        } else {
            this.outputSurface = null;
            this.frameCallback = null;
            this.presentationHolder = null;
            this.renderLock = null;
        }
    }

    @Override
    public final int getCurrentPosition() {
        // Clears an earlier pause so the loop can run again with the extractor and codec kept from
        // the previous call.
        this.stopRequested = false;
        MediaFormat format;
        if (this.extractor == null) {
            try {
                Uri source = this.uri;
                // Compares by reference against the shared empty Uri, so only that instance is
                // rejected here.
                if (source == Uri.EMPTY) {
                    throw new FileNotFoundException("Unable to read " + this.uri);
                }

                // Create extractor
                FFmpegMediaExtractor newExtractor = FFmpegMediaExtractor.Companion.open(this.context, source, true);
                this.extractor = newExtractor;
                // The field is assigned before this check; the catch below resets it to null, so a
                // later call retries opening.
                if (newExtractor == null) {
                    throw new IOException("Failed to instantiate extractor");
                }

                format = newExtractor.getTrackFormat();
                this.playbackClock = ExtractorCache.getTimeRange(this.uri, this.extractor);
                float frameRate;
                int framesPerSecond;
                // Falls back to 30 when the key is missing or getFrameRate returns -1; a rate such
                // as 29.97 is truncated to 29.
                if (format.containsKey("frame-rate") && (frameRate = MediaUtils.getFrameRate(format)) != -1.0F) {
                    framesPerSecond = (int) frameRate;
                } else {
                    framesPerSecond = 30;
                }
                this.frameListener.drainFrames(this.playbackClock, framesPerSecond);
                FormatDrawing.FormatDrawCallback.FormatDrawParams formatParams = this.frameListener.getDrawParams();
                this.decodeParams = new DecodeParams(format, formatParams.drawParams, formatParams.drawSize);
                // Sample times are loaded after DecodeParams is built; both must exist before the
                // loop runs its seek check.
                this.syncTimestamps = ExtractorCache.getSampleTimes(this.uri, this.extractor);
            } catch (IOException e) {
                Log.w("AndroidMovieDecoder", "Error while decoding video", e);
                Logger logger = LoggerHolder.logger;
                if (logger != null) {
                    logger.log("AndroidMovieDecoder", "Error while decoding video");
                }

                this.extractor = null;
                return 2;
            }
        }

        if (codec == null) {
            try {
                // The codec is created only once and reused while it stays non-null.
                MediaFormat trackFormat = this.extractor.getTrackFormat();
                String mime = trackFormat.getString("mime");
                codec = MediaCodec.createDecoderByType(mime);
                if (outputSurface == null) {
                    // Only buffer mode requests YUV420 semi-planar output, matching the color
                    // format DecodeParams assumes until the codec reports its own; surface mode
                    // leaves the format to the codec.
                    trackFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar); // YUV 420 semi-planar
                }
                this.codec.configure(trackFormat, outputSurface, null, 0);
                this.codec.start();
            } catch (IOException | MediaCodec.CodecException e) {
                Log.w("AndroidMovieDecoder", "Error while starting or configuring decoder", e);
                Logger logger = LoggerHolder.logger;
                if (logger != null) {
                    logger.log("AndroidMovieDecoder", "Error while starting or configuring decoder");
                }

                // A codec created before configure or start failed is released and nulled, so the
                // next call builds a fresh one.
                if (this.codec != null) {
                    this.codec.release();
                }
                this.codec = null;
                return 2;
            }
        }

        try {
            // Any exception from the loop, including from the render lock or a frame callback,
            // yields 2 while the extractor and codec stay open.
            runDecodeLoop(this.extractor, this.codec);
        } catch (Exception e) {
            Log.w("AndroidMovieDecoder", "Cannot extract decoding data!", e);
            Logger logger = LoggerHolder.logger;
            if (logger != null) {
                logger.log("AndroidMovieDecoder", "Cannot extract decoding data!");
            }
            return 2;
        }

        return 1;
    }

    @Override
    public final void setVolume(int volume) {
        // Treats the argument as a codec output buffer index and releases that buffer for
        // rendering; -1 is ignored, and nothing happens before the codec exists.
        if (volume == -1) return;

        MediaCodec currentCodec = this.codec;
        if (currentCodec != null) {
            currentCodec.releaseOutputBuffer(volume, true);
        }
    }

    @Override
    public final void clear() {
        // Each field is nulled only after its release returns; an exception is logged and
        // swallowed, and one thrown by the extractor release skips the codec step.
        try {
            FFmpegMediaExtractor currentExtractor = this.extractor;
            if (currentExtractor != null) {
                currentExtractor.release();
                this.extractor = null;
            }

            MediaCodec currentCodec = this.codec;
            if (currentCodec != null) {
                currentCodec.release();
                this.codec = null;
            }
        } catch (Exception e) {
            Log.e("AndroidMovieDecoder", "Error while releasing decoder", e);
            Logger logger = LoggerHolder.logger;
            if (logger != null) {
                logger.log("AndroidMovieDecoder", "Error while releasing decoder");
            }
        }

    }

    /**
     * Every dequeue uses a zero timeout, so each pass feeds at most one input buffer and drains at
     * most one output buffer without blocking; the loop spins until the end-of-stream output flag
     * arrives or a pause is seen.
     */
    public final void runDecodeLoop(FFmpegMediaExtractor extractor, MediaCodec codec) throws InterruptedException, BrokenBarrierException {
        boolean decoderFullyRead = false;
        boolean outputEof = false;

        // The main decode loop: after reading all input, each pass through the loop will
        // set or release the next available output buffer ripe for rendering.
        while (!outputEof) {
            // Returns normally, so getCurrentPosition reports 1 after a pause as well.
            if (stopRequested) return;
            long seekTime = pendingSeekUs;
            // The volatile field is read without the lock first, so the semaphore is taken only
            // when a seek is pending.
            if (seekTime != -1L) {
                seekLock.acquireUninterruptibly();
                try {
                    // Clamps to the end of the media, e.g. a request for 12 s on a 10 s clip seeks
                    // to 10 s.
                    long target = Math.min(pendingSeekUs, this.playbackClock.getLast());
                    // Seek only when the target lies outside the segment of the last shown frame
                    boolean needsSeek;
                    // binarySearch gives the same negative insertion value for two times between
                    // the same pair of sample times, so a forward jump inside one segment keeps
                    // decoding. With times [0, 2000000, 4000000], last 2500000 and target 3500000
                    // both give -3, so there is no seek; target 4500000 gives -4, so it seeks.
                    if (this.lastPresentationTimeUs >= target || this.syncTimestamps.isEmpty() || Collections.binarySearch(this.syncTimestamps, target) != Collections.binarySearch(this.syncTimestamps, this.lastPresentationTimeUs)) {
                        needsSeek = true;
                    } else {
                        needsSeek = false;
                    }

                    if (needsSeek) {
                        extractor.seekTo(target);
                        // Flushing drops buffers queued before the jump, and clearing
                        // decoderFullyRead resumes input even after an earlier end of stream.
                        this.codec.flush();
                        decoderFullyRead = false;
                    }

                    // The listener receives the requested time, not the clamped target, and is
                    // notified even when no seek was needed.
                    this.frameListener.onSeekPerformed(this.pendingSeekUs);
                    this.pendingSeekUs = -1L;
                } finally {
                    seekLock.release();
                }
            }

            // First feed the decoder it's input data, until we run out of data (in which case the inputIndex returned will be negative)
            if (!decoderFullyRead) {
                int inputIndex = codec.dequeueInputBuffer(0L);
                if (inputIndex >= 0) {
                    // fill inputBuf with valid input data
                    ByteBuffer inputBuf = codec.getInputBuffer(inputIndex);
                    if (inputBuf != null) {
                        // A negative length means the extractor has no more samples; flag 4 is
                        // MediaCodec's end-of-stream flag.
                        int readLength = extractor.readSamples(inputBuf);
                        if (readLength < 0) {
                            // The input data was all passed to the decoder
                            decoderFullyRead = true;
                            // So now queue END_OF_STREAM to the input buffer, and inform the decoder that there will be nothing else in the stream
                            codec.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
                        } else {
                            // Pass current buffer to the decoder to be processed
                            codec.queueInputBuffer(inputIndex, 0, readLength, extractor.getSampleTime(), 0);
                            // Advance extractor to the next buffer of input data
                            extractor.advance();
                        }
                    }


                }
            }

            // Now attempt to take the next filled output buffer.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
            // -2 is MediaCodec's output-format-changed code; other negative codes fall through and
            // the loop simply tries again.
            if (outIndex == -2) {
                // The output format has changed, so we reset our assumptions about the incoming frame size etc.
                MediaFormat outFormat = codec.getOutputFormat();
                DecodeParams decodeParams = this.decodeParams;

                // Stride and slice height are read before width and height so the max calls below
                // use the new values, e.g. width 1080 with stride 1088 gives bufferWidth 1088.
                if (outFormat.containsKey("stride")) {
                    decodeParams.stride = outFormat.getInteger("stride");
                }

                if (outFormat.containsKey("slice-height")) {
                    decodeParams.sliceHeight = outFormat.getInteger("slice-height");
                }

                if (outFormat.containsKey("width")) {
                    decodeParams.bufferWidth = Math.max(decodeParams.stride, outFormat.getInteger("width"));
                }

                if (outFormat.containsKey("height")) {
                    decodeParams.bufferHeight = Math.max(decodeParams.sliceHeight, outFormat.getInteger("height"));
                }

                if (outFormat.containsKey("color-format")) {
                    decodeParams.colorFormat = outFormat.getInteger("color-format");
                }

                if (outFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    decodeParams.baseRotation = outFormat.getInteger(MediaFormat.KEY_ROTATION);
                }

                // YUV 4:2:0 uses 12 bits per pixel, e.g. 1088 x 1920 gives 3133440 bytes; buffer
                // mode skips frames smaller than this.
                decodeParams.bufferSize = (decodeParams.bufferWidth * decodeParams.bufferHeight * 3) / 2;
                decodeParams.updateMatrices();

                boolean rotated = decodeParams.getRotation() == 90 || decodeParams.getRotation() == 270;

                int requiredWidth = rotated ? decodeParams.bufferWidth : decodeParams.bufferHeight;
                int sampleSize = 1;
                do {
                    sampleSize *= 2;
                } while (requiredWidth / sampleSize > 320);

                // The listener gets the same object that was just updated in place.
                frameListener.applyDecodeParams(this.decodeParams);
            } else if (outIndex >= 0) {
                // The buffer may carry the end-of-stream flag.
                outputEof = (bufferInfo.flags & 4) != 0;

                // Empty buffers, such as one carrying only the end-of-stream flag, are released
                // without drawing.
                boolean drawFrame = bufferInfo.size != 0;

                if (this.outputSurface != null) {
                    if (drawFrame) {
                        // The timestamp is published to the position holder before the frame is
                        // released to the surface, and await after the release holds this thread
                        // until renderLock lets it continue.
                        renderLock.lock();
                        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                        presentationHolder.timestampUs = lastPresentationTimeUs;
                        codec.releaseOutputBuffer(outIndex, true);
                        renderLock.await();
                    } else {
                        codec.releaseOutputBuffer(outIndex, false);
                    }
                } else {
                    try {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outIndex);
                        if (drawFrame && outputBuffer != null) {

                            // A buffer passed to onFrame is not released here, so it stays held
                            // until something releases its index; buffers shorter than bufferSize
                            // are dropped unrendered.
                            if (frameCallback != null && outputBuffer.remaining() >= decodeParams.bufferSize) {
                                frameCallback.onFrame(decodeParams, outIndex, outputBuffer, bufferInfo.presentationTimeUs, bufferInfo.flags);
                            } else {
                                codec.releaseOutputBuffer(outIndex, false);
                            }
                            // The timestamp advances even for dropped frames, so seek checks still
                            // track decode progress.
                            lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                        } else {
                            codec.releaseOutputBuffer(outIndex, drawFrame);
                        }
                    } catch (Exception e) {
                        Log.e("AndroidMovieDecoder", "Cannot decode video buffer!", e);
                        Logger logger = LoggerHolder.logger;
                        if (logger != null) {
                            logger.log("AndroidMovieDecoder", "Cannot decode video buffer!");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void seekTo(long timeUs) {
        // Only records the target; a later call overwrites an earlier pending one, and it takes
        // effect at the loop's next pass or the next getCurrentPosition run.
        seekLock.acquireUninterruptibly();
        this.pendingSeekUs = timeUs;
        seekLock.release();
    }

    @Override
    public final void pause() {
        // The loop returns at the top of its next pass; the extractor and codec stay open for
        // resuming.
        this.stopRequested = true;
    }
}
