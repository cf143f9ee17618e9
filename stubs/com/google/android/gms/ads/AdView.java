// Stand-in for the Google ad network's SDK (not available here): a banner view that "loads" a
// plain placeholder ad after a short network delay and reports it through its listener. A request
// without an ad unit id or size fails with error 1 (invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout
{
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String adUnitId;
  private AdSize adSize;
  private AdListener listener;
  private boolean loaded;
  private boolean destroyed;
  /** Requests made so far. */
  public int requestCount;

  public AdView(Context context)
  {
    super(context);
    setWillNotDraw(false);
  }

  public void setAdUnitId(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize)
  {
    this.adSize = adSize;
  }

  public void setAdListener(AdListener listener)
  {
    this.listener = listener;
  }

  /** Asks for an ad; the answer comes 0.5 s later on the main thread. */
  public void loadAd()
  {
    requestCount++;
    // Always answers after a fixed 500 ms without any network, whereas the SDK waits on the ad
    // server.
    handler.postDelayed(new Runnable()
    {
      public void run()
      {
        if (destroyed || listener == null)
          return;
        if (adUnitId == null || adUnitId.length() == 0 || adSize == null)
        {
          listener.onAdFailedToLoad(1);
          return;
        }
        loaded = true;
        invalidate();
        listener.d();
      }
    }, 500L);
  }

  /** Destroys the view: no more answers are delivered. */
  public void a()
  {
    destroyed = true;
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec)
  {
    int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), height);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Draws a plain box with text, not an ad served by the SDK.
    if (!loaded)
      return;
    paint.setColor(Color.rgb(255, 200, 0));
    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    paint.setColor(Color.BLACK);
    paint.setTextSize(getHeight() * 0.5f);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText("REKLAMA", getWidth() / 2f, getHeight() * 0.68f, paint);
  }
}
