// Stand-in for Google Play services (not available here): the AppStateClient builder.
package com.google.android.gms.a;

import android.content.Context;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class b
{
  private final c callbacks;
  private final d listener;

  public b(Context context, c callbacks, d listener)
  {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  /**
   * Ignores scopes, unlike the Play services builder, which passes them to the client.
   */
  public b a(String... scopes)
  {
    return this;
  }

  public AppStateClient a()
  {
    return new AppStateClient(callbacks, listener);
  }
}
