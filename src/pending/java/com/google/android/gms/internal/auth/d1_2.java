/*
 * Abstract operations a, b and c over g1_2-typed values, supplied by subclasses.
 */
package com.google.android.gms.internal.auth;

public abstract class d1_2<T extends g1_2<T>> {
    public abstract h1_2<T> a(Object paramObject);

    public abstract void b(Object paramObject);

    public abstract void c();
}
