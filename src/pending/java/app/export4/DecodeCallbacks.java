package app.export4;

import android.opengl.GLES20;
import android.util.Size;

import app.network.VideoDrawParams;

import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.b0_2;
import com.fenriro.sdk.ve.media.j0_2;

import app.gl2.GlUtils;

public final class DecodeCallbacks implements j0_2.a_2 {
    public final FrameExtractor this$0;
    public final VideoDrawParams val$surface;

    /**
     * Range callbacks and seeks need no action here.
     */
    @Override // com.fenriro.sdk.ve.media.j0_2.a_2
    public void c(w10.l_2 range, int index) {
    }

    public DecodeCallbacks(FrameExtractor extractor, VideoDrawParams videoDrawParams) {
        this.this$0 = extractor;
        this.val$surface = videoDrawParams;
    }

    @Override // com.fenriro.sdk.ve.media.j0_2.a_2
    public void a(DecodeParams decodeParams) {
        FrameExtractor extractor = this.this$0;
        int[] textures = extractor.textures;
        // Old texture ids are deleted and fresh ones generated before binding, so new decode
        // params never reuse stale textures.
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GlUtils.genTextures(extractor.textures);
        b0_2.a(decodeParams, extractor.textures);
    }

    @Override // com.fenriro.sdk.ve.media.j0_2.a_2
    public void onSeekPerformed(long positionUs) {
    }

    /**
     * Hands the decoder the draw params together with the extractor's frame size.
     */
    @Override // com.fenriro.sdk.ve.media.j0_2.a_2
    public j0_2.a_2.a_3 b() {
        Size size = this.this$0.size;
        VideoDrawParams drawParams = this.val$surface;
        return new j0_2.a_2.a_3(drawParams, size);
    }
}
