/*
 * x3_2 subclass carrying the TaskCompletionSource that c_2 passes to b_2.d with the token result.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class c4_2
  extends x3_2
{
  public final TaskCompletionSource a;
  
  public c4_2(TaskCompletionSource paramTaskCompletionSource)
  {
    this.a = paramTaskCompletionSource;
  }
}
