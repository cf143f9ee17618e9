// Stand-in for Google Maps (not available here): reads a VisibleRegion from a parcel.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class q
{
  public static VisibleRegion a(Parcel in)
  {
    return new VisibleRegion(h.a(in), h.a(in));
  }
}
