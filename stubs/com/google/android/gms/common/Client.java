// Stand-in for Google Play services (not available here): what every stand-in client shares, a
// connection through the stand-in account.
package com.google.android.gms.common;

public class Client
{
  private final c callbacks;
  private final d listener;
  private boolean connected;

  protected Client(c callbacks, d listener)
  {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  public void connect()
  {
    connected = Account.connect(callbacks, listener);
  }

  public boolean b()
  {
    return connected;
  }

  public void c()
  {
    connected = false;
  }
}
