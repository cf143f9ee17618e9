// Stand-in for Google Play services (not available here): services need a user action first.
package com.google.android.gms.common;

public class f extends Exception
{
  public f(String message)
  {
    super(message);
  }
}
