package com.jalvevia.AZQuiz;

import android.graphics.Color;
import android.text.Layout;

/**
 * Shows the points counter as five zero-padded digits, e.g. 420 becomes "00420".
 */
final class PointsCounterView
{
	public FlashOverlay view;
	int lastValue;
	
	final GameBoard game;
	
	public PointsCounterView(GameBoard game, FlashOverlay view)
	{
		this.game = game;
		this.view = view;
	}
	
	public final void reset()
	{
		game.game.score.setValue(0);
		lastValue = 0;
		updateText();
	}
	
	private void updateText()
	{
		String text0 = String.format("%05d", game.game.score.getValue());
		
		game.game.setSpriteText
		(
				view,
				text0,
				Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0x00),
				game.textPaint
		);
	}
	
	public final void update(float frameDuration)
	{
		int value = game.game.score.getValue();
		// Redraws the text only when the points have changed since the last frame.
		if( lastValue != value )
		{
			updateText();	
			lastValue = value;
		}
		view.update(frameDuration);
	}
}
