/*
 * Draws one answer panel and runs its show and hide animations. Each frame, update(deltaTime)
 * advances a timer and the state decides what the AnswerPanel view shows. SHOW blinks the left
 * sprite with click sounds, then stretches a 64-pixel square out to full size with sine easing and
 * fades in the text bitmap. WAIT snaps to full size and parks in WAIT2. HIDE fades the text,
 * shrinks the panel and fades it out to HIDDEN. TMPHIDE shrinks the panel and replays the end of
 * SHOW with freshly rendered text. The flags array makes each phase's sound play once.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public final class AnswerButton {
  private AnswerButtonState state;
  public final float expandFactor = 1.21F;
  private QuizGame owner;
  /**
   * アニメ用タイマー
   */
  private float timer;
  private AnswerPanel view = null;
  private Rect bounds;
  /**
   * Fixed centre that the panel grows from and shrinks back to; every animated Rect is built
   * symmetrically around it.
   */
  private int centerX, centerY;
  /**
   * Half extents of the fully expanded panel; the stretch and shrink phases interpolate between
   * these and 32.
   */
  public float halfWidth, halfHeight; 
  private final static float TINYSTRETCHTIME = 0.2F;
  public String text;
  public String subText;
  /**
   * One-shot markers for the animation phases; testAndSetFlag lets a sound fire on the first frame
   * of its phase only, and indices 0 to 3 are used here.
   */
  boolean[] flags = new boolean[5];
  /**
   * The y inside the picture given to setBitmap above which a caller writes its own text.
   */
  int baseY;
  
  /**
   * コンストラクタ
   */
  public AnswerButton(QuizGame game, final int offsetY, String newText, String newSubText)
  {
    this.owner = game;
    timer = 0.0F;
    view = new AnswerPanel(owner, owner.buttonSheet);
    // Example: a 720-pixel-wide screen gives a halfWidth of 356, leaving a 4-pixel margin on each
    // side.
    halfWidth = (owner.screenWidth / 2) - 4;
    halfHeight = (272.0F * owner.scaleY) * 0.5F;
    
    // Example: at scaleY 0.5 the half height is 68, and this branch reduces it to 48.
    if (owner.scaleY < 0.9999999F) {
      halfHeight -= 20F;
    }

    view.halfWidth = halfWidth;
    view.halfHeight = halfHeight;
    state = AnswerButtonState.SHOW;
    centerX = owner.screenWidth / 2;
    centerY = (int)halfHeight + offsetY;
    // The panel starts as a 64-by-64 square centred on the button, which is the seed size the
    // stretch grows from.
    bounds = new Rect(centerX - 32, centerY - 32
        , centerX + 32, centerY + 32);
    view.setBounds(bounds);
    // Recentres the panel horizontally using the width the view reports after setBounds.
    int actualWidth = view.getWidth();
    int nextLeft = (owner.screenWidth - actualWidth) / 2;
    view.setLeft(nextLeft);
    // The first argument to setColor is the alpha, so the right sprite starts invisible; SHOW
    // raises it to 255.
    view.rightSprite.setColor(0, Color.rgb(0,0
        ,96));
    this.setText(newText, newSubText);
    // The text bitmap starts fully transparent, so the text only appears during SHOW's fade-in.
    view.bitmapPaint.setAlpha(0);
    baseY = (int)(50.0F * owner.scaleY);
  }
  
  public void setTime(float time)
  {
    timer = time;
  }
  
  public void setBitmap(Bitmap value)
  {
    this.view.setBitmap(value);
  }
  
  public int getHeight() {
    return this.view.getHeight();
  }
  
  public AnswerButtonState getState()
  {
    return this.state;
  }
  
  /**
   * Zeroes the timer but leaves the flags untouched; the sound markers are re-armed only by SHOW's
   * first tenth of a second or by WAIT.
   */
  public void setState(AnswerButtonState value)
  {
    this.state = value;
    this.timer = 0;
  }
  
  /**
   * 1.21 is past SHOW's last step at 1.2, so the next update moves to WAIT and snaps to full size.
   * In HIDE it jumps straight to HIDDEN, and in TMPHIDE it restarts SHOW at 0.7.
   */
  public void finishAnimation()
  {
    this.timer = 1.21F;
  }
  
  public int getY()
  {
    return this.view.getTop();
  }
  
  private void setText(String text, String subText) {
    // Font size scales with scaleX: 48 at scaleX 1, 96 at scaleX 2.
    this.view.setText(text, (int)(48F * owner.scaleX), subText);
  }
  
  
  /**
   * Call once per frame. The switch reads the timer for the current state, and the timer is
   * advanced by deltaTime afterwards, unless a branch set stateChanged to pin it.
   */
  public void update(final float deltaTime)
  {
    boolean stateChanged = false;
    switch (state) {
    case SHOW:
      // Blink schedule for the left sprite: hidden below 0.1, shown 0.1 to 0.2, hidden 0.2 to 0.3,
      // shown 0.3 to 0.5, hidden 0.5 to 0.7, then both sprites are shown from 0.7.
      if (timer < 0.1F) {
        view.leftSprite.setColor(0, Color.rgb(255,255,255));
        view.rightSprite.setColor(0, Color.rgb(0,0,96));
        clearFlags();
      } else if (timer < 0.2F) {
        // testAndSetFlag returns false only on the first call since the last clear, so the click
        // sounds once even though this branch runs for several frames.
        if (!this.testAndSetFlag(0)) {
          
          owner.playSound(GameEvent.BTN_SHOW_CLICK);
        }
        // 小ストレッチ
        view.leftSprite.setColor(255, Color.rgb(255,255,255));
      } else if (timer < 0.3F) {
        view.leftSprite.setColor(0, Color.rgb(255,255,255));
      } else if (timer < 0.5F) {
        if (!this.testAndSetFlag(1)) {
          
          owner.playSound(GameEvent.BTN_SHOW_CLICK);
        }
        // 小ストレッチ
        view.leftSprite.setColor(255, Color.rgb(255,255,255));
      } else if (timer < 0.7F) {
        view.leftSprite.setColor(0, Color.rgb(255,255,255));
      } else if (timer < 0.8F) {
        if (!this.testAndSetFlag(2)) {
          owner.playSound(GameEvent.BTN_SHOW_CLICK);
        }
        view.leftSprite.setColor(255, Color.rgb(255,255,255));
        view.rightSprite.setColor(255, Color.rgb(0,0,96));
        // Resets to the 64-pixel seed square so the stretch that follows starts from a known size.
        view.setBounds(bounds);
      } else if (timer < 1.0F) {
        if (!this.testAndSetFlag(3)) {
          owner.playSound(GameEvent.BTN_SHOW_STRECH);
        }
        // The quarter sine wave goes from 0 to 1 over 0.8 to 1.0. Example: at timer 0.9 it is
        // sin(pi/4), about 0.707, so with halfWidth 356 the offsetX is 0.707*324+32, which is 261.
        final float delta = (float)Math.sin((timer - 0.8F) * 5F * 1.5707964F);
        final int offsetX = (int)(delta * (halfWidth - 32F)) + 32;
        final int left = centerX - offsetX;
        final int right = centerX + offsetX;
        final int offsetY = (int)(delta * (halfHeight - 32F)) + 32;
        final int top = centerY - offsetY;
        final int bottom = centerY + offsetY;
        view.setBounds(new Rect(left,top,right,bottom));
      } else if (timer < 1.2F) {
        final int left = centerX - (int)halfWidth;
        final int right = centerX + (int)halfWidth;
        final int top = centerY - (int)halfHeight;
        final int bottom = centerY + (int)halfHeight;
        view.setBounds(new Rect(left,top,right,bottom));
        // Linear fade over 0.2 seconds. Example: at timer 1.1 the alpha is 0.1*5*255, which is
        // 127.
        view.bitmapPaint.setAlpha((int)((timer - 1.0F) * 5F * 255F));
      } else {
        this.setState(AnswerButtonState.WAIT);
      }
      break;
    // A single frame that forces the final look, then moves to WAIT2. WAIT2 falls to the default
    // case, which does nothing but advance the timer.
    case WAIT:
      // 明示アニメ終了、ボタン
      view.leftSprite.setColor(255, Color.rgb(255,255,255));
      view.rightSprite.setColor(255, Color.rgb(0,0,96));
      final int left = centerX - (int)halfWidth;
      final int right = centerX + (int)halfWidth;
      final int top = centerY - (int)halfHeight;
      final int bottom = centerY + (int)halfHeight;
      view.setBounds(new Rect(left,top,right,bottom));
      view.bitmapPaint.setAlpha(255);
      clearFlags();
      this.setState(AnswerButtonState.WAIT2);
      break;
    // Hide schedule: fade the text out over 0 to 0.2, shrink back to the 64-pixel square over 0.2
    // to 0.4, fade the whole panel out over 0.4 to 0.7, then HIDDEN.
    case HIDE:
      if (timer < TINYSTRETCHTIME) {
        // Flag 0 is fresh only if WAIT cleared the flags; setState does not clear them.
        if (!this.testAndSetFlag(0)) {
          owner.playSound(GameEvent.BTN_SHOW_SHRINK);
        }
        view.bitmapPaint.setAlpha(255 - (int)(timer * 5F * 255F));
      } else if (timer < TINYSTRETCHTIME + TINYSTRETCHTIME) {
        view.bitmapPaint.setAlpha(0);
        // Reverse of the stretch. Example: at timer 0.3 the sine is about 0.707, so offsetX is 356
        // minus 229, which is 127; at 0.4 it reaches 32.
        final int offsetX = (int)halfWidth - (int)(Math.sin((timer-TINYSTRETCHTIME) * 5F * 1.5707964F) 
            * (halfWidth - 32F));
        final int left1 = centerX - offsetX;
        final int right1 = centerX + offsetX;
        final int offsetY = (int)halfHeight - (int)(Math.sin((timer-TINYSTRETCHTIME) * 5F * 1.5707964F) 
            * (halfHeight - 32F));
        final int top1 = centerY - offsetY;
        final int bottom1 = centerY + offsetY;
        view.setBounds(new Rect(left1,top1,right1,bottom1));
      } else if (timer < 0.7F) {
        // Example: at timer 0.55 the alpha is 255 minus 0.15*3.333*255, which is about 128; the
        // result reaches 0 at 0.7.
        final int alpha = 255 - (int)((timer - (TINYSTRETCHTIME + TINYSTRETCHTIME)) * 3.3333333F * 255F);
        view.setAlpha(alpha);
      } else {
        view.setAlpha(0);
        this.setState(AnswerButtonState.HIDDEN);
        // Keeps the timer at the 0 that setState wrote, since HIDDEN never reads it.
        stateChanged = true;
      }
      break;
    // The timer stays frozen while hidden.
    case HIDDEN:
      stateChanged = true;
      break;
    // The same fade and shrink as the first two HIDE phases; afterwards the button re-expands
    // instead of disappearing.
    case TMPHIDE:
      if (timer < TINYSTRETCHTIME) {
        if (!this.testAndSetFlag(0)) {
          owner.playSound(GameEvent.BTN_SHOW_SHRINK);
        }
        view.bitmapPaint.setAlpha(255 - (int)(255F * (timer * 5F)));
      } else if (timer < TINYSTRETCHTIME + TINYSTRETCHTIME) {
        view.bitmapPaint.setAlpha(0);
        final int offsetX = (int)halfWidth - (int)(Math.sin((timer-0.2F) * 5F * 1.5707964F) 
            * (halfWidth - 32F));
        final int left1 = centerX - offsetX;
        final int right1 = centerX + offsetX;
        final int offsetY = (int)halfHeight - (int)(Math.sin((timer-0.2F) * 5F * 1.5707964F) 
            * (halfHeight - 32F));
        final int top1 = centerY - offsetY;
        final int bottom1 = centerY + offsetY;
        view.setBounds(new Rect(left1,top1,right1,bottom1));
      } else {
        // Resumes SHOW at 0.7, skipping the blinks. The text is re-rendered from the public text
        // and subText fields, and it fades in again from alpha 0.
        this.setState(AnswerButtonState.SHOW);
        this.timer = 0.7F;
        stateChanged = true;
        this.setText(text, subText);
        view.bitmapPaint.setAlpha(0);
        clearFlags();
        // Pre-marks the 0.7 to 0.8 click as already played, so only the stretch sound (flag 3)
        // fires on the way back up.
        this.testAndSetFlag(2);
      }
      break;
    default:
      break;
    }
    // Wraps a long-running timer from above 36000 back to 30000, which keeps it bounded while
    // leaving it far past every phase threshold.
    if (!stateChanged) {
      timer += deltaTime;
      if (timer > 36000.0F)
      {
        timer = 30000.0F;
      }
    }
  }
  
  public void draw(Canvas canvas) {
    view.draw(canvas);
  }
  
  private void clearFlags()
  {
    for (int i=0;i<this.flags.length;i++) {
      this.flags[i] = false;
    }
  }
  
  private boolean testAndSetFlag(int index)
  {
    // Returns the previous value and then sets the flag, so callers act only when the result is
    // false.
    boolean result = this.flags[index];
    this.flags[index] = true;
    return result;
  }
  
  /**
   * Nulling the field after recycling makes a second call do nothing.
   */
  public void recycleBitmap() {
    if (view.bitmap != null) {
      view.bitmap.recycle();
      view.bitmap = null;
    }
  }
}
