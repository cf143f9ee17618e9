/*
 * Drives sign-in, the Play Games screens, banner ads, the advertising id and the score upload from
 * the UI. It then checks what reached the GamesClient records, the ad view and a local
 * ScoreServer. Sign-in goes through Account: the first connection fails with SIGN_IN_REQUIRED, and
 * only after the resolution screen (request 9001) does the next connection succeed.
 */
package com.jalvevia.AZQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import com.google.android.gms.games.GamesClient;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import server.ScoreServer;

/** Sign-in, achievements, leaderboards, ads and the score upload, through their stand-ins. */
public class ServicesTest extends GameTest
{
  private ShadowActivity.IntentForResult started()
  {
    // Peeking leaves the intent in place, so two calls in one step see the same one; it gives null
    // when nothing was started.
    return shadowOf(host.activity).peekNextStartedActivityForResult();
  }

  private boolean menuShown()
  {
    QuizButton exit = host.view().mainMenuScreen.exitButton;
    // The exit button reaching WAIT2 is taken to mean that the main menu is up again.
    return exit.getState() == ButtonState.WAIT2;
  }

  private void signIn()
  {
    // 240,462 is the sign-in button while the player is signed out; after the resolution screen,
    // the next connection signs in.
    host.tap(240, 462);
    host.waitFor(2);
    assertEquals(9001, started().requestCode);
    host.result(true);
    host.waitFor(2.5f);
  }

  @Test
  public void userSignInOffersAchievementsAndLeaderboards()
  {
    toMenu(false);
    // No sign-in screen is started on its own, yet a progress dialog was shown and the failed
    // connection is kept.
    assertNull(started());
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    assertNotNull(game.getHelper().connectionResult);
    assertFalse(game.signedIn);
    signIn();
    assertTrue(game.getHelper().connected);
    assertTrue(game.signedIn);
    assertTrue(menuShown());

    // Once signed in, the same button opens the achievements with request 5002.
    host.tap(240, 462);
    host.waitFor(2);
    assertEquals(5002, started().requestCode);
    // The expected action is GamesClient's package plus VIEW_ACHIEVEMENTS:
    // com.google.android.gms.games.VIEW_ACHIEVEMENTS.
    assertEquals(GamesClient.class.getName().replace("GamesClient", "VIEW_ACHIEVEMENTS"), started().intent.getAction());
    host.result(true);
    host.waitFor(2.5f);
    assertTrue(menuShown());

    host.tap(240, 536);
    host.waitFor(2);
    assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started().intent.getAction());
    host.result(true);
    host.waitFor(2.5f);
    assertTrue(menuShown());
  }

  @Test
  public void cancelledSignInGivesUpAndSaysSo()
  {
    toMenu(false);
    host.tap(240, 462);
    host.waitFor(2);
    // A cancelled resolution is expected to make the helper give up, leaving an error dialog open
    // and the player signed out.
    host.result(false);
    host.waitFor(2.5f);
    assertTrue(game.getHelper().giveUpFlag);
    assertFalse(game.getHelper().connected);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(game.signedIn);
    assertTrue(menuShown());
  }

  @Test
  public void gameEndWhileSignedInSubmitsTheScoreAndAchievements()
  {
    toMenu(false);
    signIn();
    startMode(1);
    answer(correctSlot());
    int score = game.score.getValue();
    // The wrong answer ends the sudden-death game, which submits the score of its one correct
    // answer.
    answer((correctSlot() + 1) % 4);
    host.waitFor(1.5f);
    assertEquals(BoardState.END_SUMMARY, board().state);
    assertEquals(Long.valueOf(score), GamesClient.scores.get("leaderboard_dopierwszejskuchy"));
    Map<String, Integer> steps = GamesClient.steps;
    assertEquals(Integer.valueOf(1), steps.get("achievement_nagrodapocieszenia"));
    assertEquals(Integer.valueOf(1), steps.get("achievement_zlotozawiedze"));
    assertEquals(Integer.valueOf(1), steps.get("achievement_bronzowaodznaka"));
    assertTrue(GamesClient.unlocked.isEmpty());
  }

  @Test
  public void bannerShowsDuringAGameAndHidesInTheMenusRequestedOnce()
  {
    toMenu(false);
    assertEquals(View.GONE, game.adView.getVisibility());
    startMode(0);
    assertEquals(View.VISIBLE, game.adView.getVisibility());
    assertTrue(game.adShown);
    // Two backs cancel the game into the mode menu, where the banner hides; 240,760 starts another
    // game, which must reuse the single ad request.
    host.back();
    host.back();
    host.waitFor(2.5f);
    assertEquals(View.GONE, game.adView.getVisibility());
    host.tap(240, 760);
    host.waitFor(2.5f);
    assertEquals(View.VISIBLE, game.adView.getVisibility());
    assertEquals(1, game.adView.requestCount);
  }

  @Test
  public void failedAdLoadIsLoggedWithItsReasonAndAskedAgain()
  {
    toMenu(false);
    // An empty ad unit id makes every load fail with error 1; the game is expected to log the
    // reason and to request again.
    game.adView.setAdUnitId("");
    startMode(0);
    assertTrue(game.adRequested);
    assertFalse(game.adLoaded);
    assertTrue(game.adView.requestCount > 1);
    boolean logged = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AZ QUIZ"))
      logged |= item.msg.equals("Ad failed to receive - reason: Invalid request");
    assertTrue(logged);
  }

  @Test
  public void advertisingIdIsFetchedOnce() throws Exception
  {
    Thread fetch = ReflectionHelpers.getField(game, "adIdFetchThread");
    // The fetch runs off the main thread; joining it for up to 5 s lets it store the id under the
    // adid preferences.
    fetch.join(5000);
    String id = host.activity.getSharedPreferences("adid", 0).getString("id", null);
    assertNotNull(id);
    host.restart();
    // After a restart the field must still hold the very same thread, so no second fetch is made.
    assertSame(fetch, ReflectionHelpers.getField(game, "adIdFetchThread"));
  }

  @Test
  public void finishedGameIsPostedToTheScoreServer() throws Exception
  {
    ScoreServer server = new ScoreServer(80);
    try
    {
      toMenu(false);
      startMode(1);
      answer((correctSlot() + 1) % 4);
      host.waitFor(1.5f);
      // The check runs under the server's lock, so an upload that has already arrived is not
      // waited for; otherwise it waits up to 5 s.
      synchronized (server)
      {
        if (server.received.isEmpty())
          server.wait(5000);
      }
      assertEquals(1, server.received.size());
      Map<String, String> form = server.received.get(0);
      assertEquals("AZQUIZPP", form.get("gamename"));
      // Sudden death (startMode 1) is posted as mode "2", and the wrong first answer scores 0.
      assertEquals("2", form.get("mode"));
      assertEquals("0", form.get("score"));
      assertEquals(game.categoryStats[1].seconds, Integer.parseInt(form.get("time")), 1);
    }
    finally
    {
      // The server is stopped in finally, so its port is freed even when an assertion fails.
      server.stop();
    }
  }
}
