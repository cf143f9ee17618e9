// Stand-in for Google Play services (not available here): the client interface a_2 implements.
package com.google.android.gms.common;

/** A Google Play services client: a() connects, b() tells whether it is connected, c() disconnects. */
public interface b
{
  void a();

  boolean b();

  void c();
}
