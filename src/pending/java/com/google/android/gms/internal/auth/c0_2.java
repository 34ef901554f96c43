/*
 * Holds the URI a that flags read from; b wraps a name and boolean default into a new z_2, and a
 * builds a y_2 the same way without returning it.
 */
package com.google.android.gms.internal.auth;

import android.net.Uri;

public final class c0_2
{
  public final Uri a;
  
  public final z_2 b(String paramString, boolean paramBoolean)
  {
    Boolean localBoolean = Boolean.valueOf(paramBoolean);
    return new z_2(this, paramString, localBoolean);
  }
  
  public final void a(long paramLong, String paramString)
  {
    Long localLong = Long.valueOf(paramLong);
    new y_2(this, paramString, localLong);
  }
  
  /**
   * The boolean argument is ignored.
   */
  public c0_2(Uri paramUri, boolean unusedFlag)
  {
    this.a = paramUri;
  }
}
