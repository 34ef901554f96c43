/*
 * Immutable description of a pixel buffer: its Data, a PixelFormat and a width and heigth, stored
 * as given. Nothing checks that the dimensions fit the data or that they are positive.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

/**
 * This class contains information about pixel buffer and its format.
 */
@Keep
public final class PixelBuffer {
    final Data data;
    final PixelFormat format;
    final int width;
    final int heigth;

    public PixelBuffer(Data data, PixelFormat format, int width, int heigth) {
        this.data = data;
        this.format = format;
        this.width = width;
        this.heigth = heigth;
    }

    public Data getData() {
        return this.data;
    }

    public PixelFormat getFormat() {
        return this.format;
    }

    /**
     * The height accessor keeps the field's spelling, so callers must use getHeigth.
     */
    public int getHeigth() {
        return this.heigth;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // Prints data and format through their own toString methods.
        return "PixelBuffer{" +
                "data=" + data + "," +
                "format=" + format + "," +
                "width=" + width + "," +
                "heigth=" + heigth +
                "}";
    }
}
