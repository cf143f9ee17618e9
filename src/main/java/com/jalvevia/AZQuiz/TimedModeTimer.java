/*
 * Counts down game.questionTimeLeft for each question in every mode, starting from
 * gameMode.getTimeLimit() at reset. Once firstFrame is false, each update drains the frame's
 * duration, redraws mm:ss and ticks once for each of the last five seconds. When time drops below
 * zero, the mode decides the outcome, and Q_TIMEEND plays unless the board is in its end summary.
 * draw also places the clock icon beside the text while firstFrame is set.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

final class TimedModeTimer
{
	public FlashOverlay view;
	boolean firstFrame;
	final GameBoard owner;

	boolean[] shownFlags;

	public TimedModeTimer(GameBoard owner, FlashOverlay view)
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
		owner.game.questionTimeLeft = owner.game.gameMode.getTimeLimit();
		// Each question counts down its last five seconds with ticks of its own.
		shownFlags = new boolean[5];
		updateText();
	}
	
	private void updateText()
	{
		// Rounds the same way as the time-attack clock: negative values show as "00:00", and e.g.
		// a 65 s limit shows "01:05".
		int timeInSec = Math.round(owner.game.questionTimeLeft);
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
		if( !firstFrame )
		{
			owner.game.questionTimeLeft -= frameDuration;
			updateText();
		
			// -1 is the floor, so a long frame cannot push the value further; e.g. 2.4 s left
			// falls in the under-3 band and rings flag 2 once.
			if( owner.game.questionTimeLeft < -1.0f )
			{
				owner.game.questionTimeLeft = -1.0f;
			}else
				if( owner.game.questionTimeLeft < 1.0f )
				{
					if( !wasShown(0) )
						owner.game.playSound(GameEvent.TIME_TICK);
					
				}else
					if( owner.game.questionTimeLeft < 2.0f )
					{
						if( !wasShown(1) )
							owner.game.playSound(GameEvent.TIME_TICK);
						
					}else
						if( owner.game.questionTimeLeft < 3.0f )
						{
							if( !wasShown(2) )
								owner.game.playSound(GameEvent.TIME_TICK);
							
						}else
							if( owner.game.questionTimeLeft < 4.0f )
							{
								if( !wasShown(3) )
									owner.game.playSound(GameEvent.TIME_TICK);
								
							}else
								if( owner.game.questionTimeLeft < 5.0f )
								{
									if( !wasShown(4) )
										owner.game.playSound(GameEvent.TIME_TICK);
								}
		}
		
		view.update(frameDuration);
		
		if( owner.game.questionTimeLeft < 0.0f )
		{
			// time is over!
			
			switch( owner.game.gameMode )
			{
				case SP_SUDDENDEATH:
				{
					if( !owner.gameOver )
					{
						owner.endGame();
					}
				}
				break;
					
				case SP_TIMEATTACK:
				{
					if( !owner.endRequested && !owner.gameOver )
					{
						owner.nextQuestion();
					}
				}
				break;
					
				case SP_LADDER:
				{
					if(
							!owner.nextQuestionRequested &&
							!owner.endRequested &&
							!owner.state.equals(BoardState.SHOW_END_SUMMARY) &&
							!owner.state.equals(BoardState.END_SUMMARY)
					)
						owner.countMistake();

				}
				break;
				
				default:
				{
					
				}
				break;
			}
			
			if(
					!owner.state.equals(BoardState.END_SUMMARY) &&
					!owner.state.equals(BoardState.SHOW_END_SUMMARY)
			)
			{
				owner.game.playSound(GameEvent.Q_TIMEEND);
			}
		}
	}
	
	public final void draw(Canvas canvas)
	{
			view.draw(canvas);
			
			if(firstFrame)
			{
				owner.game.clockIcon.setAlpha(view.photoLayer.getAlpha());
				// The icon is set 5 px right of the text's x (17 - 12) and 3 px below its y, and
				// takes the text's alpha.
				owner.game.clockIcon.setOffsetX(view.photoLayer.getX() + 17 - 12);
				owner.game.clockIcon.setOffsetY(view.photoLayer.getY() + 3);
				owner.game.clockIcon.draw(canvas);
			}

	}
}
