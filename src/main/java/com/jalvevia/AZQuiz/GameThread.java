/*
 * Runs the drawing loop of a GameView on its own thread for as long as running stays true. Each
 * frame locks the holder's canvas, calls view.update with the seconds since the previous frame,
 * calls view.onDraw, and posts the canvas. Frames are paced to about 31 ms. Once more than five
 * seconds have added up, a frame is replaced by a screen check that sleeps one second while the
 * screen is off. While the game has an ad requested, the elapsed time is summed, and after 180 s a
 * RequestAdRunnable is posted to the UI thread. The caller sets running before start and clears it
 * to end the loop.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Class pimping Thread. Takes care of all the "run" routine.
 */
public final class GameThread extends Thread {

    /** Set to false to stop loop. */
    public volatile boolean running;
    /** Suspend thread. */
    public volatile boolean suspended;
    /**
     * Source of the canvas for each frame, and also the lock held while update and onDraw run.
     */
    private volatile SurfaceHolder holder;
    GameView view;

    public GameThread(final SurfaceHolder holder, final GameView view) {
        this.holder = holder;
        this.view = view;
    }

    public static void idle() {
        return;
    }

    @Override
    public final void run() {
	Log.d("AZ QUIZ", "Loop theread started.");
        Canvas c = null;
        suspended = false;
        // prevTime marks where the current frame's time starts; deltaTime is measured from it, in
        // seconds.
        long prevTime = System.currentTimeMillis();
        float deltaTime = 0.0f;
        Looper.prepare();
        // Loop while running
        float adTimer = 0.0f;
        float pauseTimer = 0.0f;
        while (running)
        {
            if (view.game.adRequested) {
                // adTimer only grows while adRequested is set, and it keeps its value while the
                // flag is clear.
                adTimer += deltaTime;
            }
            if (adTimer > 180.0f) {
                view.activity.runOnUiThread(new RequestAdRunnable(this));
                adTimer = 0.0f;
            }

            pauseTimer += deltaTime;

            // With the screen off, pauseTimer is left at exactly 5.0 and deltaTime at 0. The next
            // pass therefore adds 0, fails the check and draws one frame. The pass after that
            // checks the screen again.
            if (pauseTimer>5.0f) {

                if (!view.game.powerManager.isScreenOn()) {
                    pauseTimer=0;
                    try {
                        Thread.sleep(1000);
                        deltaTime=0;
                        pauseTimer=5.0f;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else
                    pauseTimer=0;

                // Restarting prevTime keeps the check, and any one-second sleep, out of the next
                // frame's deltaTime.
                prevTime = System.currentTimeMillis();
            }

            else
            {
                c = null;
                try
                {
                    // lockCanvas can return null; update still runs, onDraw ignores a null canvas,
                    // and only a non-null canvas is posted.
                    c = holder.lockCanvas();
                    synchronized (holder)  ///WEZ KLUCZ!
                    {
                        view.update(deltaTime);
                        view.onDraw(c);  //skoro juz wziales klucz, no to rysuj
                        // limit FPS to 30
                        int slumpTime = (int) (31 - (System.currentTimeMillis() - prevTime));
                        // The sleep fills the frame up to 31 ms. If update and draw took 12 ms, it
                        // sleeps 19 ms and deltaTime is about 0.031. If they took 40 ms there is
                        // no sleep and deltaTime is 0.040.
                        if (slumpTime > 0)
                        {

                            try {
                                Thread.sleep(slumpTime); // to limit FPS
                            }catch (InterruptedException e)
                            {
                                // ignored
                            }

                        }
                        deltaTime = ((float) (System.currentTimeMillis() - prevTime)) / 1000.0f;
                    }  //zwolnij klucz

                }
                finally
                {
                    if (c != null)
                    {
                        // Posting in finally releases the locked canvas even when update or onDraw
                        // throws.
                        holder.unlockCanvasAndPost(c);
                    }   //i zrob co masz zrobic (canvas post)
                }
                // prevTime is taken after the post, so the time spent posting is left out of the
                // next deltaTime.
                prevTime = System.currentTimeMillis();
            }
        }
	Log.d("AZ QUIZ", "Thread reached end.");
    }
}
