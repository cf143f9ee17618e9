package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Menu button drawn through an AnswerPanel. update() runs a timed state machine, and onTouch()
 * reacts only in WAIT2.
 */
public final class QuizButton
{
	private QuizGame game;
	/**
	 * Does all the drawing: leftSprite gives the blinking outline, rightSprite the tinted body,
	 * and bitmapPaint fades the label in and out.
	 */
	private AnswerPanel	frame;
	private ButtonState state;
	/**
	 * Seconds since the last setState; update() advances it except while HIDDEN and on the frame
	 * that leaves TMPHIDE.
	 */
	private float stateTime;
	/**
	 * Volatile so that a flag written by the thread running onTouch is seen by the thread calling
	 * update or consumeClick.
	 */
	private volatile boolean pressed, clicked;
	
	/**
	 * Tint applied on release: (0,0,164) at first, or (0,96,0) after setPressColor.
	 */
	private int pressR, pressG, pressB;
	private int curR, curG, curB;
	private int savedR, savedG, savedB;
	/**
	 * Ranges from 0 to 0.01; times 100 it becomes a 0–1 blend of the tint toward white.
	 */
	private float glowLevel;
	private boolean fading;
	/**
	 * Counts down from 0.20 to 0 while a fade runs.
	 */
	float fadeTime;
	
	public float halfWidth, halfHeight;
	public String label;
	public final float scale = 1.21f;
	private int centerX, centerY;
	/**
	 * A 64×64 square around the button's centre, the collapsed size that the show animation starts
	 * from.
	 */
	private Rect hitRect;
	private boolean ownsBitmap;
	
	/**
	 * Indexes 0–3 mark sounds already played in the current SHOW, HIDE or TMPHIDE run, and
	 * setState clears them; index 4 marks the press sound and is cleared on release.
	 */
	boolean clickFlags[] = new boolean[5]; // used to avoid events spamming

	public QuizButton(QuizGame game, int top, String aLabel)
	{
		this.game = game;
		stateTime = 0;
		frame = new AnswerPanel(this.game, this.game.buttonSheet);
		this.pressed = false;
		this.clicked = false;
		pressR = 0;
		pressG = 0;
		pressB = 164;
		curR = pressR;
		curG = pressG;
		curB = pressB;
		fading = false;
		halfWidth = (this.game.screenWidth / 2) - 4;
		// Half of a 64-pixel design height scaled by scaleY; at scaleY 1.5 this gives 48.
		halfHeight = 64 * this.game.scaleY * 0.5f;
		// Keeps the button at least 52 px tall, however small scaleY gets.
		if(halfHeight < 26)
		{
			halfHeight = 26;
		}
		frame.halfWidth = halfWidth;
		frame.halfHeight = halfHeight;
				
		state = ButtonState.SHOW;
		
		// now position	
		centerX = this.game.screenWidth / 2;
		// Adding halfHeight puts the button's top edge at top.
		centerY = (int) halfHeight + top;
		hitRect = new Rect(centerX - 32, centerY - 32, centerX + 32, centerY + 32);
		
		frame.setBounds(hitRect);
		// frame now holds hitRect itself, so this horizontal centring shifts hitRect too.
		frame.setLeft((this.game.screenWidth - frame.getWidth()) / 2);
		frame.rightSprite.setColor(0, Color.rgb(curR, curG, curB));
		setLabel(aLabel);
		
		// The label starts invisible; SHOW fades it in between 1.0 and 1.2 seconds.
		frame.bitmapPaint.setAlpha(0);
	}

	public final void markClicked()
	{
		this.clicked = true;
	}
	

	/**
	 * Reading and clearing together means each click is reported to only one caller.
	 */
	public final boolean consumeClick()
	{
		boolean old = this.clicked;
		this.clicked = false;
		return old;
	}

	public final ButtonState getState()
	{
		return state;
	}

	/**
	 * Resetting time and flags lets the new state's timeline and sounds start from the beginning.
	 */
	public final void setState(ButtonState aState)
	{
		state = aState;
		stateTime = 0;
		this.clearFlags();
	}

	public final void setStateTime(float aStateTime)
	{
		stateTime = aStateTime;
	}

