// Stand-in for the Google ad network's SDK (not available here): advertising id info.
package com.google.android.gms.ads.a;

public final class b
{
  private final String id;
  private final boolean limitAdTracking;

  b(String id, boolean limitAdTracking)
  {
    this.id = id;
    this.limitAdTracking = limitAdTracking;
  }

  public String a()
  {
    return id;
  }

  public boolean b()
  {
    return limitAdTracking;
  }
}
