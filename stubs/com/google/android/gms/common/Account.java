// Stand-in for Google Play services (not available here): the player's Google account on this
// device, shared by the stand-in clients. It starts signed out; the first connection fails with a
// resolvable SIGN_IN_REQUIRED, and once the user has gone through that resolution and the game
// connects again, the account is signed in until the process ends.
package com.google.android.gms.common;

public final class Account
{
  public static boolean signedIn;
  static boolean resolutionShown;

  /** Connects one client: reports onConnected when signed in, else a resolvable failure. */
  public static boolean connect(c callbacks, d listener)
  {
    if (!signedIn && resolutionShown)
      signedIn = true;
    resolutionShown = false;
    if (signedIn)
      callbacks.onConnected(null);
    else
      listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Runnable()
      {
        public void run()
        {
          resolutionShown = true;
        }
      }));
    return signedIn;
  }

  /** A cancelled resolution: the game gives up and shows the error dialog (g.a). */
  static void resolutionCancelled()
  {
    resolutionShown = false;
  }
}
