package com.jalvevia.AZQuiz;

import com.google.android.gms.common.Account;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game through the launcher on a 480x800 screen, with a fresh game and account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest
{
  final Launcher host = new Launcher();
  final QuizGame game = QuizGame.getInstance();

  @Before
  public void startGame()
  {
    game.categoryStats = null;
    game.soundFlag = false;
    game.altMenuMode = false;
    Account.signedIn = false;
    GamesClient.scores.clear();
    GamesClient.unlocked.clear();
    GamesClient.steps.clear();
    host.start();
    host.waitFor(1.5f);
  }

  /** Answers the sound prompt (TAK or NIE) and waits for the main menu. */
  void toMenu(boolean sound)
  {
    host.tap(240, sound ? 486 : 658);
    host.waitFor(2.5f);
  }
}
