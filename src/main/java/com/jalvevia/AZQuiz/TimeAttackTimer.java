/*
 * In time-attack mode, drains game.timeAttackTimeLeft by each frame's duration once firstFrame is
 * false, and shows it as mm:ss. It ticks once per second over the last five seconds and calls
 * owner.endGame once the time drops below zero. In other modes update and draw do nothing. reset
 * restores 35 seconds.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

final class TimeAttackTimer
{
	public FlashOverlay view;
	boolean firstFrame;
	final GameBoard owner;

	/**
	 * One flag per final second, index 0 for under 1 s up to 4 for under 5 s; wasShown sets a flag
	 * and returns its old value, so each tick sounds once.
	 */
	boolean[] shownFlags;

	public TimeAttackTimer(GameBoard owner, FlashOverlay view)
	{
		this.owner = owner;

		shownFlags = new boolean[5];
		
		this.view = view;
		firstFrame = true;
		updateText();
	}
	
	private boolean wasShown(int index)
	{
		boolean was = shownFlags[index];
		shownFlags[index] = true;
		return was;
	}

	public final void reset()
	{
		// reset the game clock
		
		owner.game.timeAttackTimeLeft = 35.0f;
		
		updateText();
	}
	
	private void updateText()
	{
		// Rounds to whole seconds and clamps at zero, e.g. 35.0 shows "00:35", and -0.6 rounds to
		// -1 and shows "00:00".
		int timeInSec = Math.round(owner.game.timeAttackTimeLeft);
		if( timeInSec < 0 )
		{
			timeInSec = 0;
		}
		int min = timeInSec/60;
		int sec = timeInSec%60;
		String text = String.format("%02d:%02d", min, sec);

		owner.game.setSpriteText
		(
				view,
				text,
				Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0x00),
				owner.textPaint
		);
	}
	
	public final void update(float frameDuration)
	{
		// only counts down in time attack mode
		
		if( owner.game.gameMode.compareTo(GameMode.SP_TIMEATTACK) == 0 )
		{
			if( !firstFrame )
			{
				owner.game.timeAttackTimeLeft -= frameDuration;
				updateText();
			
				// Clamping at -1 keeps the value bounded after time runs out; the else-if chain
				// picks one band per frame, e.g. 3.5 falls under 4 and uses flag 3.
				if( owner.game.timeAttackTimeLeft < -1.0f )
				{
					owner.game.timeAttackTimeLeft = -1.0f;
				
				}else
					if( owner.game.timeAttackTimeLeft < 1.0f )
					{
						if( !wasShown(0) )
							owner.game.playSound(GameEvent.TIME_TICK);
						
					}else
						if( owner.game.timeAttackTimeLeft < 2.0f )
						{
							if( !wasShown(1) )
								owner.game.playSound(GameEvent.TIME_TICK);
							
						}else
							if( owner.game.timeAttackTimeLeft < 3.0f )
							{
								if( !wasShown(2) )
									owner.game.playSound(GameEvent.TIME_TICK);
								
							}else
								if( owner.game.timeAttackTimeLeft < 4.0f )
								{
									if( !wasShown(3) )
										owner.game.playSound(GameEvent.TIME_TICK);
									
								}else
									if( owner.game.timeAttackTimeLeft < 5.0f )
									{
										if( !wasShown(4) )
											owner.game.playSound(GameEvent.TIME_TICK);
									}
			}
			
			view.update(frameDuration);
			
			if( !owner.gameOver && owner.game.timeAttackTimeLeft < 0.0f )
			{
				owner.endGame();
			}
		}
	}
	
	public final void draw(Canvas canvas)
	{
		if( owner.game.gameMode.compareTo(GameMode.SP_TIMEATTACK) == 0 )
		{
			view.draw(canvas);
			
			if(firstFrame)
			{
				owner.game.clockIcon.setAlpha(view.photoLayer.getAlpha());
				owner.game.clockIcon.setOffsetX(view.photoLayer.getX() + 17 - 12);
				owner.game.clockIcon.setOffsetY(view.photoLayer.getY() + 3);
				owner.game.clockIcon.draw(canvas);
			}
		}
	}
}
