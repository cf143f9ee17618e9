/*
 * Shows game.correctAnswers as three zero-padded digits, e.g. 7 as "007", rendering only when the
 * count differs from lastValue, which reset matches to the zeroed counter.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Color;
import android.text.Layout;

final class QuestionCounterView
{
	public FlashOverlay view;
	private int lastValue;
	
	final GameBoard owner;

	public QuestionCounterView(GameBoard owner, FlashOverlay view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	public final void reset()
	{
		owner.game.correctAnswers.setValue(0);
		lastValue = 0;
		updateText();
	}
	
	private void updateText()
	{
		String text = String.format("%03d", owner.game.correctAnswers.getValue());
		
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
		int value = owner.game.correctAnswers.getValue();
		// Skips setSpriteText on unchanged frames; the overlay itself still updates every frame.
		if( lastValue != value )
		{
			updateText();	
			lastValue = value;
		}
		view.update(frameDuration);
	}
}
