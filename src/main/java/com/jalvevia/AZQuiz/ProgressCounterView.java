/*
 * Renders game.mistakesCounter as three zero-padded digits and reacts only on frames where the
 * value differs from lastValue.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Color;
import android.text.Layout;

/**
 * Shows the mistakes counter and, in ladder and sudden-death modes, ends the game or moves on
 * whenever it changes.
 */
final class ProgressCounterView
{
	public FlashOverlay view;
	private int lastValue;
	
	final GameBoard owner;
	
	public ProgressCounterView(GameBoard owner, FlashOverlay view)
	{
		this.owner = owner;
		this.view = view;
	}

	public final void reset()
	{
		owner.game.mistakesCounter.setValue(0);
		// Set together with the counter, so zeroing it is not seen as a change and cannot end the
		// game or advance it.
		lastValue = 0;
		updateText();
	}
	
	private void updateText()
	{
		String text = String.format("%03d", owner.game.mistakesCounter.getValue());
		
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
		int value = owner.game.mistakesCounter.getValue();
		if( lastValue != value )
		{
			updateText();	
			lastValue = value;
			
			boolean checkLimit = false;
			int i = 0;
			
			// the game ends once the counter passes the mode's limit
			if( owner.game.gameMode.equals(GameMode.SP_LADDER) )
			{
				i = 2;
				checkLimit = true;
			}
			else
			if( owner.game.gameMode.equals(GameMode.SP_SUDDENDEATH) )
			{
				i = 0;
				checkLimit = true;
			}
			
			// Nothing is triggered while the board is already moving to the next question, ending,
			// or in its end summary.
			if(
					checkLimit &&
					!owner.nextQuestionRequested &&
					!owner.endRequested &&
					!owner.state.equals(BoardState.SHOW_END_SUMMARY) &&
					!owner.state.equals(BoardState.END_SUMMARY)
			)
			{
				
				// The limit is 2 in ladder and 0 in sudden death: in ladder 1 or 2 mistakes call
				// nextQuestion and the third calls endGame; in sudden death the first mistake ends
				// the game.
				if( owner.game.mistakesCounter.getValue() > i )
				{
					owner.endGame();
				}else
				{
					owner.nextQuestion();		
				}
			}
		}
		view.update(frameDuration);
	}
}
