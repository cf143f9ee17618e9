// Stand-in for Google Maps (not available here): the visible part of the map, by two corners.
package com.google.android.gms.maps.model;

/**
 * Only two corners here; Maps has four plus bounds.
 */
public final class VisibleRegion
{
  public final LatLng nearLeft;
  public final LatLng farRight;

  public VisibleRegion(LatLng nearLeft, LatLng farRight)
  {
    this.nearLeft = nearLeft;
    this.farRight = farRight;
  }
}
