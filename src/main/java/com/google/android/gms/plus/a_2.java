/*
 * Wraps an im client and forwards each call to it: a to d, b to e, c to g.
 */
package com.google.android.gms.plus;

import com.google.android.gms.internal.im;

public final class a_2
  implements com.google.android.gms.common.b
{
  final im a;

  a_2(im client)
  {
    this.a = client;
  }

  public final void a()
  {
    this.a.d();
  }

  public final boolean b()
  {
    return this.a.e();
  }

  public final void c()
  {
    this.a.g();
  }
}
