// Stand-in for Google Maps (not available here): a point on the map.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class LatLng
{
  public final double latitude;
  public final double longitude;

  /**
   * Unlike Maps, stored without clamping or wrapping.
   */
  public LatLng(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public void writeToParcel(Parcel out, int flags)
  {
    out.writeDouble(latitude);
    out.writeDouble(longitude);
  }
}
