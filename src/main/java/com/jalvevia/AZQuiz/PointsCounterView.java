/*
 * Shows game.score as five zero-padded digits on view, e.g. 42 as "00042", and re-renders only
 * when the score differs from lastValue.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Color;
import android.text.Layout;

final class PointsCounterView
{
	public FlashOverlay view;
	int lastValue;
	
	final GameBoard owner;
	
	public PointsCounterView(GameBoard owner, FlashOverlay view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	public final void reset()
	{
		owner.game.score.setValue(0);
		// lastValue is matched to the zeroed score, so the next update sees no change and skips a
		// redraw.
		lastValue = 0;
		updateText();
	}
	
	private void updateText()
	{
		String text = String.format("%05d", owner.game.score.getValue());
		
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
		int value = owner.game.score.getValue();
		if( lastValue != value )
		{
			updateText();	
			lastValue = value;
		}
		view.update(frameDuration);
	}
}
