// Stand-in for Google Play Games services (not available here): signs in through the stand-in
// account and keeps submitted scores and achievements in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.Client;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class GamesClient extends Client
{
  /** Best score per leaderboard id. */
  public static final Map<String, Long> scores = new HashMap<String, Long>();
  public static final Set<String> unlocked = new TreeSet<String>();
  /** Steps per incremental achievement id. */
  public static final Map<String, Integer> steps = new HashMap<String, Integer>();

  GamesClient(c callbacks, d listener)
  {
    super(callbacks, listener);
  }

  /** The leaderboards screen. */
  public Intent d()
  {
    return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
  }

  /** The achievements screen. */
  public Intent e()
  {
    return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
  }

  public void submitScore(String leaderboardId, long score)
  {
    Long best = scores.get(leaderboardId);
    if (best == null || best.longValue() < score)
      scores.put(leaderboardId, Long.valueOf(score));
  }

  public void unlockAchievement(String id)
  {
    unlocked.add(id);
  }

  public void incrementAchievement(String id, int numSteps)
  {
    Integer old = steps.get(id);
    // Steps only add up here and never unlock anything, unlike the service, which unlocks the
    // achievement at its total.
    steps.put(id, Integer.valueOf((old == null ? 0 : old.intValue()) + numSteps));
  }
}
