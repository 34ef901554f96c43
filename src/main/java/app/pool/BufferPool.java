/*
 * Holds a lazily built ladder of framebuffers at fractions of a base size, plus the blur renderers
 * and texture drawer that it owns. getBuffer creates or rebuilds the framebuffer for a level on
 * demand. release frees every framebuffer, then the filters and the drawer. The cache map is
 * static and shared by all instances.
 */
package app.pool;

import app.gl2.FrameBuffer;
import app.media5.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.collections.ArraysKt;

public final class BufferPool implements Releasable {

    public static final LinkedHashMap<Integer, RequestParams> cache = new LinkedHashMap();
    /**
     * Equals 5, which gives ten buffer slots, two per size level.
     */
    public static final int SIZE_LEVELS = (int) (float) Math.ceil(5.0F);
    public final int width;
    public final int height;
    public final ArrayList filters;
    public final TextureDrawer sourceFilter;
    public final FrameBuffer[] buffers;
    public final float[] scales;

    public BufferPool(int width, int height, boolean externalOes) {
        this.width = width;
        this.height = height;
        // Holds two renderers when externalOes is true, the first built with true; otherwise it
        // holds only the one built with false.
        this.filters = new ArrayList(ArraysKt.filterNotNull(new BlurEffectRenderer[]{externalOes ? new BlurEffectRenderer(externalOes) : null, new BlurEffectRenderer(false)}));
        this.sourceFilter = new TextureDrawer(false);
        FrameBuffer[] frameBufferArr = new FrameBuffer[SIZE_LEVELS * 2];
        for (int i = 0; i < SIZE_LEVELS * 2; i++) {
            frameBufferArr[i] = null;
        }
        this.buffers = frameBufferArr;
        this.scales = new float[2];
    }

    /**
     * sizeLevel must lie in 0..9, or the array access throws. Example: a 1920x1080 pool at level 3
     * uses scale 1 << 2 = 4 and yields 480x270, while levels 0 and 1 yield 960x540.
     */
    public final FrameBuffer getBuffer(int sizeLevel) {
        FrameBuffer temp = this.buffers[sizeLevel];
        // Every two levels halve the buffer size again
        int scale = 1 << ((sizeLevel / 2) + 1);
        // A slot is rebuilt when it is empty or when its size no longer matches width/scale by
        // height/scale, and any old buffer is released first.
        boolean invalid = temp == null || temp.width != this.width / scale || temp.height != this.height / scale;
        if (invalid) {
            if (temp != null) {
                temp.release();
            }
            this.buffers[sizeLevel] = FrameBuffer.create(this.width / scale, this.height / scale);
        }
        FrameBuffer buffer = this.buffers[sizeLevel];
        if (buffer != null) {
            return buffer;
        }

        // Reached only if FrameBuffer.create returned null.
        throw new IllegalArgumentException("Required value was null.".toString());
    }

    @Override
    public final void release() {
        int i = 0;
        int length = this.buffers.length;
        while (i < length) {
            FrameBuffer frameBuffer = this.buffers[i];
            if (frameBuffer != null) {
                frameBuffer.release();
            }
            // Nulling each slot makes a later getBuffer create fresh framebuffers instead of
            // returning released ones.
            this.buffers[i] = null;
            i++;
        }
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            ((BlurEffectRenderer) it.next()).release();
        }
        this.sourceFilter.release();
    }
}
