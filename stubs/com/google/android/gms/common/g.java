// Stand-in for Google Play services (not available here): the standard error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class g
{
  /** A dialog for the known error codes, or null for the others (the caller then makes its own). */
  public static Dialog a(int errorCode, Activity activity)
  {
    Account.resolutionCancelled();
    String text;
    switch (errorCode)
    {
    case ConnectionResult.SIGN_IN_REQUIRED:
      text = "Logowanie do Gier Google Play nie powiodło się.";
      break;
    default:
      return null;
    }
    return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
  }
}
