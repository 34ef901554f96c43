/*
 * Holds a depth map as a raw byte array with its width and height, all fixed at construction; the
 * getters return exactly the references and values the constructor received, with no check that
 * the array size matches the dimensions.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

@Keep
public final class DepthMap {
    final byte[] depthData;
    final int depthMapWidth;
    final int depthMapHeight;

    public DepthMap(byte[] depthData, int depthMapWidth, int depthMapHeight) {
        this.depthData = depthData;
        this.depthMapWidth = depthMapWidth;
        this.depthMapHeight = depthMapHeight;
    }

    public byte[] getDepthData() {
        return this.depthData;
    }

    public int getDepthMapHeight() {
        return this.depthMapHeight;
    }

    public int getDepthMapWidth() {
        return this.depthMapWidth;
    }

    @Override
    public String toString() {
        // Concatenating the byte array prints its type and identity hash, not the depth values.
        return "DepthMap{" +
                "depthData=" + depthData + "," +
                "depthMapWidth=" + depthMapWidth + "," +
                "depthMapHeight=" + depthMapHeight +
                "}";
    }
}
