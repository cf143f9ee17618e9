/*
 * Holds, in one static instance, everything the screens share: services passed in by the activity,
 * pictures, sounds, counters, statistics and the current game and screen state. init binds it to
 * each new activity and reloads the pictures, while statistics, questions and counters are kept,
 * so saveState and restoreState only carry the screen, mode, question and timers across a
 * recreation. startLoader must follow init, because it uses activity and resources; playSound is
 * silent before it and after releaseSounds. The static helpers fit text to a box by lowering its
 * size and render it into the bitmaps that screens and sprites use.
 */
package com.jalvevia.AZQuiz;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.google.android.gms.ads.AdView;

/**
 * The shared game state and resources: one instance for the whole process, so an activity
 * recreated mid-game continues the same game.
 */
public final class QuizGame
{
  /**
   * Created when the class loads; getInstance always returns this one object.
   */
  private static final QuizGame instance = new QuizGame();

  public AZQuizActivity activity;
  public AssetManager assets;
  public Resources resources;
  public PowerManager powerManager;
  AudioManager audioManager;
  QuizDatabase dataStore;
  private GameHelper helper;

  /** Statistics per mode; index 3 holds all modes together, filled by computeTotals(). */
  PlayerStatistics[] categoryStats;
  QuestionPicker questions;
  ScoreDistributor score;
  ScoreDistributor correctAnswers;
  /** The mistakes counter. */
  ScoreDistributor mistakesCounter;
  ScoreDistributor loadingProgress;

  private GameState gameState = GameState.INIT;
  /**
   * setGameState moves the current state here, and restoreState relies on that to keep the saved
   * screen behind REINIT.
   */
  private GameState previousGameState = GameState.INIT;
  GameMode gameMode = GameMode.SP_TIMEATTACK;
  int questionNum;
  float gameTime;
  float timeAttackTimeLeft;
  float questionTimeLeft;

  volatile boolean mainMenuResetRequested;
  /** The main menu offers achievements and leaderboards. */
  volatile boolean signedIn;
  boolean soundFlag;
  boolean soundMuted;
  private SoundPool soundPool;
  /**
   * Indexed by GameEvent ordinal and filled by startLoader.
   */
  private final int[] soundIds = new int[GameEvent.values().length];
  int preloadCount;
  private AdIdFetchThread adIdFetchThread;

  AdView adView;
  /** The ad is shown. */
  volatile boolean adShown;
  /** An ad has been loaded. */
  volatile boolean adLoaded;
  /** The ad was asked for before one was loaded, so it is shown when one arrives. */
  volatile boolean showAdWhenLoaded;
  /** A failed request is pending; GameThread asks again every 180 s. */
  volatile boolean adRequested;

  public int screenWidth;
  public int screenHeight;
  public float scaleX;
  public float scaleY;
  public Matrix matrix;

  Bitmap backgroundBitmap;
  /** The button sheet: the frame at (0, 0) and the fill at (96, 0), 96x96 each. */
  Bitmap buttonSheet;
  /** The five HUD icons, 64x64 from (0, 0), and the banner picture, 400x136 at y 64. */
  Bitmap atlas;
  /** The mark put on the correct answer after a wrong one. */
  Bitmap markBitmap;
  BitmapSprite clockIcon;
  Bitmap signInImage;
  Bitmap achievementsImage;
  Bitmap leaderboardsImage;
  int[] gradientRed = { 128, 0, 0 };
  int[] gradientGreen = { 0, 112, 0 };

  /** Backgrounds of text rows and table cells; text is drawn white over them. */
  int rowColor = Color.argb(0xA0, 0x00, 0x00, 0x50);
  int accentColor = Color.argb(0xA0, 0x00, 0x30, 0x80);
  int colorBlue = Color.argb(0xC0, 0x00, 0x00, 0xA0);
  int colorBlueDark = Color.argb(0xC0, 0x00, 0x00, 0x60);
  int colorGreen = Color.argb(0xC0, 0x00, 0x80, 0x00);
  int colorGreenDark = Color.argb(0xC0, 0x00, 0x50, 0x00);
  int colorRed = Color.argb(0xC0, 0xA0, 0x00, 0x00);
  int colorRedDark = Color.argb(0xC0, 0x60, 0x00, 0x00);

  public static QuizGame getInstance()
  {
    return instance;
  }

