// Stand-in for Google Play services (not available here): services not available.
package com.google.android.gms.common;

public class e extends Exception
{
  public e(String message)
  {
    super(message);
  }
}
