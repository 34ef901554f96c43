/*
 * Captures one decoded frame as a Bitmap for a FrameExtractor. Each decoded frame is tested
 * against the extractor's target position. A frame that qualifies has its YUV planes uploaded and
 * is rendered through the extractor's pipeline into the offscreen surface. Its pixels are then
 * read back, flipped vertically into extractor.frame, and the decoder is paused.
 */
package app.export4;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.FrameDecoder;
import com.fenriro.sdk.ve.media.PlaybackControl;
import com.fenriro.sdk.ve.media.YuvTextureUploader;

import app.video.resolution.Dimensions;

import app.params.ParametersHolder;

import java.nio.ByteBuffer;

import app.gl2.OffscreenSurface;
import app.gl2.RenderTarget;
import app.gl2.SizeInfo;

public final class FrameCaptureCallback implements FrameDecoder.FrameCallback {
    public final FrameExtractor this$0;
    public final RenderTarget val$frameSink;

    public FrameCaptureCallback(FrameExtractor extractor, OffscreenSurface offscreenSurface) {
        this.this$0 = extractor;
        this.val$frameSink = offscreenSurface;
    }

    @Override
    public void onFrame(DecodeParams params, int track, ByteBuffer yPlane, long presentationTime, int colorFormat) {
        // Multiplying by 1000 turns the microsecond presentation time into nanoseconds, the unit
        // of position and FRAME_INTERVAL_NS.
        long timeNs = 1000L * presentationTime;
        FrameExtractor extractor = this.this$0;

        long targetTime = extractor.position;
        PlaybackControl decoder = extractor.decoder;
        // Accepts a frame at or past the target, and also one that arrives less than one frame
        // interval early, so a target between two frames still yields a capture.
        if (timeNs >= targetTime || Math.abs(timeNs - targetTime) < FrameExtractor.FRAME_INTERVAL_NS) {
            float pts = (float) ParametersHolder.toSeconds(timeNs);
            // The second argument is the time in milliseconds, e.g. 1,500,000,000 ns gives 1500.
            Dimensions dimensions = new Dimensions(0, (int) (timeNs / 1000000L));
            Size size = extractor.size;
            SizeInfo scissorRegion = new SizeInfo(size.getWidth(), size.getHeight());

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            YuvTextureUploader.uploadPlanes(params, yPlane, extractor.textures);

            extractor.pipeline.drawWithBuffer(pts, params, extractor.textures, yPlane, dimensions, scissorRegion, 0, false);
            this.val$frameSink.swapBuffers();

            // Four bytes per pixel, matching the ARGB_8888 bitmap the buffer is copied into.
            ByteBuffer buffer = ByteBuffer.wrap(new byte[size.getWidth() * size.getHeight() * 4]);
            // glReadPixels returns rows starting from the bottom of the framebuffer, which is why
            // the bitmap is mirrored vertically below.
            GLES20.glReadPixels(0, 0, size.getWidth(), size.getHeight(), 6408, 5121, buffer);
            Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);

            Matrix matrix = new Matrix();
            // Scaling y by -1 about the centre row turns the image upside down in place, e.g. for
            // height 720 the pivot is row 360.
            matrix.postScale(1, -1, size.getWidth() / 2, size.getHeight() / 2);
            extractor.frame = Bitmap.createBitmap(bitmap, 0, 0, size.getWidth(), size.getHeight(), matrix, true);
            bitmap.recycle();
            // Pausing after the capture stops further decoded frames from replacing
            // extractor.frame.
            decoder.pause();

        }

        // Runs for every frame, accepted or not, passing the track number to setVolume.
        decoder.setVolume(track);
    }
}