  /**
   * Keeps the activity's services and loads the pictures. Statistics, questions and counters are
   * made on the first call only and live on through a recreation of the activity.
   */
  public final void init(AssetManager assets, Resources resources, PowerManager powerManager,
      AudioManager audioManager, AZQuizActivity activity)
  {
    this.assets = assets;
    this.resources = resources;
    this.powerManager = powerManager;
    this.audioManager = audioManager;
    this.activity = activity;
    // Made anew on every init, bound to the current activity.
    dataStore = new QuizDatabase(activity, this);
    // null only on the first init in the process, so a recreated activity keeps the running game's
    // statistics and counters.
    if (categoryStats == null)
    {
      categoryStats = new PlayerStatistics[4];
      for (int i = 0; i < 4; i++)
        categoryStats[i] = new PlayerStatistics(this, "" + i);
      dataStore.loadStats(categoryStats);
      questions = new QuestionPicker(this);
      score = new ScoreDistributor("score");
      correctAnswers = new ScoreDistributor("corr");
      mistakesCounter = new ScoreDistributor("mist");
      loadingProgress = new ScoreDistributor("load");
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // inScaled off keeps the pictures at their stored pixel size on any density, so fixed offsets
    // such as the 64 px icons and 96 px button cells stay valid.
    options.inScaled = false;
    // A mutable bitmap can have a Canvas drawn over it.
    options.inMutable = true;
    backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.background, options);
    buttonSheet = BitmapFactory.decodeResource(resources, R.drawable.buttons, options);
    atlas = BitmapFactory.decodeResource(resources, R.drawable.atlas, options);
    markBitmap = BitmapFactory.decodeResource(resources, R.drawable.mark, options);
    Bitmap clock = BitmapFactory.decodeResource(resources, R.drawable.clock, options);
    clockIcon = new BitmapSprite(clock, clock.getWidth(), clock.getHeight(), 1);
  }

  public final GameHelper getHelper()
  {
    return helper;
  }

  public final void setHelper(GameHelper helper)
  {
    this.helper = helper;
  }

  public final GameState getGameState()
  {
    return gameState;
  }

  public final GameState getPreviousGameState()
  {
    return previousGameState;
  }

  public final void setGameState(GameState state)
  {
    previousGameState = gameState;
    gameState = state;
  }

  /** What a recreated activity needs to continue: the screen, the mode, the question and the counters. */
  public final Bundle saveState()
  {
    Bundle state = new Bundle();
    GameState current = gameState;
    // INIT and REINIT pass within a frame, so the screen behind them is saved. A recreation during
    // REINIT, with GAME before it, saves GAME.
    if (current == GameState.INIT || current == GameState.REINIT)
      current = previousGameState;
    state.putString("state", current.name());
    state.putString("mode", gameMode.name());
    state.putInt("questionNum", questionNum);
    // Saving the index lets the same question come back after the recreation.
    state.putInt("question", questions.lastIndex);
    state.putFloat("gameTime", gameTime);
    state.putFloat("timeAttackTimeLeft", timeAttackTimeLeft);
    state.putFloat("questionTimeLeft", questionTimeLeft);
    state.putBoolean("sound", soundFlag);
    score.save(state);
    correctAnswers.save(state);
    mistakesCounter.save(state);
    return state;
  }

  /** Puts the saved game back and resumes it through REINIT, which rebuilds every screen. */
  public final void restoreState(Bundle state)
  {
    gameMode = GameMode.valueOf(state.getString("mode"));
    questionNum = state.getInt("questionNum");
    questions.lastIndex = state.getInt("question");
    gameTime = state.getFloat("gameTime");
    timeAttackTimeLeft = state.getFloat("timeAttackTimeLeft");
    questionTimeLeft = state.getFloat("questionTimeLeft");
    soundFlag = state.getBoolean("sound");
    score.restore(state);
    correctAnswers.restore(state);
    mistakesCounter.restore(state);
    // Assigned before setGameState so that the saved screen becomes previousGameState and REINIT
    // the current one; a saved GAME leaves previous GAME and current REINIT.
    gameState = GameState.valueOf(state.getString("state"));
    setGameState(GameState.REINIT);
  }

