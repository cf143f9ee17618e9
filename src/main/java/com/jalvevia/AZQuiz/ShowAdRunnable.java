/*
 * Runnable posted to the UI thread that makes the view's AZQuizActivity show its ad.
 */
package com.jalvevia.AZQuiz;

final class ShowAdRunnable implements Runnable
{
    final GameView view;

    ShowAdRunnable(final GameView view)
    {
        this.view = view;
    }

    public final void run()
    {
        ((AZQuizActivity) view.activity).showAd();
    }
}
