/*
 * Trims a decoded video to the span from startTimeMs to endTimeMs. Two callbacks built in the
 * constructor take decoder events, draw each kept frame with GL, and feed matching slices of
 * audioBuffer to the muxer. The frame callback drops frames before the start and flushes audio at
 * the first frame past the end. Otherwise it waits on the shared EncoderState, then draws and
 * stamps the frame. Output times are shifted so that the first kept frame lands at
 * audioStartOffset. The decoder field, and audioBuffer for audio, must be set before frames
 * arrive.
 */
package app.export4;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import app.background.Rational;
import app.core.ext.Logger;
import app.encoder.sync.EncoderState;
import app.gl2.GlUtils;
import app.gl2.SizeInfo;
import app.gl2.SurfaceOutput;
import app.logging.LoggerHolder;
import app.media3.AudioEncodeData;
import app.media3.AudioInput;
import app.media3.MuxerWrapper;
import app.media3.PacketSink;
import app.media5.RecordingParams;
import app.media5.SimpleAudioSamplesHolder;
import app.network.VideoDrawParams;
import app.timeline.DurationMs;
import app.timing.ParametersHolder;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.b0_2;
import com.fenriro.sdk.ve.media.j0_2;
import com.fenriro.sdk.ve.media.k0_2;
import com.fenriro.sdk.ve.media.m_2;

import video.blur.BlurRenderers;

import java.nio.ByteBuffer;

public final class VideoTrimWork {

    public final k0_2 session;
    /**
     * audioStartOffset is added to every video and audio timestamp written.
     */
    public final long audioStartOffset, startTimeMs, endTimeMs;
    public final Context context;
    public final Uri sourceUri;
    public final BlurRenderers renderers;
    public final VideoDrawParams outputSurface;
    public final EncoderState encoderState;
    public final PacketSink muxer;

    public final AudioInput audioTrack;
    public final SizeInfo viewport;

    /**
     * Stays null until the first frame at or after startTimeMs and is never reset; all output
     * times are measured from it.
     */
    public Long firstFrameTimeUs;
    public long lastFrameTimeUs;

    /**
     * Filled by decodeCallback.a and passed to b0_2 and to the renderers for every drawn frame.
     */
    public final int[] textureIds = new int[3];
    /**
     * Stays 30 until the decode callback's c reports the source rate.
     */
    public long frameRate = 30L;

    /**
     * Never allocated here. When it is null, audio is reported as encoded but no samples are
     * written.
     */
    public ByteBuffer audioBuffer;
    /**
     * Volatile so that a thread other than the frame-callback thread sees a failure.
     */
    public volatile boolean encodingFailed = false;
    /**
     * Every path in frameCallback dereferences this field, so it must be assigned before the first
     * frame arrives.
     */
    public j0_2 decoder;