  /** Loads one sound per GameEvent, named by its value, and starts the advertising id fetch once. */
  public final void startLoader()
  {
    // Only when no pool exists; releaseSounds clears it, so a later startLoader loads the sounds
    // again.
    if (soundPool == null)
    {
      // Up to 4 sounds play at once on the music stream.
      soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
      for (GameEvent event : GameEvent.values())
        soundIds[event.ordinal()] = soundPool.load(activity,
            resources.getIdentifier(event.getValue(), "raw", activity.getPackageName()), 1);
      preloadCount = GameEvent.values().length;
    }
    // The fetch thread is started once per process and is never cleared.
    if (adIdFetchThread == null)
    {
      adIdFetchThread = new AdIdFetchThread(this);
      adIdFetchThread.start();
    }
  }

  public final void playSound(GameEvent event)
  {
    if (soundFlag && soundPool != null)
      soundPool.play(soundIds[event.ordinal()], 1.0f, 1.0f, 1, 0, 1.0f);
  }

  public final void releaseSounds()
  {
    if (soundPool != null)
    {
      soundPool.release();
      // Cleared so that playSound does nothing and startLoader can load again.
      soundPool = null;
    }
  }

  public final void requestAd()
  {
    adView.loadAd();
  }

  /** Adds the three single-player modes up into categoryStats[3]. */
  final void computeTotals()
  {
    PlayerStatistics all = categoryStats[3];
    int games = 0;
    int seconds = 0;
    // i walks the four count slots; for each one, modes 0 to 2 are added up.
    for (int i = 0; i < 4; i++)
    {
      int correct = 0;
      int wrong = 0;
      for (int mode = 0; mode < 3; mode++)
      {
        correct += categoryStats[mode].correctCounts[i].getValue();
        wrong += categoryStats[mode].wrongCounts[i].getValue();
      }
      all.correctCounts[i].setValue(correct);
      all.wrongCounts[i].setValue(wrong);
    }
    for (int mode = 0; mode < 3; mode++)
    {
      PlayerStatistics stats = categoryStats[mode];
      games += stats.gamesPlayed.getValue();
      // Each mode's clock is turned into seconds: 1 h 2 min 3 s and 59 min give 3723 + 3540 = 7263
      // s.
      seconds += stats.hours * 3600 + stats.minutes * 60 + stats.seconds;
    }
    all.gamesPlayed.setValue(games);
    // The clock of all is zeroed first, so addElapsed starts from nothing rather than from the
    // previous total.
    all.hours = 0;
    all.minutes = 0;
    all.seconds = 0;
    all.addElapsed(seconds);
  }

