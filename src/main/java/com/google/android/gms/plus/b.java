/*
 * Collects a context, two callback objects and scope strings held in an ip, then a() wraps a new
 * im built from these in an a_2. a(String...) returns this, so calls chain as a(scopes).a().
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.internal.im;
import com.google.android.gms.internal.ip;

public final class b
{
  private final Context a;
  private final com.google.android.gms.common.c b;
  private final com.google.android.gms.common.d c;
  private final ip d;

  public b(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d listener)
  {
    this.a = context;
    this.b = callbacks;
    this.c = listener;
    this.d = new ip(this.a);
  }

  public final a_2 a()
  {
    return new a_2(new im(this.a, this.d.a(), this.b, this.c));
  }

  public final b a(String... scopes)
  {
    this.d.a(scopes);
    return this;
  }
}
