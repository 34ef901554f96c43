/*
 * d1_2 subclass whose a and b read the zzb field of an l1_2 and then throw NullPointerException; c
 * does nothing.
 */
package com.google.android.gms.internal.auth;

public final class e1_2
        extends d1_2
{
  @Override
  public final void b(Object paramObject)
  {
    h1_2 extensions = ((l1_2)paramObject).zzb;
    throw null;
  }

  @Override
  public final h1_2 a(Object paramObject)
  {
    h1_2 extensions = ((l1_2)paramObject).zzb;
    throw null;
  }

  @Override
  public final void c()
  {
  }
}
