// Stand-in for Google Play services (not available here): the plus client, signed in through the
// stand-in account.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.Account;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class im
{
  private final c callbacks;
  private final d listener;
  private boolean connected;

  public im(Context context, String[] scopes, c callbacks, d listener)
  {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  public void d()
  {
    connected = Account.connect(callbacks, listener);
  }

  public boolean e()
  {
    return connected;
  }

  public void g()
  {
    connected = false;
  }
}
