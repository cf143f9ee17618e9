// Stand-in for Google Play services (not available here): connection failure listener.
package com.google.android.gms.common;

public interface d
{
  void onConnectionFailed(ConnectionResult result);
}
