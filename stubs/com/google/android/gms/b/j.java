// Stand-in for Google Play services (not available here): a wrapped remote object, only as far as
// maps/a/r.java needs it to compile.
package com.google.android.gms.b;

import android.os.IInterface;

public interface j extends IInterface
{
}
