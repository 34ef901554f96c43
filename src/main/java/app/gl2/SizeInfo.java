/*
 * Holds a mutable width, height and x/y offset. Equality and hashing use all four values.
 */
package app.gl2;

import android.util.Size;

import java.util.Objects;

public final class SizeInfo {
    public int width;
    public int height;
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * The no-argument form defaults to 720 by 1280 with zero offsets.
     */
    public SizeInfo() {
        width = 720;
        height = 1280;
    }

    public SizeInfo(int width2, int height2) {
        width = width2;
        height = height2;
    }

    public SizeInfo(Size size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    @Override
    public final boolean equals(Object o) {
        // The exact-class check means a subclass instance is never equal to a SizeInfo.
        if (o == null || SizeInfo.class != o.getClass()) {
            return false;
        }
        SizeInfo that = (SizeInfo) o;
        if (offsetX == that.offsetX && offsetY == that.offsetY && width == that.width && height == that.height) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash covers the same four fields as equals, so it changes if a field is changed
        // while the object sits in a hash-based collection.
        return Objects.hash(new Object[]{offsetX, offsetY, width, height});
    }
}
