/*
 * Shared set-up for the Robolectric game tests. Before every test it resets the game and the
 * static sign-in and score records, then starts the launcher. Helpers drive the UI only by tapping
 * fixed points in the centre column (x 240) and by moving time on with waitFor.
 */
package com.jalvevia.AZQuiz;

import com.google.android.gms.common.Account;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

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
    game.signedIn = false;
    // Account and GamesClient keep their state in static fields, which outlive a test, so they are
    // cleared here.
    Account.signedIn = false;
    GamesClient.scores.clear();
    GamesClient.unlocked.clear();
    GamesClient.steps.clear();
    game.releaseSounds();
    // The advertising-id thread field is cleared through reflection before start.
    ReflectionHelpers.setField(game, "adIdFetchThread", null);
    host.start();
    host.waitFor(1.5f);
  }

  /** Answers the sound prompt (TAK or NIE) and waits for the main menu. */
  void toMenu(boolean sound)
  {
    host.tap(240, sound ? 486 : 658);
    host.waitFor(2.5f);
  }

  GameBoard board()
  {
    return host.view().gameBoard;
  }

  /** From the main menu: START, the mode's button (0 to 2), START, then waits for the answers. */
  void startMode(int mode)
  {
    host.tap(240, 388);
    host.waitFor(2.5f);
    // Mode buttons sit 64 px apart from y 32: mode 0 at 32, mode 1 at 96, mode 2 at 160.
    host.tap(240, 32 + 64 * mode);
    host.waitFor(1.5f);
    host.tap(240, 760);
    host.waitFor(2.5f);
  }

  TouchableButton button(int slot)
  {
    return new TouchableButton[] { board().answerA, board().answerB, board().answerC, board().answerD }[slot];
  }

  int correctSlot()
  {
    int slot = 0;
    // The slot whose order entry is 0 holds the correct answer: order {2, 0, 3, 1} gives slot 1.
    // The loop assumes that a 0 is present.
    while (game.questions.current.answerOrder[slot] != 0)
      slot++;
    return slot;
  }

  /** Taps the answer in slot, then waits for the next question to be open. */
  void answer(int slot)
  {
    host.tap(240, button(slot).getTop() + (int)button(slot).halfHeight);
    host.waitFor(2.5f);
  }
}
