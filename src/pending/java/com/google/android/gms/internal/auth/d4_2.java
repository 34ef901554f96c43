/*
 * g_2 subclass that only stores the TaskCompletionSource a for whoever completes it.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class d4_2 extends com.google.android.gms.common.api.internal.g_2 {
    public final TaskCompletionSource a;

    public d4_2(TaskCompletionSource taskCompletionSource) {
        this.a = taskCompletionSource;
    }
}