  /**
   * A layout of text in white (or in paint's colour) that fits width x height: size is lowered
   * until the lines and every word fit.
   */
  static StaticLayout fitText(String text, int size, int width, int height, Layout.Alignment align,
      boolean bold, Paint paint)
  {
    // A given paint is copied, so the caller's paint is not changed; white is set only when no
    // paint is given.
    TextPaint textPaint = paint == null ? new TextPaint() : new TextPaint(paint);
    if (paint == null)
      textPaint.setColor(Color.WHITE);
    textPaint.setAntiAlias(true);
    if (bold)
      textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));
    // Keeps the layout width positive even for an empty box.
    width = Math.max(width, 1);
    // Each pass lowers size by one: starting at 100, a text that fits at 40 takes 61 layouts.
    for (;; size--)
    {
      // The text size never goes below 6.
      textPaint.setTextSize(Math.max(size, 6));
      boolean wordsFit = true;
      for (String word : text.split("\\s+"))
        wordsFit &= textPaint.measureText(word) <= width;
      StaticLayout layout = new StaticLayout(text, textPaint, width, align, 1.0f, 0.0f, false);
      // At size 6 or below the layout is returned even if it overflows, which ends the loop; a
      // size that starts at 6 or less gets a single pass.
      if (size <= 6 || (wordsFit && layout.getHeight() <= height))
        return layout;
    }
  }

  /** Draws a fitted layout centred vertically in rect of canvas. */
  static void drawText(Canvas canvas, StaticLayout layout, Rect rect)
  {
    canvas.save();
    // Centring offset: a 60 px layout in a 100 px rect starts 20 px down. A taller layout gets a
    // negative offset and overflows evenly.
    canvas.translate(rect.left, rect.top + (rect.height() - layout.getHeight()) / 2);
    layout.draw(canvas);
    canvas.restore();
  }

  /**
   * A rect-sized picture: background color, then text at size (smaller where it would not fit),
   * centred vertically. textSize receives the text's width and height when not null.
   */
  public static Bitmap renderText(int size, String text, Rect rect, Layout.Alignment align, int color,
      boolean bold, Paint paint, int[] textSize)
  {
    // At least 1x1, because Bitmap.createBitmap rejects a zero width or height.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(rect.width(), 1), Math.max(rect.height(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(color);
    StaticLayout layout = fitText(text, size, rect.width(), rect.height(), align, bold, paint);
    drawText(canvas, layout, new Rect(0, 0, rect.width(), rect.height()));
    if (textSize != null)
    {
      // The width of the first line only, not of the widest.
      textSize[0] = (int)layout.getLineWidth(0);
      textSize[1] = layout.getHeight();
    }
    return bitmap;
  }

  /** A banner row: background, the two icons side by side on the left, then the text. */
  public static Bitmap composeRow(Bitmap icon, Bitmap icon2, String text, Rect rect, Layout.Alignment align,
      int background)
  {
    Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(background);
    int x = 0;
    for (Bitmap picture : new Bitmap[] { icon, icon2 })
    {
      canvas.drawBitmap(picture, x, (rect.height() - picture.getHeight()) / 2, null);
      // Each icon is followed by a 7 px gap. Two 64 px icons put the text at x 142, and a 64 px
      // row gives a starting size of 38.
      x += picture.getWidth() + 7;
    }
    drawText(canvas, fitText(text, (int)(rect.height() * 0.6f), rect.width() - x, rect.height(), align, true, null),
        new Rect(x, 0, rect.width(), rect.height()));
    return bitmap;
  }

  /** A row whose left square shows the icon of HUD element slot, with the text beside it. */
  public final Bitmap renderLabel(int slot, int size, String text, Rect rect, Layout.Alignment align, int color,
      Paint paint)
  {
    Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(color);
    int side = rect.height();
    // Cell slot of the atlas's top row, scaled to a square as tall as the row: slot 2 is x 128 to
    // 192.
    canvas.drawBitmap(atlas, new Rect(slot * 64, 0, slot * 64 + 64, 64), new Rect(0, 0, side, side), null);
    drawText(canvas, fitText(text, size, rect.width() - side, side, align, false, paint),
        new Rect(side, 0, rect.width(), side));
    return bitmap;
  }

  /** Redraws the text of a renderLabel row, keeping its icon. */
  public final void setSpriteText(FlashOverlay sprite, String text, Layout.Alignment align, int color, Paint paint)
  {
    Bitmap bitmap = sprite.photoLayer.getBitmap();
    int side = bitmap.getHeight();
    // Takes the bitmap's height as the icon square, as renderLabel lays it out, and redraws only
    // the area right of it.
    redraw(bitmap, new Rect(side, 0, bitmap.getWidth(), side), text, align, color, paint);
  }

  /** Redraws the whole picture of a text sprite. */
  public static void setSlotTextAligned(FlashOverlay sprite, String text, Layout.Alignment align, int color)
  {
    Bitmap bitmap = sprite.photoLayer.getBitmap();
    redraw(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), text, align, color, null);
  }

  private static void redraw(Bitmap bitmap, Rect area, String text, Layout.Alignment align, int color, Paint paint)
  {
    Canvas canvas = new Canvas(bitmap);
    canvas.save();
    // The clip keeps the clear and the fill inside area, so an icon beside it stays.
    canvas.clipRect(area);
    // Clears to transparent first, so a translucent colour does not pile up over the old text.
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    canvas.drawColor(color);
    canvas.restore();
    // The size is restarted at 60% of the area's height, not at the size the picture was first
    // made with.
    drawText(canvas, fitText(text, (int)(area.height() * 0.6f), area.width(), area.height(), align, false, paint), area);
  }

  /** The picture turned a quarter turn, so that its text reads upwards. */
  public static Bitmap rotateBitmap(Bitmap bitmap)
  {
    Matrix rotation = new Matrix();
    // -90 degrees turns it counter-clockwise, and width and height swap: 400x136 becomes 136x400.
    rotation.setRotate(-90);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
  }

  public static void logMemory(String tag)
  {
    Runtime runtime = Runtime.getRuntime();
    // Used heap and the heap limit, both in whole kB by integer division.
    Log.d("AZ QUIZ", tag + ": used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " kB of "
        + runtime.maxMemory() / 1024 + " kB");
  }
}
