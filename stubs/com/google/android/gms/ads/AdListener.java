// Stand-in for the Google ad network's SDK (not available here): ad events.
package com.google.android.gms.ads;

public abstract class AdListener
{
  /** The ad opened an overlay. */
  public void a()
  {
  }

  /** The overlay was closed. */
  public void b()
  {
  }

  /** The user left the app through the ad. */
  public void c()
  {
  }

  /** An ad was loaded. */
  public void d()
  {
  }

  public void onAdFailedToLoad(int errorCode)
  {
  }
}