    public VideoTrimWork(Context context, k0_2 session,
                         long audioStartOffset, long startTimeMs, long endTimeMs,
                         AudioEncodeData audioEncodeData, Uri sourceUri,
                         MuxerWrapper muxerWrapper, final SurfaceOutput outputSurface, EncoderState encoderState,
                         BlurRenderers renderers, final Size viewportSize, final Rotation rotation, VideoDrawParams videoDrawParams) {
        this.session = session;
        this.audioStartOffset = audioStartOffset;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.context = context;
        this.sourceUri = sourceUri;
        this.renderers = renderers;
        this.encoderState = encoderState;

        // Only the first audio source is used. It is null when there are none, which makes
        // writeAudioSample drop every sample.
        this.audioTrack = audioEncodeData.sources.isEmpty() ? null : audioEncodeData.sources.get(0);
        this.viewport = new SizeInfo(viewportSize.getWidth(), viewportSize.getHeight());
        // The field named outputSurface holds the VideoDrawParams. The SurfaceOutput parameter
        // with the same name is a different object, and frameCallback uses that one unqualified.
        this.outputSurface = videoDrawParams;

        this.muxer = audioEncodeData.sources.isEmpty() || muxerWrapper.audioSource == null ? null
                : muxerWrapper.audioSource.getSink();

        decodeCallback = new j0_2.a_2() {

            @Override
            public void onSeekPerformed(long time) {
                // noop
            }

            @Override
            public j0_2.a_2.a_3 b() {
                return new j0_2.a_2.a_3(VideoTrimWork.this.outputSurface, new Size(viewport.width, viewport.height));
            }

            @Override
            public void a(DecodeParams decodeParams) {
                decodeParams.a(rotation.getAngle());
                // Deletes the previous ids before generating new ones, so repeat calls don't pile
                // up textures; glDeleteTextures ignores the zero ids present on the first call.
                GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
                GlUtils.generateTextures(textureIds);
                b0_2.a(decodeParams, textureIds);
            }

            @Override
            public void c(DurationMs duration, int frameRate) {
                VideoTrimWork.this.frameRate = frameRate;
            }

        };

        frameCallback = new m_2.a_2() {

            // Byte offset into audioBuffer already handed out. It starts at 0 and only grows, so
            // no byte is written twice.
            public int audioPosition;

            @Override
            public void a(DecodeParams decodeParams, int outputBuffer, ByteBuffer byteBuffer, long presentationTimeUs, int bufferFlags) {
                // The value compared with startTimeMs and endTimeMs is the callback's
                // presentationTimeUs times 1000. The same value goes to writeAudio and
                // lastFrameTimeUs.
                final long presentationTimeMs = presentationTimeUs * 1000L;
                if (presentationTimeMs >= VideoTrimWork.this.startTimeMs && VideoTrimWork.this.firstFrameTimeUs == null) {
                    VideoTrimWork.this.firstFrameTimeUs = presentationTimeMs;
                }
                // Frames before the start release their buffer with no drawing and no audio.
                if (VideoTrimWork.this.firstFrameTimeUs == null) {
                    VideoTrimWork.this.decoder.c(outputBuffer);
                    return;
                }
                // Every later frame past the end also lands here. Repeat flushes find
                // audioPosition already at the target, so they write nothing and only report audio
                // as encoded.
                if (presentationTimeMs > VideoTrimWork.this.endTimeMs) {
                    writeAudio(VideoTrimWork.this.endTimeMs, false); // flush remaining audio
                    VideoTrimWork.this.decoder.a();
                    VideoTrimWork.this.decoder.c(outputBuffer);
                    return;
                }

                b0_2.b(decodeParams, byteBuffer, VideoTrimWork.this.textureIds);
                VideoTrimWork.this.decoder.c(outputBuffer);

                final EncoderState encoderState = VideoTrimWork.this.encoderState;
                // Once readyCount reaches 2, each frame waits until both pending flags from the
                // previous frame are cleared. Below 2, no throttling happens.
                if (encoderState.readyCount.get() >= 2) {
                    while (encoderState.videoPending || encoderState.audioPending) {
                        synchronized (encoderState.monitor) {
                            try {
                                // The 50 ms timeout makes the loop recheck the flags even if a
                                // notify is missed.
                                encoderState.monitor.wait(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restores the interrupt flag and drops this frame without drawing
                                // it.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }
                }
                // Raises both flags, so the next frame blocks until this frame's video and audio
                // have been handled.
                if (encoderState.readyCount.get() >= 2) {
                    encoderState.videoPending = true;
                    encoderState.audioPending = true;
                }

                // With no audio sources, audio is reported done at once so it never holds up the
                // next frame.
                if (audioEncodeData.sources.isEmpty()) {
                    encoderState.setAudioEncoded();
                } else {
                    writeAudio(presentationTimeMs, true);
                }
                VideoTrimWork.this.lastFrameTimeUs = presentationTimeMs;

                // Draws into framebuffer 0, the current surface's own, over the full viewport.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(VideoTrimWork.this.viewport.offsetX, VideoTrimWork.this.viewport.offsetY, VideoTrimWork.this.viewport.width, VideoTrimWork.this.viewport.height);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                final int format = decodeParams.l;
                // Format 1 selects the single-plane renderer; any other value selects the
                // multi-plane renderer with true as its flag.
                if (format == 1) {
                    VideoTrimWork.this.renderers.singlePlaneRenderer.draw(format, false, VideoTrimWork.this.textureIds, decodeParams.a, decodeParams.b);
                } else {
                    VideoTrimWork.this.renderers.multiPlaneRenderer.draw(format, true, VideoTrimWork.this.textureIds, decodeParams.a, decodeParams.b);
                }

                // Example: with the first frame at 5000, this frame at 5033 and an offset of 0,
                // the stamp is 33.
                outputSurface.setPresentationTime(presentationTimeMs - VideoTrimWork.this.firstFrameTimeUs + audioStartOffset);
                outputSurface.swapBuffers();
                try {
                    // Called after the swap. An IllegalStateException sets encodingFailed and
                    // makes the same decoder call used past the end.
                    muxerWrapper.notifyAvailable();
                } catch (IllegalStateException e) {
                    VideoTrimWork.this.encodingFailed = true;
                    VideoTrimWork.this.decoder.a();
                }
            }

            public final void writeAudio(long presentationTimeUs, boolean concatenateBuffers) {
                try {
                    // Per-frame writes move in 4096-byte steps. The end flush uses 4 bytes, so
                    // nearly all remaining audio goes out.
                    final int minWriteAudioBytes = concatenateBuffers ? 4096 : 4;
                    // If toSeconds yields 0.5, this gives 0.5 * 2 * 2 * 48000 = 96000, already a
                    // multiple of 4.
                    final int offsetTimeUs = (int) Math.round(ParametersHolder.toSeconds(presentationTimeUs - VideoTrimWork.this.firstFrameTimeUs) * 2.0 * 2.0 * 48000);
                    final int offsetTimeUsAligned = offsetTimeUs - offsetTimeUs % 4; // align to 4 bytes
                    // Continuing the example with 96000 and 4096: 96000 % 4096 = 1792, so 94208 -
                    // 4096 = 90112. With the 4-byte flush size the target is 95996.
                    final int offsetTimeUsAlignedAsBytes = offsetTimeUsAligned - offsetTimeUsAligned % minWriteAudioBytes - minWriteAudioBytes; // align to the write size, keeping one write back
                    final int availableBytes = Math.max(0, offsetTimeUsAlignedAsBytes) - audioPosition;
                    if (availableBytes > 0) {
                        if (VideoTrimWork.this.audioBuffer != null) {
                            int writePosition = audioPosition;
                            int writeAudioBytes = availableBytes;
                            // With 90112 bytes available from position 0, four 20480-byte chunks
                            // go out, ending at 81920, and 8192 bytes are left for the final
                            // write.
                            while (writeAudioBytes > 20480) {
                                final long timeUs = RecordingParams.samplesToDurationNanos(writePosition) + audioStartOffset;
                                // Positions the shared buffer and then slices it, so the chunk
                                // starts at writePosition. The limit is capped at what remains, so
                                // a chunk near the buffer's end comes out shorter.
                                VideoTrimWork.this.audioBuffer.position(writePosition);
                                final ByteBuffer writeBuffer = VideoTrimWork.this.audioBuffer.slice();
                                writeBuffer.limit(Math.min(20480, writeBuffer.capacity()));
                                writeAudioBytes -= 20480;
                                writePosition += 20480;
                                VideoTrimWork.this.writeAudioSample(timeUs, writeBuffer);
                            }
                            final long timeUs = RecordingParams.samplesToDurationNanos(writePosition) + audioStartOffset;
                            VideoTrimWork.this.audioBuffer.position(writePosition);
                            final ByteBuffer writeBuffer = VideoTrimWork.this.audioBuffer.slice();
                            writeBuffer.limit(Math.min(writeAudioBytes, writeBuffer.capacity()));
                            VideoTrimWork.this.writeAudioSample(timeUs, writeBuffer);
                        } else {
                            // The position still advances without a buffer, so later frames stay
                            // in step.
                            encoderState.setAudioEncoded();
                        }
                        // In the example audioPosition becomes 90112, so the next frame writes
                        // only bytes beyond it.
                        this.audioPosition = availableBytes + audioPosition;
                    } else {
                        encoderState.setAudioEncoded();
                    }
                } catch (Exception e) {
                    Log.e("VideoTrimWork", "Cannot process audio!", e);
                    final Logger logger = LoggerHolder.instance;
                    if (logger != null) {
                        logger.log("VideoTrimWork", "Cannot process audio!");
                    }
                    // write dummy data instead
                    final ByteBuffer retryBuffer = ByteBuffer.allocate(4);
                    VideoTrimWork.this.writeAudioSample(presentationTimeUs - VideoTrimWork.this.firstFrameTimeUs, retryBuffer);
                }
            }

        };
    }

    public final j0_2.a_2 decodeCallback;
    public final m_2.a_2 frameCallback;

    public final void writeAudioSample(long presentationTimeUs, ByteBuffer byteBuffer) {
        // Both values are null when there are no sources. If either is null, the sample is
        // dropped.
        if (this.muxer != null && this.audioTrack != null) {
            // Stamps the sample as a Rational over ParametersHolder.timeBase() and delivers it
            // under the audio track's uuid.
            final SimpleAudioSamplesHolder samplesHolder = new SimpleAudioSamplesHolder(new Rational(presentationTimeUs, ParametersHolder.timeBase()), byteBuffer);
            this.muxer.deliver(this.audioTrack.uuid, samplesHolder);
        }
    }

}
