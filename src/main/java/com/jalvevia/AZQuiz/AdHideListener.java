package com.jalvevia.AZQuiz;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * Runs when hideAnimation ends: clears adShown and sets the ad view GONE, since the fade keeps
 * no end state.
 */
final class AdHideListener
  implements Animation.AnimationListener
{
  final AZQuizActivity activity;

  AdHideListener(AZQuizActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    AZQuizActivity.game.adShown = false;
    AZQuizActivity.game.adView.setVisibility(View.GONE);
    Log.d("AZ QUIZ", "hideAnimation ended");
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
