/*
 * Shows the stored best score, best answer count and record date for one of three single-player
 * modes. Three mode buttons are stacked at the top, with a header and three value rows under them
 * and a back button at the bottom. reset builds every sprite from
 * game.categoryStats[selectedMode], releasing any previous set first. A mode tap fades the other
 * two mode buttons, hides the rows and records pendingIndex; update then waits for the rows to
 * settle, rewrites their text for the new mode and shows them again. A back tap hides everything,
 * and update returns 1 once the back button is HIDDEN.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.view.MotionEvent;

import java.util.Calendar;

public final class HighScoreScreen
{
	private final int rowCount = 3;
	
	private QuizButton timeAttackButton;
	private QuizButton suddenDeathButton;
	private QuizButton ladderButton;
	QuizButton backButton;
	private FlashOverlay header;
	private FlashOverlay[] rows = new FlashOverlay[rowCount];
	
	private final QuizGame game;
	/**
	 * -1 means no mode change; 0 to 2 is the chosen mode while the rows hide; 10 to 12 marks that
	 * the rows are being shown again, e.g. a ladder tap goes -1, 2, 12, -1.
	 */
	private int pendingIndex = -1;
	/**
	 * 0 time attack, 1 sudden death, 2 ladder; also the index into categoryStats. Kept across reset.
	 */
	private int selectedMode;

	/**
	 * With initialize false no sprite is built, so reset must run before handleTouch, update or
	 * draw touch the null fields.
	 */
	public HighScoreScreen
	(
			final QuizGame game,
			boolean initialize
	)
	{
	    this.game = game;
	    
	    if(initialize)
	    {
			reset(initialize);
		}
	}
	
	public final void reset(boolean initialize)
	{
		release();
		
	    timeAttackButton = new QuizButton(game, 0, GameMode.SP_TIMEATTACK.getLabel().toUpperCase());
	    // Start times step down by 0.02 per button, so each button begins its animation after the
	    // one before it.
	    timeAttackButton.setStateTime(-0.02f);
	    
	    suddenDeathButton = new QuizButton(game, 0, GameMode.SP_SUDDENDEATH.getLabel().toUpperCase());
	    suddenDeathButton.setStateTime(-0.04f);
	    
	    ladderButton = new QuizButton(game, 0, GameMode.SP_LADDER.getLabel().toUpperCase());
	    ladderButton.setStateTime(-0.06f);
		
		// Each mode button sits at the previous one's top plus its full height, stacking them with
		// no gap; the back button ends at the screen bottom, e.g. screenHeight 800 and halfHeight
		// 40 put it at 720.
		timeAttackButton.setOffsetY(0);
		suddenDeathButton.setOffsetY(
				timeAttackButton.getTop() + 
				(int)timeAttackButton.halfHeight*2);
		ladderButton.setOffsetY(
				suddenDeathButton.getTop() + 
				(int)suddenDeathButton.halfHeight*2);
		
	    backButton = new QuizButton(game, 0, "WRÓĆ");
	    backButton.setStateTime(-0.08f);
	    backButton.setOffsetY(game.screenHeight - 
	    		(int)backButton.halfHeight*2);

	    timeAttackButton.setPressColor();
	    suddenDeathButton.setPressColor();
	    ladderButton.setPressColor();
	    // selectedMode survives reset, so the highlight follows the last chosen mode; a value
	    // outside 0 to 2 highlights nothing.
	    switch(selectedMode)
	    {
	    	case 0: timeAttackButton.setHighlight(); break;
	    	case 1: suddenDeathButton.setHighlight(); break;
	    	case 2: ladderButton.setHighlight(); break;
	    	default: break;
	    }

	    // Space left after four button heights is split: the header takes a ninth, each row a
	    // fifth of the rest. E.g. screenHeight 800, halfHeight 40: freeSpace 480, header 53, rows
	    // 85.
	    int freeSpace = game.screenHeight - (int)timeAttackButton.halfHeight*2*4;
		
		int height = freeSpace/9;
		Bitmap bitmap = QuizGame.renderText(
				48,
				"Najlepszy wynik",
				new Rect(0, 0, game.screenWidth, height),
				Layout.Alignment.ALIGN_CENTER,
				game.accentColor,
				true,
				null,
				null
		);
		header = new FlashOverlay
		(
				bitmap,
				-1.0f,
				game
		);
		// The header starts at the ladder button's bottom edge, and each row below starts where
		// the previous overlay ends, at photoLayer y plus height.
		header.setPosition(0, ladderButton.getTop() + (int)ladderButton.halfHeight*2);
		
		height = (freeSpace-height)/5;
		bitmap = game.renderLabel
		(
				2,
				48,
				"" + game.categoryStats[selectedMode].bestScore.getValue(),
				new Rect(0, 0, game.screenWidth, height),
				Layout.Alignment.ALIGN_OPPOSITE,
				game.rowColor,
				null
		);
		rows[0] = new FlashOverlay
		(
				bitmap,
				-1.0f,
				game
		);
		rows[0].setPosition(0, header.photoLayer.getY()+header.photoLayer.height);
		
		bitmap = game.renderLabel
		(
				3,
				48,
				"" + game.categoryStats[selectedMode].bestAnswerCount.getValue(),
				new Rect(0, 0, game.screenWidth, height),
				Layout.Alignment.ALIGN_OPPOSITE,
				game.accentColor,
				null
		);
		rows[1] = new FlashOverlay
		(
				bitmap,
				-1.05f,
				game
		);
		rows[1].setPosition(0, rows[0].photoLayer.getY()+rows[0].photoLayer.height);
		String dateText;
		// A year of 2000 or earlier counts as no record and shows "-"; otherwise the date prints
		// year-month-day, adding 1 to Calendar.MONTH because it counts from 0, so MONTH 0 prints
		// as 01.
		if(
				game.categoryStats[selectedMode].calendar.get(
						Calendar.YEAR
				) > 2000
		)
		{
			dateText = String.format("%04d-%02d-%02d",
					game.categoryStats[selectedMode].calendar.get(Calendar.YEAR),
					game.categoryStats[selectedMode].calendar.get(Calendar.MONTH) + 1,
					game.categoryStats[selectedMode].calendar.get(Calendar.DAY_OF_MONTH)
			);
		}else
		{
			dateText = "-";
		}
		bitmap = game.renderLabel
		(
				1,
				48,
				dateText,
				new Rect(0, 0, game.screenWidth, height),
				Layout.Alignment.ALIGN_OPPOSITE,
				game.rowColor,
				null
		);
		rows[2] = new FlashOverlay
		(
				bitmap,
				-1.1f,
				game
		);
		rows[2].setPosition(0, rows[1].photoLayer.getY()+rows[1].photoLayer.height);
		
		// Only a screen built with initialize moves its buttons to state time 1.21 and its rows to
		// elapsed 0.61, instead of the staggered negative starts set above.
		if(initialize)
		{
			backButton.setStateTime(1.21f);
			timeAttackButton.setStateTime(1.21f);
			suddenDeathButton.setStateTime(1.21f);
			ladderButton.setStateTime(1.21f);

			for( int i = 0; i < rowCount; i++ )
			{
				rows[i].setElapsed(0.61f);
			}
		}		
	}
	
	private void hideRowsAndSelect(int newIndex)
	{
		int i;
		for( i = 0; i < rowCount; i++ )
		{
			rows[i].setState(FlashState.HIDE);
		}
		pendingIndex = newIndex;
	}

    public final void handleTouch(MotionEvent event)
    {
	    boolean doHide = false;
	    
	    // Input is taken only with no mode change in progress and the back button in WAIT2; a null
	    // event skips onTouch but still lets pending clicks be consumed.
	    if(
	    		pendingIndex == -1 &&
	    	    backButton.getState().compareTo(ButtonState.WAIT2) == 0)
	    {
		    if(event != null)
		    {
		    	timeAttackButton.onTouch(event);
		    	suddenDeathButton.onTouch(event);
		    	ladderButton.onTouch(event);
		    }
		    
		    // The back button is checked first, so it wins over a mode click, and the else-if
		    // chain calls consumeClick on mode buttons only until one returns true.
		    if(
		    		!backButton.consumeClick()
		    )
		    {
			    if(timeAttackButton.consumeClick())
			    {
			    	suddenDeathButton.startFade();
			    	ladderButton.startFade();
			    	hideRowsAndSelect(0);
			    	
			    }else
			    if(suddenDeathButton.consumeClick())
			    {
			    	timeAttackButton.startFade();
			    	ladderButton.startFade();
			    	hideRowsAndSelect(1);
			    	
			    }else
			    if(ladderButton.consumeClick())
			    {
			    	timeAttackButton.startFade();
			    	suddenDeathButton.startFade();
			    	hideRowsAndSelect(2);
			    }
		    }else
		    {
		    	doHide = true;
		    }
	    }	    
	    	    
	    if(doHide)
	    {
	    	backButton.setState(ButtonState.HIDE);
	    	timeAttackButton.setState(ButtonState.HIDE);
	    	suddenDeathButton.setState(ButtonState.HIDE);
	    	ladderButton.setState(ButtonState.HIDE);
	    	
	    	header.setState(FlashState.HIDE);
	    	for(int i = 0; i < rowCount; i++)
	    	{
	    		rows[i].setState(FlashState.HIDE);
	    	}
	    }	    
    }
	
	public final int update(float frameDuration)
	{		
		if( pendingIndex >= 10 )
		{
			// pending change cleared
			if( rows[0].getState() == FlashState.WAIT )
			{
				pendingIndex = -1;
			}
			
		}else
		if( pendingIndex >= 0 )
		{
			if( rows[0].getState() == FlashState.WAIT )
			{
				// selectedMode changes only after the hide has finished; the rows then get the new
				// mode's text and are shown again.
				selectedMode = pendingIndex;
				
				game.setSpriteText
				(
						rows[0],
						"" + game.categoryStats[selectedMode].bestScore.getValue(),
						Layout.Alignment.ALIGN_OPPOSITE,
						game.rowColor,
						null
				);
					
				game.setSpriteText
				(
						rows[1],
						"" + game.categoryStats[selectedMode].bestAnswerCount.getValue(),
						Layout.Alignment.ALIGN_OPPOSITE,
						game.accentColor,
						null
				);
				String dateText;
				if(
						game.categoryStats[selectedMode].calendar.get(
								Calendar.YEAR
						) > 2000
				)
				{
					dateText = String.format("%04d-%02d-%02d",
							game.categoryStats[selectedMode].calendar.get(Calendar.YEAR),
							game.categoryStats[selectedMode].calendar.get(Calendar.MONTH) + 1,
							game.categoryStats[selectedMode].calendar.get(Calendar.DAY_OF_MONTH)
					);
				}else
				{
					dateText = "-";
				}
				game.setSpriteText
				(
						rows[2],
						dateText,
						Layout.Alignment.ALIGN_OPPOSITE,
						game.rowColor,
						null
				);

				int i;
				for( i = 0; i < rowCount; i++ )
				{
					rows[i].setState(FlashState.SHOW);
				}
				
				// Moves pendingIndex to 10 to 12, so input stays blocked until rows[0] reaches
				// WAIT again.
				pendingIndex += 10;
			}
		}

		backButton.update(frameDuration);
		timeAttackButton.update(frameDuration);
		suddenDeathButton.update(frameDuration);
		ladderButton.update(frameDuration);
		
		header.update(frameDuration);
		
		for(int i = 0; i < rowCount; i++)
		{
			rows[i].update(frameDuration);
		}

	    int result = 0;
	    if( backButton.getState().compareTo(ButtonState.HIDDEN) == 0)
	    {
	    	result = 1;
	    }
	    return result;
	}

	public final void draw(Canvas canvas)
	{
	    timeAttackButton.draw(canvas);
	    suddenDeathButton.draw(canvas);
	    ladderButton.draw(canvas);
	    
	    header.draw(canvas);
		for(int i = 0; i < rowCount; i++)
		{
			rows[i].draw(canvas);
		}
		
	}
	
	public final void release()
	{
		if( header != null )
		{
			// nothing to release before the first reset
			
			header.recycle();
			
			for(int i = 0; i < rowCount; i++)
			{
				rows[i].recycle();
			}
			
			backButton.recycle();
			timeAttackButton.recycle();
			suddenDeathButton.recycle();
			ladderButton.recycle();
		}
	}
}
