/*
 * Exposes an eagerly created, shared Holder instance through the public INSTANCE constant.
 */
package com.fenriro.sdk.ve.media;

public final class Holder {
    public static final Holder INSTANCE = new Holder();
}
