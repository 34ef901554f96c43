/*
 * Immutable bundle of a TransformedMaskByte with two floats, vMin and vMax, stored as given
 * without any check on their order or range. The getters return exactly the constructor arguments,
 * and toString lists meta, vMin and vMax in that order.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

@Keep
public final class LipsShineMask {
    final TransformedMaskByte meta;
    final float vMin;
    final float vMax;

    public LipsShineMask (TransformedMaskByte meta, float vMin, float vMax) {
        this.meta = meta;
        this.vMin = vMin;
        this.vMax = vMax;
    }

    public TransformedMaskByte getMeta() {
        return this.meta;
    }

    public float getVMax() {
        return this.vMax;
    }

    public float getVMin() {
        return this.vMin;
    }

    @Override
    public String toString() {
        return "LipsShineMask{" +
                "meta=" + meta + "," +
                "vMin=" + vMin + "," +
                "vMax=" + vMax +
                "}";
    }
}
