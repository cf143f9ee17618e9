// Stand-in for Google Play services (not available here): the result of a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult
{
  public static final int SUCCESS = 0;
  public static final int SIGN_IN_REQUIRED = 4;
  /** The action of the stand-in's sign-in screen (Google's account chooser on a device). */
  public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

  private final int errorCode;
  private final Runnable onResolution;

  /** onResolution runs when the resolution screen is started, or is null when there is none. */
  public ConnectionResult(int errorCode, Runnable onResolution)
  {
    this.errorCode = errorCode;
    this.onResolution = onResolution;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public boolean hasResolution()
  {
    return onResolution != null;
  }

  /** Starts the resolution screen; its result comes back to the activity for request 9001. */
  public void a(Activity activity) throws IntentSender.SendIntentException
  {
    if (onResolution == null)
      throw new IntentSender.SendIntentException("no resolution");
    onResolution.run();
    // Starts a plain intent here, whereas the library launches the resolution's pending intent.
    activity.startActivityForResult(new Intent(SIGN_IN_ACTION), 9001);
  }

  @Override
  public String toString()
  {
    return "ConnectionResult{" + errorCode + "}";
  }
}
