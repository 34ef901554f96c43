/*
 * Composites picture-in-picture sources into the current GL framebuffer. Each source is wrapped in
 * a SourceState holding its latest frame, a quad of vertex positions and an optional mask texture.
 * With the default layout, only the camera source is drawn, using the renderers' shared matrix.
 * Otherwise drawFrame pulls a frame from every source, rebuilds masks and vertices through
 * updateLayout when any frame appeared, vanished or changed size, and then draws the layout
 * entries in order with blending. All methods that touch textures must run on a thread where the
 * GL context is current.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import app.gl2.GlUtils;
import app.media3.AudioInput;
import app.media5.Releasable;
import app.pictureinpicture.PictureInPictureDrawData;
import app.pictureinpicture.Player;
import app.pip2.PipDrawParams;
import app.pip2.PipParamsComposition;
import app.pip2.PipSourceDrawData;
import app.pip2.RegionKind;
import app.pool.RendererSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Objects;

public final class FrameRenderer implements Releasable {

    /**
     * x,y,z triples that only seed each SourceState's vertex buffer; updateVertices later
     * overwrites it with pixel coordinates for the layout path.
     */
    public static final float[] QUAD_VERTICES = {
            -1.0f, -1.0f, 0f,   // 0 bottom left
            1.0f, -1.0f, 0f,   // 1 bottom right
            -1.0f,  1.0f, 0f,   // 2 top left
            1.0f,  1.0f, 0f    // 3 top right
    };
    public final Size size;
    /**
     * Orthographic projection mapping x 0..width and y 0..height onto clip space with y increasing
     * upward; every layout-path quad uses it.
     */
    public final float[] projection = new float[16];
    public final RendererSet renderers;
    /**
     * Nothing in this class adds entries. findSource returns the first entry of a kind, so a later
     * entry with a duplicate kind is never found.
     */
    public final ArrayList<SourceState> sources = new ArrayList<>();
    public boolean running = false;
    /**
     * Compared with equals in drawFrame: DEFAULT_PARAMS selects the camera-only path, and any
     * other value selects the composite path.
     */
    public PipParamsComposition layout = PipParamsComposition.DEFAULT_PARAMS;

    public FrameRenderer(Size size) {
        this.size = size;
        renderers = new RendererSet();
        int w = size.getWidth();
        int h = size.getHeight();
        // Example: a 720x1280 size maps x 0..720 and y 0..1280 to -1..1, with depth -1..1.
        Matrix.orthoM(projection, 0, 0.0f, w, 0.0f, h, -1.0f, 1.0f);
    }

    public final void drawFrame(long presentationTimeNs) {
        if (layout.equals(PipParamsComposition.DEFAULT_PARAMS)) {
            // Camera-only path: findSource throws if there is no CAMERA source, and requireNonNull
            // throws if its update() returns null.
            SourceState st = findSource(RegionKind.CAMERA);
            PictureInPictureDrawData fr = st.source.update();
            Objects.requireNonNull(fr);

            // A positive textureId means the source has a mask, so the array renderers sample the
            // frame and the mask together; 0 falls back to the single-texture renderers. External
            // textures need their own renderer variants, which gives four branches.
            var camCorrectTexture = st.textureId;
            var matrix = renderers.matrix;
            if (fr.isTextureExternal) {
                if (camCorrectTexture > 0) {
                    renderers.externalTextureArray.draw(false, new int[]{fr.textureId, camCorrectTexture}, matrix, matrix);
                } else {
                    renderers.externalTexture.draw(fr.textureId, false, matrix, matrix);
                }
            } else {
                if (camCorrectTexture > 0) {
                    renderers.textureArray.draw(false, new int[]{fr.textureId, camCorrectTexture}, matrix, matrix);
                } else {
                    renderers.texture.draw(fr.textureId, false, matrix, matrix);
                }
            }
            st.source.play();

        } else {
            // Composite path: first refresh every source's frame, marking the source dirty when
            // the frame is null, the previous one was null, or the width or height changed.
            boolean dirty = false;
            for (var source : sources) {
                var fr = source.source.update();
                if (fr == null) {
                    source.dirty = true;
                } else if (source.frame == null) {
                    source.dirty = true;
                } else if (fr.width != source.frame.width) {
                    source.dirty = true;
                } else if (fr.height != source.frame.height) {
                    source.dirty = true;
                }
                // The new frame replaces the old one even when null. After a null frame, the next
                // non-null frame counts as changed and forces a rebuild.
                source.frame = fr;
            }
            // The flags are folded into one decision and cleared, so updateLayout runs at most
            // once per frame. updateLayout sets a flag again for a source without a draw area,
            // which forces another rebuild on the next frame.
            for (var source : sources) {
                if (source.dirty) {
                    dirty = true;
                }
                source.dirty = false;
            }

            if (dirty) {
                updateLayout(layout);
            }
            // After GlUtils.resetState, blending is enabled and culling and depth testing are
            // disabled, so overlapping quads combine in layout order; blending is turned off again
            // after the loop.
            GlUtils.resetState();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Walks every layout entry, not min(sources, params) as updateLayout does. An entry
            // whose kind has no source makes findSource throw.
            for (int i = 0; i < layout.params.size(); i++) {
                SourceState st = findSource(layout.params.get(i).type);
                PictureInPictureDrawData fr = st.frame;
                // A source still without a frame is not drawn but still gets play().
                if (fr != null) {
                    if (fr.isTextureExternal) {
                        if (st.textureId > 0) {
                            // Layout quads use this class's pixel projection together with the
                            // frame's own texture matrix and flip flag, unlike the shared matrix
                            // of the camera-only path.
                            renderers.externalTextureArray.drawQuad(st.vertices, fr.textureId, st.textureId, fr.isFlipVertical, projection, fr.textureMatrix);
                        } else {
                            renderers.externalTexture.drawQuad(st.vertices, fr.textureId, fr.isFlipVertical, projection, fr.textureMatrix);
                        }
                    } else {
                        if (st.textureId > 0) {
                            renderers.textureArray.drawQuad(st.vertices, fr.textureId, st.textureId, fr.isFlipVertical, projection, fr.textureMatrix);
                        } else {
                            renderers.texture.drawQuad(st.vertices, fr.textureId, fr.isFlipVertical, projection, fr.textureMatrix);
                        }
                    }
                }
                st.source.play();
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Returns the audio inputs of the sources that the current layout places, in layout order.
     */
    public final ArrayList<AudioInput> collectFrames() {
        var res = new ArrayList<AudioInput>();
        // Visits the same first min(sources, params) entries as updateLayout, and skips sources
        // whose getAudioInput() is null.
        final int count = Math.min(sources.size(), layout.params.size());
        for (int i = 0; i < count; i++) {
            var s = findSource(layout.params.get(i).type);
            var f = s.source.getAudioInput();
            if (f != null) {
                res.add(f);
            }
        }
        return res;
    }

    /**
     * Linear search that throws RuntimeException when no source has the kind, so callers never
     * receive null.
     */
    public final SourceState findSource(RegionKind regionKind) {
        for (SourceState s : sources) {
            if (s.source.getType() == regionKind) {
                return s;
            }
        }
        throw new RuntimeException(" Source not found ");
    }

    /**
     * Gives masks and vertices only to the sources named by the first min(sources, params) entries
     * of the given layout. With 3 sources and 2 entries, the source not named keeps its previous
     * quad and mask. An entry with no draw area marks its source dirty, deletes its mask and
     * zeroes its quad.
     */
    public final void updateLayout(PipParamsComposition layout) {
        final int count = Math.min(sources.size(), layout.params.size());
        for (int index = 0; index < count; index++) {
            var param = layout.params.get(index);
            var source = findSource(param.type);
            var area = getDrawArea(param, source, size);
            if (area == null) {
                source.dirty = true;
            }
            Rect rect = area != null ? area.rect : null;
            Shape shape = area != null ? area.shape : null;
            updateMask(rect, shape, source);
            updateVertices(area, source.vertices);
        }
    }

    /**
     * Asks the entry's drawData for an area from the output size and the frame size; it returns
     * null while the source has no frame yet.
     */
    private PipSourceDrawData getDrawArea(PipDrawParams param, SourceState source, Size size) {
        if (source.frame != null) {
            var imageSize = new Size(source.frame.width, source.frame.height);
            return param.drawData.invoke(size, imageSize);
        }
        return null;
    }

    /**
     * Renders the area's shape as a one-byte-per-pixel mask and uploads it into a texture that the
     * source owns. A missing or empty area deletes any existing mask and sets textureId to 0,
     * which drawFrame reads as no mask.
     */
    private void updateMask(Rect rect, Shape shape, SourceState source) {
        if (rect == null || shape == null || rect.width() <= 0 || rect.height() <= 0) {
            if (source.textureId > 0) {
                GlUtils.deleteTexture(source.textureId);
                source.textureId = 0;
            }
            return;
        }
        // mask dimensions are rounded to a multiple of 4
        final var width = rect.width() % 4 == 0 ?
                rect.width() :
                Math.max(1, Math.round(rect.width() / 4.0f)) * 4;

        // Example: width 150 becomes round(37.5)=38, times 4 = 152; width 1 becomes max(1,
        // round(0.25)=0) = 1, times 4 = 4. A multiple of 4 keeps each one-byte row 4-byte aligned,
        // which matches OpenGL's default unpack alignment for the upload below.
        final var height = rect.height() % 4 == 0 ?
                rect.height() :
                Math.max(1, Math.round(rect.height() / 4.0f)) * 4;

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        final Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // draw
        shape.resize(width, height);
        shape.draw(canvas, paint);

        // Exactly one byte per pixel, matching ALPHA_8.
        final var cBuffer = ByteBuffer.allocateDirect(width * height);
        bitmap.copyPixelsToBuffer(cBuffer);

        // Once the pixels are copied, the bitmap is no longer needed; only the direct buffer is
        // uploaded.
        bitmap.recycle();

        // The texture is created once per source and reused; later rebuilds only upload new pixels
        // into it.
        if (source.textureId == 0) {
            source.textureId = GlUtils.createTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, source.textureId);
        // The alpha bytes are uploaded as GL_LUMINANCE. rewind resets the position that
        // copyPixelsToBuffer advanced, so GL reads from the first byte.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, cBuffer.rewind());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Writes 4 vertices (12 floats) from the start of the buffer and rewinds it so the draw reads
     * from position 0; a null area collapses the quad to all zeros.
     */
    public final void updateVertices(PipSourceDrawData area, FloatBuffer vertexBuffer) {
        if (area == null) {
            vertexBuffer.rewind();
            for (int i = 0; i < 12; ++i) {
                vertexBuffer.put(0F);
            }
            vertexBuffer.rewind();
            return;
        }
        vertexBuffer.rewind();
        final Rect rect = area.rect;
        // The names are swapped: top takes rect.bottom and bottom takes rect.top. Rect
        // (10,20,110,220) gives (10,220), (110,220), (10,20), (110,20).
        final float left = rect.left;
        final float right = rect.right;
        final float top = rect.bottom;
        final float bottom = rect.top;

        vertexBuffer.put(left)
                .put(top)
                .put(0F)
                .put(right)
                .put(top)
                .put(0F)
                .put(left)
                .put(bottom)
                .put(0F)
                .put(right)
                .put(bottom)
                .put(0F);
        vertexBuffer.rewind();
    }

    /**
     * Releases the renderers, every source and its mask, then empties the list. After this,
     * drawFrame throws from findSource until sources are added again.
     */
    @Override
    public final void release() {
        renderers.release();
        for (SourceState s : sources) {
            s.source.release();
            GlUtils.deleteTexture(s.textureId);
        }
        sources.clear();
    }

    /**
     * Stops every source but keeps GL objects and the list until release().
     */
    public final void stop() {
        running = false;
        for (SourceState s : sources) {
            s.source.stop();
        }
    }

    /**
     * Per-source state: the player, a vertex buffer seeded with the full quad, the last frame, the
     * mask texture id (0 when none) and a dirty flag that drawFrame consumes.
     */
    public static final class SourceState {
        public final Player source;
        public final FloatBuffer vertices;
        public PictureInPictureDrawData frame;
        public int textureId;
        public boolean dirty;

        public SourceState(Player source) {
            this.source = source;
            // Direct native-order memory that GL can read: 12 floats of 4 bytes each is 48 bytes.
            vertices = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4/*sizeof float*/)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertices.put(QUAD_VERTICES)
                    .rewind();
        }
    }
}
