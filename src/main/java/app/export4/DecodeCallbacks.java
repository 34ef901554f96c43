/*
 * Adapts a FrameExtractor to the decoder's format-drawing callbacks. When decode parameters
 * arrive, it rebuilds the extractor's GL textures for the new format. When drawing, it returns the
 * stored video draw parameters together with the extractor's output size. Frame-drain and seek
 * notifications are ignored.
 */
package app.export4;

import android.opengl.GLES20;
import android.util.Size;

import app.network.VideoDrawParams;

import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.FormatDrawing;
import com.fenriro.sdk.ve.media.YuvTextureUploader;

import app.gl2.GlUtils;

public final class DecodeCallbacks implements FormatDrawing.FormatDrawCallback {
    public final FrameExtractor this$0;
    public final VideoDrawParams val$surface;

    @Override
    public void drainFrames(kotlin.ranges.LongRange range, int index) {
    }

    public DecodeCallbacks(FrameExtractor extractor, VideoDrawParams videoDrawParams) {
        this.this$0 = extractor;
        this.val$surface = videoDrawParams;
    }

    @Override
    public void applyDecodeParams(DecodeParams decodeParams) {
        FrameExtractor extractor = this.this$0;
        int[] textures = extractor.textures;
        // Old textures are deleted first, so their GL names are released before new ones are
        // generated and allocated for the new decode format.
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GlUtils.genTextures(extractor.textures);
        YuvTextureUploader.allocateTextures(decodeParams, extractor.textures);
    }

    @Override
    public void onSeekPerformed(long positionUs) {
    }

    @Override
    public FormatDrawing.FormatDrawCallback.FormatDrawParams getDrawParams() {
        Size size = this.this$0.size;
        VideoDrawParams drawParams = this.val$surface;
        return new FormatDrawing.FormatDrawCallback.FormatDrawParams(drawParams, size);
    }
}
