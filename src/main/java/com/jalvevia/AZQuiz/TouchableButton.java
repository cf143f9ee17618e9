/*
 * A tappable panel with the same show and hide animations as AnswerButton, on a 112-pixel-scale
 * height, plus touch handling and colour effects. update runs the timer-driven state switch. It
 * then eases the current colour toward a target over 0.2 seconds once startColorTransition is
 * called, and lightens that colour toward white while pressed. Finally it writes the result to the
 * right sprite each frame. onTouch reacts only in WAIT2: touching inside sets pressed, and lifting
 * inside sets a click that consumeClick reports and clears once.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class TouchableButton {
  private TouchButtonState state;
  public final float expandFactor = 1.21F;
  private QuizGame owner;
  /**
   * アニメ用タイマー
   */
  private float timer;
  private AnswerPanel view = null;
  /**
   * Written by onTouch and read by update; volatile makes a write visible to update even if it
   * runs on another thread.
   */
  public volatile boolean pressed = false;
  private boolean clickPending = false;
  /**
   * Current colour shown on the right sprite.
   */
  private int red = 0, green = 0, blue = 164;
  /**
   * Resting colour, restored by resetCurrentColor and shown in WAIT.
   */
  private int baseRed = 0, baseGreen = 0, baseBlue = 164;
  private int targetRed = 0, targetGreen = 0, targetBlue = 164;
  /**
   * Colour captured by startColorTransition; the transition interpolates from this toward the
   * target.
   */
  private int startRed, startGreen, startBlue;
  /**
   * Counts down from 0.2 to 0 while a colour transition runs.
   */
  float colorTime;
  private boolean colorAnimating;
  /**
   * Ranges from 0 to 0.01; multiplied by 100 it gives the 0-to-1 blend toward white.
   */
  private float pressAmount;
  private Rect bounds;
  private int centerX, centerY;
  public float halfWidth, halfHeight; 
  private final static float TINYSTRETCHTIME = 0.2F;
  public String text;
  boolean[] flags = new boolean[5];
  
  /**
   * コンストラクタ
   */
  public TouchableButton(QuizGame game, final int offsetY, String newText)
  {
    this.owner = game;
    timer = 0.0F;
    pressed = false;
    view = new AnswerPanel(owner, owner.buttonSheet);
    red = baseRed;
    green = baseGreen;
    blue = baseBlue;
    targetRed = baseRed;
    targetGreen = baseGreen;
    targetBlue = baseBlue;
    halfWidth = (owner.screenWidth / 2) - 4;
    // Example: at scaleY 1 the half height is 56, so the panel is 112 pixels tall.
    halfHeight = (112.0F * owner.scaleY) * 0.5F;
    view.halfWidth = halfWidth;
    view.halfHeight = halfHeight;
    state = TouchButtonState.SHOW;
    centerX = owner.screenWidth / 2;
    centerY = (int)halfHeight + offsetY;
    bounds = new Rect(centerX - 32, centerY - 32
        , centerX + 32, centerY + 32);
    view.setBounds(bounds);
    // Recentres horizontally using the width the view reports after setBounds, starting from the
    // 64-pixel seed square.
    view.setLeft((owner.screenWidth - view.getWidth()) / 2);
    view.rightSprite.setColor(0, Color.rgb(red, green, blue));
    this.setText(newText, 0);
    view.bitmapPaint.setAlpha(0);
  }
  
  public boolean consumeClick()
  {
    // Returns true at most once per lift inside the button, because reading clears the pending
    // click.
    final boolean result = this.clickPending;
    this.clickPending = false;
    return result;
  }
  
  public int getWidth() {
    return this.view.getWidth();
  }
  
  public TouchButtonState getState()
  {
    return this.state;
  }
  
  /**
   * Unlike AnswerButton, this also clears the flags, so every state starts with its sounds
   * re-armed.
   */
  public void setState(TouchButtonState value)
  {
    this.state = value;
    this.timer = 0;
    this.clearFlags();
  }
  
  public void setTime(float time)
  {
    timer = time;
  }
  
  public int getTop()
  {
    return this.view.getTop();
  }
  /**
   * Moves the panel vertically and rebuilds the seed square around the new centre, so later
   * stretch and shrink frames use the new position.
   */
  public void setOffsetY(int value)
  {
    this.view.setTop(value);
    centerY = (int)halfHeight + value;
    bounds = new Rect(centerX - 32, centerY - 32
        , centerX + 32, centerY + 32);
  }
  
  public void setBitmap(Bitmap value)
  {
    this.view.setBitmap(value);
  }
  
  /**
   * The scale argument is passed straight to the view as its font size argument.
   */
  public void setText(String text, int scale) {
    this.view.setText(text, scale, null);
  }
  
  /**
   * Sets both current and target at once, so no transition is left to run afterwards.
   */
  public void setDarkTarget()
  {
    targetRed = 0;
    targetGreen = 0;
    targetBlue = 96;
    red = 0;
    green = 0;
    blue = 96;
  }
  
  /**
   * Reads only the first three entries; the new base takes effect through resetCurrentColor or the
   * WAIT frame.
   */
  public void setBaseColor(int[] color)
  {
    this.baseRed = color[0];
    this.baseGreen = color[1];
    this.baseBlue = color[2];
  }
  
  public void startColorTransition()
  {
    // Starts only when the current colour differs from the target, and snapshots the current
    // colour as the start.
    if (red != targetRed 
        || green != targetGreen 
        || blue != targetBlue
        ) {
      colorTime = 0.2F;
      colorAnimating = true;
      startRed = red;
      startGreen = green;
      startBlue = blue;
    }
  }
  
  public void update(final float deltaTime)
  {
    boolean stateChanged = false;
    switch (state) {
    case SHOW:
      if (timer < 0.1F) {
        this.clearFlags();
        view.leftSprite.setColor(0, Color.rgb(255,255,255));
        view.rightSprite.setColor(0, Color.rgb(0,0,96));
      } else if (timer < 0.2F) {
        if (!this.testAndSetFlag(0)) {
          owner.playSound(GameEvent.BTN_SHOW_CLICK);
        }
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
        view.rightSprite.setColor(255, Color.rgb(red,green,blue));
        view.setBounds(bounds);
      } else if (timer < 1.0F) {
        if (!this.testAndSetFlag(3)) {
          owner.playSound(GameEvent.BTN_SHOW_STRECH);
        }
        // Example: at timer 0.9 the easing is about 0.707, so with halfWidth 356 the offsetX is
        // 261.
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
        view.bitmapPaint.setAlpha((int)((timer - 1.0F) * 5F * 255F));
      } else {
        this.setState(TouchButtonState.WAIT);
      }
      break;
    case WAIT:
      // 明示アニメ終了、ボタン
      view.leftSprite.setColor(255, Color.rgb(255,255,255));
      // Only the alpha of 255 survives here; the colour comes from red, green and blue after the
      // switch.
      view.rightSprite.setColor(255, Color.rgb(baseRed,baseGreen
          ,baseBlue));
      final int left = centerX - (int)halfWidth;
      final int right = centerX + (int)halfWidth;
      final int top = centerY - (int)halfHeight;
      final int bottom = centerY + (int)halfHeight;
      view.setBounds(new Rect(left,top,right,bottom));
      view.bitmapPaint.setAlpha(255);
      // setState clears the flags here, so HIDE later starts with flag 0 free.
      this.setState(TouchButtonState.WAIT2);
      break;
    case WAIT2:
      // 待機中
      break;
    case HIDE:
      if (timer < TINYSTRETCHTIME) {
        if (!this.testAndSetFlag(0)) {
          owner.playSound(GameEvent.BTN_SHOW_SHRINK);
        }
        view.bitmapPaint.setAlpha(255 - (int)(timer * 5F * 255F));
      } else if (timer < TINYSTRETCHTIME + TINYSTRETCHTIME) {
        view.bitmapPaint.setAlpha(0);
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
        view.bitmapPaint.setAlpha(0);
        // Example: at timer 0.55 the whole panel has alpha of about 128; the text paint stays at 0
        // throughout.
        final int alpha = 255 - (int)((timer - (TINYSTRETCHTIME + TINYSTRETCHTIME)) * 3.3333333F * 255F);
        view.setAlpha(alpha);
      } else {
        view.bitmapPaint.setAlpha(0);
        view.setAlpha(0);
        this.setState(TouchButtonState.HIDDEN);
        stateChanged = true;
      }
      break;
    case HIDDEN:
      stateChanged = true;
      break;
    case TMPHIDE:
      if (timer < TINYSTRETCHTIME) {
        if (!this.testAndSetFlag(0)) {
          owner.playSound(GameEvent.BTN_SHOW_SHRINK);
        }
        view.bitmapPaint.setAlpha(255 - (int)(timer * 5F * 255F));
      } else if (timer < TINYSTRETCHTIME + TINYSTRETCHTIME) {
        view.bitmapPaint.setAlpha(0);
        final int offsetX = (int)halfWidth - (int)(Math.sin((timer-TINYSTRETCHTIME) * 5F * 1.5707964F) 
            * (halfWidth - 32F));
        final int left1 = centerX - offsetX;
        final int right1 = centerX + offsetX;
        final int offsetY = (int)halfHeight - (int)(Math.sin((timer-TINYSTRETCHTIME) * 5F * 1.5707964F) 
            * (halfHeight - 32F));
        final int top1 = centerY - offsetY;
        final int bottom1 = centerY + offsetY;
        view.setBounds(new Rect(left1,top1,right1,bottom1));
      } else {
        // Resumes SHOW at 0.7 with the blinks skipped. setState clears the flags first, and then
        // flag 2 marks the 0.7 click as done.
        this.setState(TouchButtonState.SHOW);
        this.testAndSetFlag(2);
        this.timer = 0.7F;
        stateChanged = true;
        this.setText(text, 0);
        // Public signal that the text was re-rendered; this class never clears it.
        textDirty = true;
        view.bitmapPaint.setAlpha(0);
      }
      break;
    default:
      break;
    }
    if (colorAnimating) {
      // colorDelta is the elapsed time, and 5 times it is the 0-to-1 fraction. It is computed
      // before colorTime is reduced, so the first frame shows the start colour. Example: from blue
      // 164 toward 96, at 0.1 elapsed blue is 164 minus 34, which is 130.
      float colorDelta = 0.2F - colorTime;
      int rDelta = (int)((float)(targetRed-startRed) * (5F*colorDelta));
      int gDelta = (int)((float)(targetGreen-startGreen) * (5F*colorDelta));
      int bDelta = (int)((float)(targetBlue-startBlue) * (5F*colorDelta));
      red = startRed + rDelta;
      green = startGreen + gDelta;
      blue = startBlue + bDelta;
      colorTime -= deltaTime;
      // Snaps exactly to the target so that integer truncation leaves no leftover offset.
      if (colorTime <= 0.0F) {
        colorAnimating = false;
        colorTime = 0.0F;
        red = targetRed;
        green = targetGreen;
        blue = targetBlue;
      }
    }
    if (pressed) {
      // Rises to the 0.01 cap within 0.01 seconds of pressing, but falls at 0.02 per second after
      // release, so the highlight fades over about half a second.
      this.pressAmount += deltaTime;
      if (pressAmount > 0.01F) {
        pressAmount = 0.01F;
      }
    } else {
      this.pressAmount -= deltaTime * 0.02F;
      if (pressAmount < 0) {
        pressAmount = 0;
      }
    }
    // Blends each channel toward 255. Example: blue 164 at pressAmount 0.005 gains 91*0.5, which
    // is 45, giving 209.
    int rp = (int)((255F - (float)red) * (pressAmount * 100F));
    int gp = (int)((255F - (float)green) * (pressAmount * 100F));
    int bp = (int)((255F - (float)blue) * (pressAmount * 100F));
    // Keeps the alpha the sprite's topLeft reports, so the visibility set in the switch is
    // preserved while only the colour changes.
    view.rightSprite.setColor(view.rightSprite.topLeft.getAlpha()
            , Color.rgb(red + rp,green + gp,blue + bp));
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
  
  public void resetCurrentColor() {
    red = baseRed;
    green = baseGreen;
    blue = baseBlue;
  }
  
  public void onTouch(MotionEvent event) {
    // Ignores touches until the show animation has settled in WAIT2.
    if (state.compareTo(TouchButtonState.WAIT2) != 0) {
      return;
    }
    // Works on a copy, so trimming 8 pixels from top and bottom leaves the sprite's own bounds
    // untouched.
    Rect bounds = new Rect(this.view.rightSprite.bounds);
    bounds.top += 8;
    bounds.bottom -= 8;
    
    switch (event.getAction()) {
    case MotionEvent.ACTION_UP:
      // A lift counts as a click only inside the trimmed area; it also snaps the colour back to
      // base.
      if (bounds.contains((int)event.getX(), (int)event.getY())) {
            this.pressed = false;
            this.flags[4] = false;
            this.clickPending = true;
            this.resetCurrentColor();
        }
      break;
    // A cancelled gesture releases the button without a click.
    case MotionEvent.ACTION_CANCEL:
      this.pressed = false;
      this.flags[4] = false;
      break;
    default:
      // Down, move and any other action track whether the finger is still over the button.
      if (bounds.contains((int)event.getX(), (int)event.getY())) {
            this.pressed = true;
      } else {
        this.pressed = false;
        this.flags[4] = false;
      }
      break;
    }
  }
  
  private void clearFlags()
  {
    for (int i=0;i<this.flags.length;i++) {
      this.flags[i] = false;
    }
  }
  
  private boolean testAndSetFlag(int index)
  {
    boolean result = this.flags[index];
    this.flags[index] = true;
    return result;
  }
  
  public boolean textDirty;
  
  public int getFontSize() {
    return this.view.fontSize;
  }
  
  public void recycleBitmap() {
    if (view.bitmap != null) {
      view.bitmap.recycle();
      view.bitmap = null;
    }
  }
}
