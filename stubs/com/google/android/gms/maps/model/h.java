// Stand-in for Google Maps (not available here): reads a LatLng from a parcel.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class h
{
  public static LatLng a(Parcel in)
  {
    return new LatLng(in.readDouble(), in.readDouble());
  }
}
