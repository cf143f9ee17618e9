// Stand-in for Google Play services (not available here): the plus client, signed in through the
// stand-in account.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.Client;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class im extends Client
{
  public im(Context context, String[] scopes, c callbacks, d listener)
  {
    super(callbacks, listener);
  }

  public void d()
  {
    connect();
  }

  public boolean e()
  {
    return b();
  }

  public void g()
  {
    c();
  }
}