	public final int getTop()
	{
		return frame.getTop();
	}

	public final void setOffsetY(int offset)
	{
		frame.setTop(offset);
		centerY = (int) halfHeight + offset;
		hitRect = new Rect(centerX - 32, centerY - 32, centerX + 32, centerY + 32);
	}

	public final void setLabel(String aLabel)
	{
		frame.setText(aLabel, (int) (48 * this.game.scaleX), null);
	}

	public final void setHighlight()
	{
		curR = 0;
		curG = 96;
		curB = 0;
		// Keeps the current alpha by reading it from one corner sprite.
		frame.rightSprite.setColor(frame.rightSprite.topLeft.getAlpha(), Color.rgb(curR, curG, curB));
	}
	
	public final void setPressColor()
	{
		pressR = 0;
		pressG = 96;
		pressB = 0;
	}

	public final void setBitmap(Bitmap bmp)
	{
		// With ownsBitmap false, recycle() leaves a bitmap supplied from outside untouched.
		this.ownsBitmap = false;
		frame.setBitmap(bmp);
	}

	public final void startFade()
	{
		// Skips the fade when the tint is already (0,0,96), the color a fade ends on.
		if(curR != 0 || curG != 0 || curB != 96)
		{
			fadeTime = 0.20f;
			fading = true;
			savedR = curR;
			savedG = curG;
			savedB = curB;
		}
	}

