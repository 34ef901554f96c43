/*
 * Base for drawing export video frames into a MediaEncoder session. A caller passes output times
 * to encodeFrame, which maps each one onto source video time, asks the subclass to draw, stamps
 * and swaps the encoder surface, and tells the muxer that a frame is ready. Subclasses supply
 * configure, drawFrame and release. Creating an instance registers it as the session's error
 * listener, so encoding and muxer failures come back through onError.
 */
package app.export2;

import android.util.Log;
import android.util.Size;

import app.core.ext.Logger;
import app.effects7.GLEffectsDrawer;
import app.export.ExportParams;
import app.export4.ErrorListener;
import app.gl2.RenderTarget;
import app.gl2.SizeInfo;
import app.media3.MuxerWrapper;
import app.params.ParametersHolder;
import app.video.resolution.Dimensions;
import logging.LoggerHolder;

public abstract class VideoEncoder implements ErrorListener {

    public final int streamId;
    public final long startTimeUs;
    public final GLEffectsDrawer source;
    public final MediaEncoder session;
    /**
     * Both arrays are indexed by whole second of output: entry i gives the source start time and
     * the speed for that second, so frameRates needs an entry for every index of timestamps.
     */
    public final long[] timestamps;
    public final float[] frameRates;
    public final SizeInfo surfaceSize;
    public int frameIndex;

    public VideoEncoder(
            ExportParams exportParams,
            int streamId,
            long startTimeUs,
            GLEffectsDrawer source,
            MediaEncoder session,
            long[] timestamps,
            float[] frameRates) {
        this.streamId = streamId;
        this.startTimeUs = startTimeUs;
        this.source = source;
        this.session = session;
        this.timestamps = timestamps;
        this.frameRates = frameRates;
        Size size = exportParams.getSize();
        surfaceSize = new SizeInfo(size.getWidth(), size.getHeight());
        session.listener = this;
    }

  public abstract void configure(ProgressReporter progressReporter);

    public final void encodeFrame(long presentationTimeUs) {
        // Example: 2,500,000 us gives second 2 and a remainder of 500,000, and with a frame rate
        // entry of 2.0 that adds 250,000 us to timestamps[2]. Times past the last second return
        // early and are not counted as a frame.
        int frameRateIndex = (int) (presentationTimeUs / 1000000);
        long[] timestamps = this.timestamps;
        if (frameRateIndex >= timestamps.length) {
            return;
        }
        long videoTimeUs = timestamps[frameRateIndex] + (long) (1.0 / this.frameRates[frameRateIndex]
                * (long) ((int) (presentationTimeUs % 1000000)));
        long modifiedTimeUs = this.startTimeUs + videoTimeUs;

        Dimensions args = new Dimensions(streamId, frameRateIndex);
        float presentationTimes = (float) ParametersHolder.toSeconds(modifiedTimeUs);
        session.surfaceEncoder.makeCurrent();
        drawFrame(source, presentationTimes, args, surfaceSize);
        MuxerWrapper muxer = session.muxer;
        RenderTarget drawingSurface = session.surfaceEncoder;
        drawingSurface.setPresentationTime(modifiedTimeUs);
        drawingSurface.swapBuffers();
        try {
            muxer.notifyAvailable();
        } catch (IllegalStateException e) {
            Log.w("MediaEncoder", "Muxer. Video encoding failed!", null);
            Logger logger = LoggerHolder.logger;
            if (logger != null) {
              logger.log("MediaEncoder", "Muxer. Video encoding failed!");
            }
            // On failure the muxer is flagged and stopped before the listener hears the error, and
            // frameIndex still advances.
            muxer.setFailed(true);
            muxer.stopRecording();
            ErrorListener listener = session.listener;
            if (listener != null) {
              listener.onError(e);
            }
        }
        ++frameIndex;
    }

    public abstract void drawFrame(GLEffectsDrawer source, float presentationTime, Dimensions dims, SizeInfo surfaceSize);

    public abstract void release();
}
