// Stand-in for Google Play services (not available here): the plus client's settings.
package com.google.android.gms.internal;

import android.content.Context;

public final class ip
{
  private String[] scopes = new String[0];

  public ip(Context context)
  {
  }

  public void a(String... scopes)
  {
    this.scopes = scopes;
  }

  public String[] a()
  {
    return scopes;
  }
}
