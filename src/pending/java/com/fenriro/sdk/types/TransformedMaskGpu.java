/*
 * Immutable pair of TransformedMask metadata and an int mask value, both stored as given and
 * returned unchanged by the getters.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

@Keep
public final class TransformedMaskGpu {
    final TransformedMask meta;
    final int mask;

    public TransformedMaskGpu (TransformedMask meta, int mask) {
        this.meta = meta;
        this.mask = mask;
    }

    public int getMask() {
        return this.mask;
    }

    public TransformedMask getMeta() {
        return this.meta;
    }

    @Override
    public String toString() {
        // The mask prints as its plain integer value.
        return "TransformedMaskGpu{" +
                "meta=" + meta + "," +
                "mask=" + mask +
                "}";
    }
}
