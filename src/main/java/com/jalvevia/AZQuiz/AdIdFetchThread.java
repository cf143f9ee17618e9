/*
 * Runs on its own thread once started: it fetches an info object from
 * com.google.android.gms.ads.a.a using game.activity, then calls its a() and b() and keeps neither
 * result. Each of the five caught exception types is logged and ends the thread.
 */
package com.jalvevia.AZQuiz;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class AdIdFetchThread extends Thread
{
  final QuizGame game;

  AdIdFetchThread(QuizGame game)
  {
    this.game = game;
  }

  @Override
  public final void run()
  {
    try
    {
      com.google.android.gms.ads.a.b info = com.google.android.gms.ads.a.a.a(this.game.activity);
      info.a();
      info.b();
    }
    catch (ClientProtocolException e)
    {
      Log.d("AZ QUIZ", e.getStackTrace().toString());
    }
    catch (IOException e)
    {
      Log.d("AZ QUIZ", e.getStackTrace().toString());
    }
    catch (com.google.android.gms.common.e e)
    {
      Log.d("AZ QUIZ", e.getStackTrace().toString());
    }
    catch (IllegalStateException e)
    {
      Log.d("AZ QUIZ", e.getStackTrace().toString());
    }
    catch (com.google.android.gms.common.f e)
    {
      Log.d("AZ QUIZ", e.getStackTrace().toString());
    }
  }
}
