// Stand-in for Google Play Games services (not available here): the GamesClient builder.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class e
{
  private final c callbacks;
  private final d listener;

  public e(Context context, c callbacks, d listener)
  {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  /** Shows popups over the given view on a device; nothing to set here. */
  public e a()
  {
    return this;
  }

  /** The scopes asked for; the stand-in account grants them all. */
  public e a(String... scopes)
  {
    return this;
  }

  public GamesClient b()
  {
    return new GamesClient(callbacks, listener);
  }
}
