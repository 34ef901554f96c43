/*
 * Abstract source of a Context and a supplier of i0_2-wrapped u_2 values.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

public abstract class d0_2 {
    public abstract Context a();

    public abstract k0_2<i0_2<u_2>> b();
}
