// Stand-in for Google Maps (not available here): the projection interface that the first commit's
// maps/a/r.java implements.
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public interface p extends IInterface
{
  com.google.android.gms.b.j a(LatLng latLng) throws RemoteException;

  LatLng a(com.google.android.gms.b.j wrapper) throws RemoteException;

  VisibleRegion a() throws RemoteException;
}
