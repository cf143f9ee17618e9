// Stand-in for Google Play services (not available here): wraps a binder as a j.
package com.google.android.gms.b;

import android.os.IBinder;

public final class k
{
  public static j a(final IBinder binder)
  {
    if (binder == null)
      return null;
    return new j()
    {
      public IBinder asBinder()
      {
        return binder;
      }
    };
  }
}
