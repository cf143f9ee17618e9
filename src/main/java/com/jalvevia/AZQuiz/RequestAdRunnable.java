/*
 * Runnable the game thread posts to the UI thread so that requestAd runs on the view's game there.
 */
package com.jalvevia.AZQuiz;

final class RequestAdRunnable implements Runnable
{
    final GameThread thread;

    RequestAdRunnable(GameThread thread)
    {
        this.thread = thread;
    }

    public final void run()
    {
        thread.view.game.requestAd();
    }
}
