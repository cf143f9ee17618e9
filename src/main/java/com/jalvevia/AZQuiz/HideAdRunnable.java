/*
 * Runnable posted to the UI thread that makes the view's AZQuizActivity hide its ad.
 */
package com.jalvevia.AZQuiz;

final class HideAdRunnable implements Runnable
{
    final GameView view;

    HideAdRunnable(GameView view)
    {
        this.view = view;
    }

    public final void run()
    {
        ((AZQuizActivity) view.activity).hideAd();
    }
}
