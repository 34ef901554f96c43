/*
 * Stores 1, 2 and 3 in slots 0 to 2 of an array sized to DescriptionPosition.entries(3); any
 * further slots stay 0, and each store sits in its own try, so a NoSuchFieldError skips only that
 * slot.
 */
package app.media5;

import animation.DescriptionPosition;

// Maps each value's position to its switch case index
public final class OrdinalMap {
    public static final int[] ordinals;

    static {
        ordinals = new int[DescriptionPosition.entries(3).length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[1] = 2;
        } catch (NoSuchFieldError e2) {}
        try {
            ordinals[2] = 3;
        } catch (NoSuchFieldError e3) {}
    }
}
