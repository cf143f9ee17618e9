/*
 * Closes the given dialog when the view this listener is attached to is clicked.
 */
package com.jalvevia.AZQuiz;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	private final Dialog dialog;

	DismissClickListener(final Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		this.dialog.dismiss();
	}
}
