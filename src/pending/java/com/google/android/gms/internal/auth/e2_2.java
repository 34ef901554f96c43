package com.google.android.gms.internal.auth;

public final class e2_2
{
  /**
   * Also null if the loaded object is not a d2_2, since the failing cast is caught.
   */
  public static final d2_2 a;
  public static final d2_2 b;
  
  static
  {
    d2_2 localObject1 = null;
    try
    {
      localObject1 = (d2_2)Class.forName("com.google.protobuf.MapFieldSchemaFull").getDeclaredConstructor().newInstance();
    }
    // Stays null when the class cannot be loaded or instantiated.
    catch (Exception localException) {}
    a = localObject1;
    b = new d2_2();
  }
}
