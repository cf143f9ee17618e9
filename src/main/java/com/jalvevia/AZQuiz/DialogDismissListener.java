/*
 * Closes the clicked dialog after writing a debug line through the GameHelper's logger.
 */
package com.jalvevia.AZQuiz;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener{
	final GameHelper helper;
	
	DialogDismissListener(GameHelper newHelper){
		helper = newHelper;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		helper.log("onclickLISTENER!!!!t");
		dialog.dismiss();
		
	}
	
}
