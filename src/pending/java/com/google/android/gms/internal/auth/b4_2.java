/*
 * Builds the client for this API: b casts the generic options to the no-options type and creates a
 * w3_2 from the context, looper, client settings and both connection listeners.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

public final class b4_2
        extends com.google.android.gms.common.api.a_2.a_3<w3_2, com.google.android.gms.common.api.a_2.c_2.c_3> {
    @Override
    public final com.google.android.gms.common.api.a_2.e_2 b(Context context, Looper looper,
            apiclient.ClientConfig clientSettings, com.google.android.gms.common.api.a_2.c_2 o2,
            com.google.android.gms.common.api.internal.e_2 connectionCallbacks,
            com.google.android.gms.common.api.internal.l_2 connectionFailedListener) {
        // The cast only checks the options type; the options value itself is never passed on.
        com.google.android.gms.common.api.a_2.c_2.c_3 options = (com.google.android.gms.common.api.a_2.c_2.c_3) o2;
        return new w3_2(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
