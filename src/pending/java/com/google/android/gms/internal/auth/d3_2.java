/*
 * Abstract contract of six operations, including b, which combines two T values into one, and d,
 * which takes a B, an int and a long.
 */
package com.google.android.gms.internal.auth;

public abstract class d3_2<T, B> {
    public abstract e3_2 a(Object paramObject);

    public abstract T b(T first, T second);

    public abstract e3_2 c();

    public abstract void d(B paramB, int paramInt, long paramLong);

    public abstract void e(Object paramObject);

    public abstract void f(Object paramObject, T fields);
}