	public final void update(float deltaTime)
	{
		boolean skipTimeIncrement = false;
		switch (state)
		{
			// Timeline: the outline blinks on at 0.1, 0.3 and 0.7 seconds with a click each, the
			// body appears at 0.7, stretches from 0.8 to 1.0, and the label fades in until 1.2,
			// then WAIT follows.
			case SHOW:
				if (stateTime < 0.1f)
				{
					this.clearFlags();
					frame.leftSprite.setColor(0, Color.rgb(255, 255, 255));
					frame.rightSprite.setAlpha(0);
				}
				else if (stateTime < 0.2f)
				{
					// Several frames fall inside this window, and the flag makes the sound play
					// only on the first of them.
					if (!this.testAndSetFlag(0))
					{
						game.playSound(GameEvent.BTN_SHOW_CLICK);
					}
					frame.leftSprite.setColor(255, Color.rgb(255, 255, 255));
				}
				else if (stateTime < 0.3f)
				{
					frame.leftSprite.setColor(0, Color.rgb(255, 255, 255));
				}
				else if (stateTime < 0.5f)
				{
					if (!this.testAndSetFlag(1))
					{
						game.playSound(GameEvent.BTN_SHOW_CLICK);
					}
					frame.leftSprite.setColor(255, Color.rgb(255, 255, 255));
				}
				else if (stateTime < 0.7f)
				{
					frame.leftSprite.setColor(0, Color.rgb(255, 255, 255));
				}
				else if (stateTime < 0.8f)
				{
					if (!this.testAndSetFlag(2))
					{
						game.playSound(GameEvent.BTN_SHOW_CLICK);
					}
					frame.leftSprite.setColor(255, Color.rgb(255, 255, 255));
					frame.rightSprite.setAlpha(255);
					frame.setBounds(hitRect);
				}
				else if (stateTime < 1.0f)
				{
					if (!this.testAndSetFlag(3))
					{
						game.playSound(GameEvent.BTN_SHOW_STRECH);
					}
					// Runs from 0 to 1 as stateTime goes from 0.8 to 1.0; at 0.9 it is sin(π/4) ≈
					// 0.707, so a halfWidth of 236 gives 32 + 144 = 176.
					float alphaStep = (float) Math.sin((stateTime - 0.8f) * 5f * (float) (Math.PI / 2));
					int int_halfWidth = 32 + (int) (alphaStep * (halfWidth - 32));
					int left = centerX - int_halfWidth;
					int right = centerX + int_halfWidth;
					int int_halfHeight = 32 + (int) (alphaStep * (halfHeight - 32));
					int topInt = centerY - int_halfHeight;
					int bottom = centerY + int_halfHeight;
					frame.setBounds(new Rect(left, topInt, right, bottom));
				}
				else if (stateTime < 1.2f)
				{
					// now fade in the button itself
					int left = centerX - ((int) halfWidth);
					int right = centerX + ((int) halfWidth);
					int topInt = centerY - ((int) halfHeight);
					int bottom = centerY + ((int) halfHeight);
					frame.setBounds(new Rect(left, topInt, right, bottom));
					// Goes from 0 to 255 over 0.2 seconds; at 1.1 it gives about 127.
					frame.bitmapPaint.setAlpha((int) ((stateTime - 1.0f) * 5 * 255));
				}
				else
				{
					this.setState(ButtonState.WAIT);
				}
				break;
			case WAIT:
				// Applies the fully shown look in one frame, wherever SHOW's last frame landed,
				// then enters WAIT2, the only state onTouch accepts.
				frame.leftSprite.setColor(255, Color.rgb(255, 255, 255));
				frame.rightSprite.setColor(255, Color.rgb(pressR, pressG, pressB));

				int left = centerX - ((int) halfWidth);
				int right = centerX + ((int) halfWidth);
				int topInt = centerY - ((int) halfHeight);
				int bottom = centerY + ((int) halfHeight);
				frame.setBounds(new Rect(left, topInt, right, bottom));
				frame.bitmapPaint.setAlpha(255);
				this.setState(ButtonState.WAIT2);
				break;
			case WAIT2:
				break;
			case HIDE:
				// HIDE fades the label out over 0.2 seconds, shrinks the frame back to 64 pixels
				// by 0.4, fades the whole frame by 0.7, and then goes to HIDDEN.
				if (stateTime < 0.2f)
				{
					if (!this.testAndSetFlag(0))
					{
						game.playSound(GameEvent.BTN_SHOW_SHRINK);
					}
					frame.bitmapPaint.setAlpha(255 - (int) (stateTime * 5 * 255));
					break;
				}
				else if (stateTime < 0.4f)
				{
					frame.bitmapPaint.setAlpha(0);
					// begin hiding part
					int left2 = centerX - ((int) halfWidth - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfWidth - 32)));
					int right2 = centerX + ((int) halfWidth - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfWidth - 32)));
					int topInt2 = centerY - ((int) halfHeight - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfHeight - 32)));
					int bottom2 = centerY + ((int) halfHeight - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfHeight - 32)));
					frame.setBounds(new Rect(left2, topInt2, right2, bottom2));
					break;
				}
				else if (stateTime < 0.7f)
				{
					// 3.333 is 1/0.3, so alpha falls from 255 to 0 over 0.3 seconds; at 0.55 it is
					// 255 - 127 = 128.
					int theAlpha = 255 - (int) ((stateTime - 0.4f) * 3.3333333f * 255);
					frame.setAlpha(theAlpha);
					break;
				}
				else
				{
					frame.setAlpha(0);
					this.setState(ButtonState.HIDDEN);
				}
			// Also reached by falling through from HIDE's last branch, so stateTime stays at 0
			// once HIDDEN starts.
			case HIDDEN:
				skipTimeIncrement = true;
				break;
			case TMPSHOW:
				break;
			case TMPHIDE:
				// Repeats HIDE's first 0.4 seconds, then returns to SHOW partway through so that
				// only the last blink, the stretch and the label fade replay.
				if (stateTime < 0.2f)
				{
					if (!this.testAndSetFlag(0))
					{
						game.playSound(GameEvent.BTN_SHOW_SHRINK);
					}
					frame.bitmapPaint.setAlpha(255 - (int) (stateTime * 5 * 255));
				}
				else if (stateTime < 0.4f)
				{
					frame.bitmapPaint.setAlpha(0);
					// begin hiding part
					int left2 = centerX - ((int) halfWidth - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfWidth - 32)));
					int right2 = centerX + ((int) halfWidth - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfWidth - 32)));
					int topInt2 = centerY - ((int) halfHeight - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfHeight - 32)));
					int bottom2 = centerY + ((int) halfHeight - (int) (Math.sin((stateTime - 0.2f) * 5 * (float) (Math.PI / 2)) * (halfHeight - 32)));
					frame.setBounds(new Rect(left2, topInt2, right2, bottom2));
				}
				else
				{
					this.setState(ButtonState.SHOW);
					// setState has just reset the time to 0; setting 0.7 and skipping this frame's
					// increment starts SHOW at its final blink, with its sound flag cleared.
					stateTime = 0.7f;
					skipTimeIncrement = true;
					this.setLabel(label);
					frame.bitmapPaint.setAlpha(0);
				}
				break;
		}

		if (fading)
		{
			// The color is computed before fadeTime drops, so the first frame still shows the
			// saved tint; saved (0,96,0) at fadeTime 0.1 gives (0,48,48), ending at (0,0,96).
			int red = (int) (savedR * (fadeTime * 5));
			int green = (int) (savedG * (fadeTime * 5));
			int blue = (int) ((96 - savedB) * ((0.20f - fadeTime) * 5));

			curR = red;
			curG = green;
			curB = (savedB + blue);

			fadeTime -= deltaTime;
			if (fadeTime <= 0)
			{
				fading = false;

				fadeTime = 0;
				curR = 0;
				curG = 0;
				curB = 96;
			}
		}

		if (pressed)
		{
			// The glow reaches its 0.01 cap within 10 ms of pressing and, after release, decays at
			// 0.02 per second, taking 0.5 seconds to vanish.
			glowLevel += deltaTime;
			if (glowLevel > 0.01f)
			{
				glowLevel = 0.01f;
			}
		}
		else
		{
			glowLevel -= 0.02f * deltaTime;
			if (glowLevel < 0)
				glowLevel = 0;
		}
		// Pushes each channel toward 255; tint (0,0,164) at glow 0.005 becomes (127,127,209).
		int r2 = (int) ((255 - curR) * (glowLevel * 100));
		int g2 = (int) ((255 - curG) * (glowLevel * 100));
		int b2 = (int) ((255 - curB) * (glowLevel * 100));

		frame.rightSprite.setColor(frame.rightSprite.topLeft.getAlpha(), Color.rgb(curR + r2, curG + g2, curB + b2));

		if(!skipTimeIncrement)
		{
			stateTime += deltaTime;
			// Caps the timer so long idle states cannot grow it without limit.
			if(stateTime > 36000)
			{
				stateTime = 30000;				
			}
		}
	}

	public final void draw(Canvas canvas)
	{
		frame.draw(canvas);
	}

	public final void onTouch(MotionEvent event)
	{
		if(this.state.compareTo(ButtonState.WAIT2) != 0)
		{
			return;
		}
		// The 8-pixel trim on top and bottom keeps touches on the frame's edges from counting.
		Rect eventRect = new Rect(frame.rightSprite.bounds);
		eventRect.top += 8;
		eventRect.bottom -= 8;
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
				if(eventRect.contains((int)event.getX(), (int)event.getY()))
				{
					// clear button patterns
					pressed = false;
					clickFlags[4] = false;
					clicked = true;
					curR = pressR;
					curG = pressG;
					curB = pressB;				
				}
				break;
			// A cancelled gesture releases the button without a click.
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				clickFlags[4] = false;
				break;
			// Any other action, such as a press or a move, arms the button while the touch is
			// inside and releases it without a click when the touch leaves.
			default:
				if(eventRect.contains((int)event.getX(), (int)event.getY()))    
				{		
					pressed = true;
					if(!this.testAndSetFlag(4))
					{
						game.playSound(GameEvent.BTN_ONCLICK);
					}					
				}
				else
				{
					// clear button patterns
					pressed = false;
					clickFlags[4] = false;					
				}
				break;
		}
	}
	
	private void clearFlags()
	{
		for(int i=0;i<clickFlags.length;i++)
		{
			clickFlags[i] = false;
		}
	}
	
	/**
	 * Returns the flag's previous value, so the result is false only on the first call after the
	 * flags are cleared.
	 */
	private boolean testAndSetFlag(int index)
	{
		boolean retVal = clickFlags[index];
		clickFlags[index] = true;
		return retVal;
	}

	public final void recycle()
	{
		// Frees the bitmap only when ownsBitmap is set, and nulls it so a second call does
		// nothing.
		if (frame.bitmap != null)
		{
			if (this.ownsBitmap)
			{
				frame.bitmap.recycle();
				frame.bitmap = null;
			}
		}
	}
}
