/*
 * On click, saves "dontshowagain" as true through the editor, if one was given, and commits it at
 * once. It then dismisses the dialog whether or not an editor exists.
 */
package com.jalvevia.AZQuiz;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowDismissListener implements View.OnClickListener
{
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;

	DontShowDismissListener(final SharedPreferences.Editor editor, final Dialog dialog)
	{
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if(this.editor != null)
		{
			this.editor.putBoolean("dontshowagain", true);
			this.editor.commit();
		}
		this.dialog.dismiss();
	}
}
