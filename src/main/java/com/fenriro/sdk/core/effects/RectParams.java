/*
 * Holds four points as eight floats, x then y for points A through D, and mirrors them into a
 * direct FloatBuffer in native byte order that can be passed to GL. Constructors and set write the
 * array and then copy it into the buffer. getRenderParams returns that same buffer instance each
 * time, not a copy. The buffer copy in set and getRenderParams both synchronize on this object.
 * createCopy builds an independent instance with its own buffer from the current values.
 */
package com.fenriro.sdk.core.effects;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.dispatch.Copyable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Render parameters holding the four points of a rectangle as eight coordinates
 * (x and y of each point).
 */
public class RectParams implements RenderParamsProvider, Copyable<RectParams> {
    @NonNull
    private final float[] mVertexes = new float[8];
    @NonNull
    private final FloatBuffer mFloatBuffer;

    public RectParams(int pointAx,
                      int pointAy,
                      int pointBx,
                      int pointBy,
                      int pointСx,
                      int pointСy,
                      int pointDx,
                      int pointDy) {
        this((float) pointAx, (float) pointAy, (float) pointBx, (float) pointBy, (float) pointСx, (float) pointСy,
                (float) pointDx, (float) pointDy);
    }

    public RectParams(float pointAx,
                      float pointAy,
                      float pointBx,
                      float pointBy,
                      float pointСx,
                      float pointСy,
                      float pointDx,
                      float pointDy) {
        this.mVertexes[0] = pointAx;
        this.mVertexes[1] = pointAy;
        this.mVertexes[2] = pointBx;
        this.mVertexes[3] = pointBy;
        this.mVertexes[4] = pointСx;
        this.mVertexes[5] = pointСy;
        this.mVertexes[6] = pointDx;
        this.mVertexes[7] = pointDy;
        // 8 floats × 4 bytes = 32 bytes. A direct buffer in native order is what GL vertex calls
        // read without conversion.
        mFloatBuffer =
                ByteBuffer.allocateDirect(mVertexes.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();

        this.mFloatBuffer.put(mVertexes);
        // rewind resets the position to 0 after put has moved it to 8, so readers start at the
        // first coordinate.
        this.mFloatBuffer.rewind();
    }

    public RectParams(PointF pointA, PointF pointB, PointF pointС, PointF pointD) {
        this(pointA.x, pointA.y,
                pointB.x, pointB.y,
                pointС.x, pointС.y,
                pointD.x, pointD.y);
    }

    /**
     * All eight coordinates start at 0.
     */
    public RectParams() {
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    @NonNull
    @Override
    public synchronized FloatBuffer getRenderParams() {
        return mFloatBuffer;
    }

    /**
     * Casts each int to float and delegates to the float overload.
     */
    public void set(int pointAx,
                    int pointAy,
                    int pointBx,
                    int pointBy,
                    int pointСx,
                    int pointСy,
                    int pointDx,
                    int pointDy) {
        set((float) pointAx, (float) pointAy, (float) pointBx, (float) pointBy, (float) pointСx, (float) pointСy,
                (float) pointDx, (float) pointDy);

    }


    public void set(float pointAx,
                    float pointAy,
                    float pointBx,
                    float pointBy,
                    float pointСx,
                    float pointСy,
                    float pointDx,
                    float pointDy) {
        this.mVertexes[0] = pointAx;
        this.mVertexes[1] = pointAy;
        this.mVertexes[2] = pointBx;
        this.mVertexes[3] = pointBy;
        this.mVertexes[4] = pointСx;
        this.mVertexes[5] = pointСy;
        this.mVertexes[6] = pointDx;
        this.mVertexes[7] = pointDy;

        // The put and rewind run as one step under the same lock as getRenderParams, so a reader
        // holding the lock never sees the position left at 8 by put.
        synchronized (this) {
            mFloatBuffer.put(mVertexes);
            mFloatBuffer.rewind();
        }

    }

    @Override
    public RectParams createCopy() {
        // The copy gets its own array and buffer, so set on either instance does not affect the
        // other.
        return new RectParams(
                this.mVertexes[0],
                this.mVertexes[1],
                this.mVertexes[2],
                this.mVertexes[3],
                this.mVertexes[4],
                this.mVertexes[5],
                this.mVertexes[6],
                this.mVertexes[7]);
    }
}
