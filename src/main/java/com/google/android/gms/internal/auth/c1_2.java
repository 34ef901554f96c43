/*
 * Holds a map in field a; the shared instance c is built with an empty immutable map.
 */
package com.google.android.gms.internal.auth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class c1_2
{
  public static volatile c1_2 b;
  public static final c1_2 c = new c1_2(0);
  public Map a;
  
  public c1_2()
  {
    new HashMap();
  }
  
  public c1_2(int paramInt)
  {
    this.a = Collections.emptyMap();
  }
}
