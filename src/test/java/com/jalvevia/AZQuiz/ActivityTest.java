/*
 * Plays the game through the host and game fields of GameTest and checks the results end to end:
 * taps and back presses at screen coordinates, the rating prompt driven by launch counts written
 * with launches, state kept across recreate, and GameThread running against a fake surface that
 * counts posted frames. The last two tests use real threads and sleeps, so their frame counts and
 * waits are bounds, not exact numbers.
 */
package com.jalvevia.AZQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sound, exit, the rating prompt, recreation and the game loop. */
public class ActivityTest extends GameTest
{
  private SoundPool sounds()
  {
    // soundPool is private, so it is read by reflection.
    return ReflectionHelpers.getField(game, "soundPool");
  }

  @Test
  public void soundPromptAndMenuToggleDecideWhetherSoundsPlay()
  {
    toMenu(false);
    assertFalse(game.soundFlag);
    assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.btnshow_click));
    host.tap(240, 685);
    assertTrue(game.soundFlag);
    host.waitFor(1.5f);
    assertEquals("WYŁĄCZ DŹWIĘKI", ((QuizButton)ReflectionHelpers.getField(host.view().mainMenuScreen, "soundButton")).label);
    assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.btnshow_click));
    host.controller.pause().stop().destroy();
    // Destroying the activity releases the pool and leaves the field null.
    assertNull(sounds());
  }

  @Test
  public void exitButtonAndASecondBackEndTheActivity()
  {
    toMenu(false);
    host.tap(240, 757);
    host.waitFor(1.5f);
    assertTrue(host.activity.isFinishing());

    host.restart();
    host.waitFor(1.5f);
    toMenu(false);
    host.back();
    host.waitFor(0.5f);
    // The first back only shows this toast and leaves the activity running; the second one, 0.5 s
    // later, finishes it.
    assertEquals("Naciśnij COFNIJ ponownie, jeśli chcesz zamknąć grę.", ShadowToast.getTextOfLatestToast());
    assertFalse(host.activity.isFinishing());
    host.back();
    host.waitFor(1.5f);
    assertTrue(host.activity.isFinishing());
  }

  private SharedPreferences rater()
  {
    return host.activity.getSharedPreferences("apprater", 0);
  }

  private void clickRatingButton(int index)
  {
    Dialog dialog = host.showingDialog();
    assertTrue(dialog.isShowing());
    ViewGroup content = dialog.findViewById(android.R.id.content);
    ((ViewGroup)content.getChildAt(0)).getChildAt(index).performClick();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void ratingPromptComesOnTheSeventhFreshLaunchADayAfterTheFirst()
  {
    // Five earlier launches, the first two days ago. The restart is the sixth launch, and no
    // prompt shows yet.
    host.launches(5, 2);
    host.restart();
    assertNull(host.showingDialog());
    host.recreate();
    // A recreation is not counted as a launch.
    assertEquals(6, rater().getLong("launch_count", 0));
    host.restart();
    // The seventh launch shows the prompt. Button 2 keeps dontshowagain false, so the next restart
    // asks again; button 1 opens the store and sets it.
    clickRatingButton(2);
    assertFalse(rater().getBoolean("dontshowagain", false));
    host.restart();
    clickRatingButton(1);
    Intent store = shadowOf(host.activity).getNextStartedActivity();
    assertEquals("market://details?id=com.jalvevia.AZQuiz", store.getDataString());
    assertTrue(rater().getBoolean("dontshowagain", false));

    // The first launch is now less than a day ago, so even ten launches with the flag cleared get
    // no prompt.
    host.launches(10, 0);
    rater().edit().putBoolean("dontshowagain", false).commit();
    host.restart();
    assertNull(host.showingDialog());
  }

  @Test
  public void declinedRatingIsNotAskedAgain()
  {
    host.launches(6, 1);
    host.restart();
    clickRatingButton(3);
    assertTrue(rater().getBoolean("dontshowagain", false));
    host.restart();
    // Once the prompt was declined, a further launch leaves the count at 7.
    assertEquals(7, rater().getLong("launch_count", 0));
  }

  @Test
  public void recreatedActivityResumesTheSameQuestionScoreAndTime()
  {
    toMenu(false);
    startMode(0);
    answer(correctSlot());
    String question = game.questions.current.text;
    int score = game.score.getValue();
    float timeLeft = game.timeAttackTimeLeft;
    host.recreate();
    // One frame passes REINIT and returns to GAME; the timer may move by up to 0.1 s meanwhile.
    host.frame();
    assertEquals(GameState.GAME, game.getGameState());
    assertEquals(question, game.questions.current.text);
    assertEquals(score, game.score.getValue());
    assertEquals(timeLeft, game.timeAttackTimeLeft, 0.1f);
    host.waitFor(2);
    assertEquals(BoardState.CHECK_Q1, board().state);
    // The question goes on to CHECK_Q1, and the restored timer keeps running down.
    assertTrue(game.timeAttackTimeLeft < timeLeft);
  }

  @Test
  public void gameThreadDrawsWhileRunningAndPausesWhileTheScreenIsOff() throws Exception
  {
    final Bitmap surface = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    final AtomicInteger frames = new AtomicInteger();
    SurfaceHolder holder = new SurfaceHolder()
    {
      public Canvas lockCanvas()
      {
        return new Canvas(surface);
      }

      public void unlockCanvasAndPost(Canvas canvas)
      {
        frames.incrementAndGet();
      }

      public void addCallback(Callback callback) {}
      public void removeCallback(Callback callback) {}
      public boolean isCreating() { return false; }
      public void setType(int type) {}
      public void setFixedSize(int width, int height) {}
      public void setSizeFromLayout() {}
      public void setFormat(int format) {}
      public void setKeepScreenOn(boolean screenOn) {}
      public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
      public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
      public Surface getSurface() { return null; }
    };
    // The thread draws on surface through the fake holder, and each posted frame counts one.
    GameThread thread = new GameThread(holder, host.view());
    thread.running = true;
    thread.start();
    Thread.sleep(1000);
    assertTrue(frames.get() > 10);
    shadowOf(game.powerManager).setIsScreenOn(false);
    // The loop is given 5.5 s to pause after the screen goes off; then at most 3 frames may come
    // in 2.5 s.
    Thread.sleep(5500);
    int paused = frames.get();
    Thread.sleep(2500);
    assertTrue(frames.get() - paused <= 3);
    shadowOf(game.powerManager).setIsScreenOn(true);
    Thread.sleep(2000);
    assertTrue(frames.get() > paused);
    thread.running = false;
    // Clearing running must end the loop within 3 s.
    thread.join(3000);
    assertFalse(thread.isAlive());
  }

  @Test
  public void surfaceRecreatedAfterASlowFrameStartsTheLoopAgain() throws Exception
  {
    final SurfaceHolder holder = host.view().getHolder();
    final CountDownLatch locked = new CountDownLatch(1);
    // Holds the frame lock for 2 s, so the loop's current frame outlasts a 1 s wait.
    new Thread()
    {
      public void run()
      {
        synchronized (holder)
        {
          locked.countDown();
          try
          {
            Thread.sleep(2000);
          }
          catch (InterruptedException e) {}
        }
      }
    }.start();
    locked.await();
    host.view().surfaceCreated(holder);
    // Waits until the loop thread is blocked on the holder's lock, that is, stuck in its current
    // frame.
    while (host.view().thread.getState() != Thread.State.BLOCKED)
      Thread.sleep(10);
    host.view().surfaceDestroyed(holder);
    host.view().surfaceCreated(holder);
    // surfaceDestroyed must return while the old loop is blocked, and the new surfaceCreated must
    // leave a live thread.
    assertTrue(host.view().thread.isAlive());
    host.view().surfaceDestroyed(holder);
    // This destroy ends the thread for good, after the holder's lock is released.
    assertFalse(host.view().thread.isAlive());
  }
}
