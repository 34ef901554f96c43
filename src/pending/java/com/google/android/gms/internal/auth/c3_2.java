/*
 * Implements f2_2 with every method throwing NullPointerException, so none returns.
 */
package com.google.android.gms.internal.auth;

public final class c3_2
  implements f2_2
{
  @Override
  public final h2_2 zza()
  {
    throw null;
  }
  
  @Override
  public final boolean zzb()
  {
    throw null;
  }
  
  @Override
  public final int zzc()
  {
    throw null;
  }
}
