/*
 * Immutable pair of flags, one per eye, set once in the constructor and read back through the two
 * getters.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

/**
 * Container of eyes state (open, close).
 */
@Keep
public final class EyesState {
    final boolean isOpenLeft;
    final boolean isOpenRight;

    public EyesState (boolean isOpenLeft, boolean isOpenRight) {
        this.isOpenLeft = isOpenLeft;
        this.isOpenRight = isOpenRight;
    }

    public boolean getIsOpenLeft() {
        return this.isOpenLeft;
    }

    public boolean getIsOpenRight() {
        return this.isOpenRight;
    }

    @Override
    public String toString() {
        // The output has the form EyesState{isOpenLeft=true,isOpenRight=false}.
        return "EyesState{" +
                "isOpenLeft=" + isOpenLeft + "," +
                "isOpenRight=" + isOpenRight +
                "}";
    }
}
