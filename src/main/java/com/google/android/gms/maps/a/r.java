package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

final class r
  implements p
{
  private IBinder a;

  r(IBinder binder)
  {
    this.a = binder;
  }

  @Override
  public final com.google.android.gms.b.j a(LatLng latLng) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      if (latLng != null)
      {
        data.writeInt(1);
        latLng.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.a.transact(2, data, reply, 0);
      reply.readException();
      com.google.android.gms.b.j result = com.google.android.gms.b.k.a(reply.readStrongBinder());
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final LatLng a(com.google.android.gms.b.j wrapper) throws RemoteException
  {
    LatLng latLng = null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
      this.a.transact(1, data, reply, 0);
      reply.readException();
      if (reply.readInt() != 0)
        latLng = com.google.android.gms.maps.model.h.a(reply);
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return latLng;
  }

  @Override
  public final VisibleRegion a() throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    VisibleRegion region;
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      this.a.transact(3, data, reply, 0);
      reply.readException();
      if (reply.readInt() != 0)
        region = com.google.android.gms.maps.model.q.a(reply);
      else
        region = null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return region;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.a;
  }
}
