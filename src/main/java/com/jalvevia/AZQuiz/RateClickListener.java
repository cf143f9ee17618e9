/*
 * On click, saves the same "dontshowagain" flag as DontShowDismissListener. It then opens the
 * app's market details page through an ACTION_VIEW intent and dismisses the dialog.
 */
package com.jalvevia.AZQuiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener
{
	private final SharedPreferences.Editor editor;
	private final Context context;
	private final Dialog dialog;

	RateClickListener(final SharedPreferences.Editor editor, final Context context, final Dialog dialog)
	{
		this.editor = editor;
		this.context = context;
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

		final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalvevia.AZQuiz"));
		// If no installed app handles the market: scheme, this throws ActivityNotFoundException
		// before dismiss() runs.
		this.context.startActivity(myIntent);
		this.dialog.dismiss();
	}
}
