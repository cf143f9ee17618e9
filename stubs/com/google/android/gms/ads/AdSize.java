// Stand-in for the Google ad network's SDK (not available here): banner sizes.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize
{
  /** Full width; 50 dp tall, as on a phone. */
  public static final AdSize SMART_BANNER = new AdSize(50);

  private final int heightDp;

  private AdSize(int heightDp)
  {
    this.heightDp = heightDp;
  }

  /**
   * The height is the fixed dp value times the density, 50 px at mdpi; the SDK's smart banner
   * instead picks 32, 50 or 90 dp by screen height.
   */
  public int getHeightInPixels(Context context)
  {
    return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
  }
}
