// Stand-in for Google Play services (not available here): the app state client, signed in through
// the stand-in account.
package com.google.android.gms.appstate;

import com.google.android.gms.common.Account;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class AppStateClient
{
  private final c callbacks;
  private final d listener;
  private boolean connected;

  public AppStateClient(c callbacks, d listener)
  {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  public void connect()
  {
    connected = Account.connect(callbacks, listener);
  }

  public boolean b()
  {
    return connected;
  }

  public void c()
  {
    connected = false;
  }
}
