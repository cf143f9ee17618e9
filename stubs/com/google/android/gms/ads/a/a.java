// Stand-in for the Google ad network's SDK (not available here): the advertising id client. The id
// is made once per install and kept in the app's preferences.
package com.google.android.gms.ads.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public final class a
{
  public static b a(Context context) throws IOException, com.google.android.gms.common.e, com.google.android.gms.common.f
  {
    if (Looper.myLooper() == Looper.getMainLooper())
      throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
    SharedPreferences prefs = context.getSharedPreferences("adid", 0);
    String id = prefs.getString("id", null);
    if (id == null)
    {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("id", id).commit();
    }
    // Limit-ad-tracking is always false here, whereas the library reports the user's setting.
    return new b(id, false);
  }
}
