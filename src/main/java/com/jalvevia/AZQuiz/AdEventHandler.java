package com.jalvevia.AZQuiz;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener: a() sets the game thread's suspended flag, and b() and c() clear it.
 */
final class AdEventHandler extends AdListener
{
	final AZQuizActivity activity;

	AdEventHandler(final AZQuizActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void c()
	{
		activity.gameView.thread.suspended = false;
	}

	public final void b()
	{
		activity.gameView.thread.suspended = false;
	}

	/**
	 * Marks the ad loaded and clears the pending request. If showAdWhenLoaded is set, shows the ad
	 * at once and clears that flag.
	 */
	public final void d()
	{
		Log.d("AZ QUIZ", "Ad received!!");
		AZQuizActivity.game.adLoaded = true;
		AZQuizActivity.game.adRequested = false;
		if(AZQuizActivity.game.showAdWhenLoaded)
		{
			activity.showAd();
			AZQuizActivity.game.showAdWhenLoaded = false;
		}
	}

	@Override
	public final void onAdFailedToLoad(int errorCode)
	{
		Log.d("AZ QUIZ", "Ad failed to receive!! - waiting 3 minutes");
		Log.d("AZ QUIZ", "Ad failed to receive - reason: " + AZQuizActivity.getAdErrorReason(errorCode));
		// Asks again at once and marks a request pending, so d() can show the ad when it arrives.
		AZQuizActivity.game.requestAd();
		AZQuizActivity.game.adRequested = true;
		AZQuizActivity.game.adLoaded = false;
	}

	public final void a()
	{
		activity.gameView.thread.suspended = true;
	}
}
