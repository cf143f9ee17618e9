package com.jalvevia.AZQuiz;

/**
 * Posted by GameView to the UI thread; activity must be an AZQuizActivity.
 */
final class HideAdRunnable implements Runnable
{
    final GameView view;

    HideAdRunnable(GameView gameview)
    {
        view = gameview;
    }

    public final void run()
    {
        ((AZQuizActivity) view.activity).hideAd();
    }
}
