// Stand-in for Google Play services (not available here): the app state client, signed in through
// the stand-in account.
package com.google.android.gms.appstate;

import com.google.android.gms.common.Client;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class AppStateClient extends Client
{
  public AppStateClient(c callbacks, d listener)
  {
    super(callbacks, listener);
  }
}
