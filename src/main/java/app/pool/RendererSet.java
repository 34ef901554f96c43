package app.pool;

import app.gl2.GlUtils;
import app.media5.Releasable;

/**
 * The drawers that FrameRenderer composites with: a plain and an external (camera) texture, each
 * alone or through a mask. The render thread fills it once its GL context is current.
 */
public final class RendererSet implements Releasable {
    /**
     * The identity, for drawing a whole texture over the whole target.
     */
    public final float[] matrix = GlUtils.createMatrix();
    public TextureDrawer texture;
    public TextureDrawer externalTexture;
    public TextureProgram textureArray;
    public TextureProgram externalTextureArray;

    @Override
    public void release() {
        for (Releasable drawer : new Releasable[]{texture, externalTexture, textureArray, externalTextureArray}) {
            if (drawer != null) {
                drawer.release();
            }
        }
    }
}
