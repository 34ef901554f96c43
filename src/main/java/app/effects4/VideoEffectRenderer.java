/*
 * Draws frames from a FrameSource as a looping sequence and picks the frame from the render time
 * and the per-frame durations. The constructor sums those durations and allocates an empty texture
 * the size of the source. bindTexture binds that texture to unit 0 and seeks the source to the
 * chosen frame. The renderer owns the source and releases it after its own GL objects.
 */
package app.effects4;

import android.opengl.GLES20;
import android.util.Size;

import app.gl2.GlUtils;

import java.util.List;

public final class VideoEffectRenderer extends TextureEffectRenderer {

    public final FrameSource source;
    public final int textureId;
    /**
     * Summed once at construction, while bindTexture re-reads the frame list on each call.
     */
    public final long totalDuration;

    public VideoEffectRenderer(FrameSource source, Size canvasSize) throws IllegalArgumentException {
        super(canvasSize);
        this.source = source;
        long total = 0L;
        for (Long frameTime : source.getFrameTimes()) {
            total += frameTime;
        }
        this.totalDuration = total;
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        this.textureId = textureIds[0];
        if (this.textureId == 0) {
            throw new IllegalArgumentException(" Wrong Texture ID");
        } else {
            GLES20.glBindTexture(3553, this.textureId);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            // Allocates storage sized to the source with no pixel data, then unbinds the texture.
            GLES20.glTexImage2D(3553, 0, 6408, this.source.getSize().getWidth(), this.source.getSize().getHeight(), 0, 6408, 5121, null);
            GLES20.glBindTexture(3553, 0);
        }
    }

    @Override
    public final void bindTexture(int baseMapLocation, float time) {
        GlUtils.setupSampler(0, baseMapLocation, this.textureId, false);
        // Converts seconds to rounded milliseconds and wraps at totalDuration + 1, so a zero total
        // always gives 0. Example: frame times 40, 40, 40 and time 0.05 give 50.
        long totalTime = Math.round(time * 1000.0F) % (this.totalDuration + 1L);
        FrameSource source = this.source;
        List frameTimes = source.getFrameTimes();

        int frameIndex;
        // Subtracts durations until the remainder is at most 0: from 50 it becomes 10, then -30,
        // which selects index 1. Stopping at size - 1 makes times past the second-to-last frame
        // select the last one, and an empty list selects 0.
        for (frameIndex = 0; frameIndex < frameTimes.size() - 1; ++frameIndex) {
            totalTime -= (Long) frameTimes.get(frameIndex);
            if (totalTime <= 0) {
                break;
            }
        }

        source.seekTo((frameIndex));
    }

    @Override
    public final void release() {
        super.release();
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.source.release();
    }

}
