/*
 * Drives the game from a text script under Robolectric. run reads the script line by line, calls
 * one method per command, then draws one more frame, and stops early once the activity is
 * finishing. Every frame steps the game by FRAME seconds, paints it on the screen bitmap and then
 * advances the main looper by the same 31 ms, so game time and posted work stay in step. start
 * must run before anything else, since it sets controller, activity and screen. recreate and
 * restart replace activity, and view() always reads the current one's gameView.
 */
package com.jalvevia.AZQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ScoreServer;

/**
 * Starts the game under Robolectric, which stands for the Android device here. It starts
 * AZQuizActivity as Android would and plays the part of the surface: each frame is drawn on a
 * bitmap the way GameThread draws on a real one (GameView.update, then GameView.onDraw), with the
 * ad banner and any dialog on top. It reads its input from the script file named by -Dscript:
 *   tap X Y | back | wait SECONDS | screenshot NAME | result ok|cancel (the answer of a screen
 *   that Google's services would show) | recreate (as on rotation) | restart (a new launch) |
 *   launches COUNT DAYS (the app was launched COUNT times, the first DAYS days ago)
 * Screenshots are saved as PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
  /**
   * Seconds of game time per frame; frame idles the main looper for the matching 31 ms.
   */
  static final float FRAME = 0.031f;
  ActivityController<AZQuizActivity> controller;
  AZQuizActivity activity;
  /**
   * Sized from the display metrics at start. With the mdpi qualifier the 480x800 dp screen is
   * 480x800 pixels, the space that tap coordinates and screenshots use.
   */
  Bitmap screen;
  /**
   * Lets frame print each toast text once, not on every frame while it stays the latest.
   */
  private String lastToast;

  public void start()
  {
    // setup() takes the new activity through create, start and resume, so the game view exists
    // before the first frame.
    controller = Robolectric.buildActivity(AZQuizActivity.class).setup();
    activity = controller.get();
    screen = Bitmap.createBitmap(activity.getResources().getDisplayMetrics().widthPixels,
        activity.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
  }

  GameView view()
  {
    return activity.gameView;
  }

  /** One frame: the game's update and drawing, then the main thread's work for that time. */
  public void frame()
  {
    Canvas canvas = new Canvas(screen);
    view().update(FRAME);
    view().onDraw(canvas);
    View ad = QuizGame.getInstance().adView;
    if (ad.getVisibility() == View.VISIBLE)
    {
      // A height spec of 0 is UNSPECIFIED, so the banner takes its own height at full screen
      // width; it is drawn at the top left.
      ad.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), 0);
      ad.layout(0, 0, ad.getMeasuredWidth(), ad.getMeasuredHeight());
      ad.draw(canvas);
    }
    View dialog = dialogView();
    if (dialog != null)
    {
      canvas.save();
      // The decor was laid out at its centred position, but draw paints from its own origin, so
      // the canvas is moved there first.
      canvas.translate(dialog.getLeft(), dialog.getTop());
      dialog.draw(canvas);
      canvas.restore();
    }
    // Runs the main thread's posted work and timers for one frame's time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31));
    String toast = ShadowToast.getTextOfLatestToast();
    if (toast != null && !toast.equals(lastToast))
      System.out.println("toast: " + toast);
    lastToast = toast;
  }

  public void waitFor(float seconds)
  {
    // Rounds up to whole frames: 1.5 s runs about 49 frames of 0.031 s, and 0 or less runs none.
    for (float t = 0; t < seconds; t += FRAME)
      frame();
  }

  /** The newest dialog still showing (one shown later may be gone already), or null. */
  Dialog showingDialog()
  {
    Dialog showing = null;
    for (Dialog dialog : ShadowDialog.getShownDialogs())
      if (dialog.isShowing())
        showing = dialog;
    return showing;
  }

  /** The showing dialog's window, laid out in the middle of the screen, or null. */
  private View dialogView()
  {
    Dialog dialog = showingDialog();
    if (dialog == null)
      return null;
    View decor = dialog.getWindow().getDecorView();
    // The dialog gets at most nine tenths of the width. On 480 px that is 432 at most, and one
    // measured 400 wide gets left (480 - 400) / 2 = 40.
    decor.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
    int left = (screen.getWidth() - decor.getMeasuredWidth()) / 2;
    int top = (screen.getHeight() - decor.getMeasuredHeight()) / 2;
    decor.layout(left, top, left + decor.getMeasuredWidth(), top + decor.getMeasuredHeight());
    return decor;
  }

  /** A finger down and up at x, y: on a showing dialog, else on the game. */
  public void tap(int x, int y)
  {
    View dialog = dialogView();
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
    {
      // Down and up carry the same time, so the tap has no duration.
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      if (dialog != null)
      {
        // Views in the dialog expect coordinates relative to its top left, so the screen point is
        // shifted by the decor's position.
        event.offsetLocation(-dialog.getLeft(), -dialog.getTop());
        dialog.dispatchTouchEvent(event);
      }
      else
        view().onTouchEvent(event);
      event.recycle();
    }
    // Runs work posted by the touch, such as a click or a dismissal, before the next command.
    shadowOf(Looper.getMainLooper()).idle();
  }

  public void back()
  {
    activity.onBackPressed();
  }

  /** Answers the screen the game started last (sign-in, achievements, leaderboards). */
  public void result(boolean ok)
  {
    // Takes the oldest start that has not been answered yet; -1 and 0 are RESULT_OK and
    // RESULT_CANCELED.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    System.out.println("answering " + started.intent.getAction() + " (request " + started.requestCode + "): "
        + (ok ? "OK" : "cancelled"));
    shadowOf(activity).receiveResult(started.intent, ok ? -1 : 0, null);
  }

  public void recreate()
  {
    // controller.get() now returns the new activity, and the same QuizGame instance carries the
    // game over to it.
    controller.recreate();
    activity = controller.get();
  }

  public void restart()
  {
    // The old activity is fully destroyed before start builds a new controller. QuizGame's single
    // instance lives on, so its statistics and counters are not made anew.
    controller.pause().stop().destroy();
    start();
  }

  public void launches(long count, long days)
  {
    // commit writes synchronously, so a restart that follows reads these values. The first launch
    // is set DAYS times 86,400,000 ms back, e.g. 2 days is 172,800,000 ms.
    activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", count)
        .putLong("date_firstlaunch", System.currentTimeMillis() - days * 86400000L).commit();
  }

  public void screenshot(String name) throws Exception
  {
    File dir = new File("target/screens");
    dir.mkdirs();
    try (OutputStream out = new FileOutputStream(new File(dir, name + ".png")))
    {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/screens/" + name + ".png");
  }

  @Test
  public void run() throws Exception
  {
    ScoreServer server = null;
    try
    {
      // A ScoreServer that fails to start is only reported, and the script runs without it.
      server = new ScoreServer(80);
    }
    catch (Exception e)
    {
      System.out.println("score server not started: " + e);
    }
    start();
    // One frame before the first command, so a screenshot taken first shows the opening screen and
    // not a blank bitmap.
    frame();
    for (String line : Files.readAllLines(new File(System.getProperty("script", "run.txt")).toPath(), StandardCharsets.UTF_8))
    {
      // Unknown words and empty lines fall to default and only get the frame that follows.
      String[] word = line.trim().split("\\s+");
      System.out.println("> " + line.trim());
      switch (word[0])
      {
      case "tap": tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
      case "back": back(); break;
      case "wait": waitFor(Float.parseFloat(word[1])); break;
      case "screenshot": screenshot(word[1]); break;
      case "result": result(word[1].equals("ok")); break;
      case "recreate": recreate(); break;
      case "restart": restart(); break;
      case "launches": launches(Long.parseLong(word[1]), Long.parseLong(word[2])); break;
      default: break;
      }
      // The frame after each command lets the screen show its effect before the next line runs.
      frame();
      if (activity.isFinishing())
      {
        System.out.println("the activity has finished");
        break;
      }
    }
    Thread.sleep(500);
    if (server != null)
      server.stop();
  }
}
