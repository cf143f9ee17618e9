/*
 * Plays the quiz through its screens by tapping fixed points and letting time pass, then checks
 * the game state, the board, the counters and the saved statistics. Each test reaches the main
 * menu with toMenu and opens a mode with startMode, so every tap below assumes the screen those
 * helpers leave. Timers are often cut to 0.1 s to force a timeout or a game end within the next
 * wait.
 */
package com.jalvevia.AZQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.SoundPool;
import android.text.Layout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The mode menu, the three modes played to their end, high scores and statistics. */
public class GameFlowTest extends GameTest
{
  @Test
  public void modeMenuStartsTheChosenModeAndBackReturnsToTheMainMenu()
  {
    toMenu(false);
    // 240,388 is the main menu's START button, the same first tap startMode makes; it is expected
    // to open the mode menu (state START).
    host.tap(240, 388);
    host.waitFor(2.5f);
    assertEquals(GameState.START, game.getGameState());
    host.back();
    host.waitFor(2.5f);
    assertEquals(GameState.MAIN_MENU, game.getGameState());
    startMode(2);
    assertEquals(GameState.GAME, game.getGameState());
    assertEquals(GameMode.SP_LADDER, game.gameMode);
  }

  @Test
  public void timeAttackScoresCorrectAnswersAddsTimeAndEndsWithASavedSummary()
  {
    toMenu(false);
    startMode(0);
    host.tap(240, button(correctSlot()).getTop() + (int)button(correctSlot()).halfHeight);
    // These are read at once after the tap, because the score and the time bonus checked below are
    // expected to come from them and not from values after the 1.2 s wait.
    float questionLeft = game.questionTimeLeft;
    float gameLeft = game.timeAttackTimeLeft;
    float played = game.gameTime;
    host.waitFor(1.2f);
    // Only the game time is expected to run on by the 1.2 s waited, within 0.05 s.
    assertEquals(played + 1.2f, game.gameTime, 0.05f);
    // Points are the question's time left times 100, rounded: 7.346 s left gives 735.
    int score = Math.round(questionLeft * 100);
    assertEquals(score, game.score.getValue());
    assertEquals(1, game.correctAnswers.getValue());
    // A quarter of the question's time left is added to the game clock: 8 s left adds 2 s.
    assertEquals(gameLeft + questionLeft * 0.25f, game.timeAttackTimeLeft, 0.01f);

    host.waitFor(1.5f);
    // Cutting the game clock to 0.1 s ends the game within the next wait, landing on the end
    // summary.
    game.timeAttackTimeLeft = 0.1f;
    host.waitFor(2.5f);
    assertEquals(BoardState.END_SUMMARY, board().state);
    // questionBanner is read through reflection; the summary is expected to show exactly this
    // two-line text.
    assertEquals("Koniec gry\n Nowy osobisty rekord!", ((AnswerButton)ReflectionHelpers.getField(board(), "questionBanner")).text);
    // Four fresh PlayerStatistics, named "0" to "3", are filled from the data store, so the check
    // reads what was written and not the game's copy in memory; slot 0 is expected to hold this
    // time-attack game.
    PlayerStatistics[] saved = new PlayerStatistics[4];
    for (int i = 0; i < 4; i++)
      saved[i] = new PlayerStatistics(game, "" + i);
    game.dataStore.loadStats(saved);
    assertEquals(1, saved[0].gamesPlayed.getValue());
    assertEquals(score, saved[0].bestScore.getValue());
    assertEquals(1, saved[0].bestAnswerCount.getValue());

    // The button in slot 3 leaves the summary for the main menu.
    answer(3);
    assertEquals(GameState.MAIN_MENU, game.getGameState());
  }

  @Test
  public void wrongAnswerMarksTheCorrectOneAndATimeoutMovesOnInTimeAttack()
  {
    toMenu(false);
    startMode(0);
    int correct = correctSlot();
    // (correct + 1) % 4 is always a wrong slot: with the correct answer in slot 3 it taps slot 0.
    host.tap(240, button((correct + 1) % 4).getTop() + (int)button((correct + 1) % 4).halfHeight);
    host.waitFor(0.7f);
    // 0.7 s after a wrong answer, the correct button's private view is expected to show
    // markBitmap.
    AnswerPanel panel = ReflectionHelpers.getField(button(correct), "view");
    assertSame(game.markBitmap, panel.bitmap);
    host.waitFor(2.5f);
    assertEquals(1, game.questionNum);
    assertEquals(1, game.mistakesCounter.getValue());

    // A forced timeout is expected to move time attack on to question 2 without ending it.
    game.questionTimeLeft = 0.1f;
    host.waitFor(2.5f);
    assertEquals(2, game.questionNum);
    assertFalse(board().gameOver);
  }

  @Test
  public void suddenDeathEndsOnTheFirstTimeout()
  {
    // TAK sets the sound flag for this game.
    toMenu(true);
    startMode(1);
    assertEquals(GameMode.SP_SUDDENDEATH, game.gameMode);
    game.questionTimeLeft = 4.5f;
    host.waitFor(0.1f);
    answer(correctSlot());
    // The next question ticks through its own last five seconds.
    SoundPool sounds = ReflectionHelpers.getField(game, "soundPool");
    // Clearing the record first means ticks from the first question cannot satisfy the check
    // below.
    shadowOf(sounds).clearPlayed();
    game.questionTimeLeft = 4.5f;
    host.waitFor(0.1f);
    assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.time_tick));
    // In sudden death a single timeout is expected to end the game.
    game.questionTimeLeft = 0.1f;
    host.waitFor(2.5f);
    assertTrue(board().gameOver);
  }

  @Test
  public void ladderCountsWrongAnswersAndTimeoutsAsMistakesAndEndsAtThree()
  {
    toMenu(false);
    startMode(2);
    // A wrong answer costs one mistake, and the board is expected to be at CHECK_Q1 when answer's
    // 2.5 s wait ends.
    answer((correctSlot() + 1) % 4);
    assertEquals(1, game.mistakesCounter.getValue());
    assertEquals(BoardState.CHECK_Q1, board().state);
    // Each forced timeout counts as a mistake, like a wrong answer, and the third mistake ends the
    // ladder.
    game.questionTimeLeft = 0.1f;
    host.waitFor(2.5f);
    assertEquals(2, game.mistakesCounter.getValue());
    assertFalse(board().gameOver);
    game.questionTimeLeft = 0.1f;
    host.waitFor(2.5f);
    assertEquals(3, game.mistakesCounter.getValue());
    assertTrue(board().gameOver);
  }

  @Test
  public void doubleBackDuringAQuestionCancelsTheGameToTheModeMenu()
  {
    toMenu(false);
    startMode(0);
    // A single back is expected to leave the game running; a second back 0.5 s later returns to
    // the mode menu.
    host.back();
    host.waitFor(0.5f);
    assertEquals(GameState.GAME, game.getGameState());
    host.back();
    host.waitFor(1.5f);
    assertEquals(GameState.START, game.getGameState());
  }

  @Test
  public void highScoresShowTheNewRecordAndSwitchByMode()
  {
    toMenu(false);
    startMode(0);
    answer(correctSlot());
    int score = game.score.getValue();
    game.timeAttackTimeLeft = 0.1f;
    host.waitFor(2.5f);
    // Slot 3 leaves the summary, then 240,536 opens the high scores from the main menu.
    answer(3);
    host.tap(240, 536);
    host.waitFor(2.5f);
    assertEquals(GameState.HISCRS, game.getGameState());
    // rows belongs to the view's private highScoreScreen and is reached through two reflection
    // reads.
    FlashOverlay[] rows = ReflectionHelpers.getField(ReflectionHelpers.getField(host.view(), "highScoreScreen"), "rows");
    Bitmap shown = rows[0].photoLayer.getBitmap();
    // Pixels are compared: row 0 must match the score rendered right-aligned (ALIGN_OPPOSITE) at
    // the row's size in rowColor.
    assertTrue(shown.sameAs(game.renderLabel(2, 48, "" + score, new Rect(0, 0, shown.getWidth(), shown.getHeight()),
        Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null)));

    // 240,96 switches the high scores to another mode, whose record is expected to read "0".
    host.tap(240, 96);
    host.waitFor(1.5f);
    // The expected row starts from a label of the same size as row 0 and is then given the text
    // "0" through setSpriteText.
    FlashOverlay expected = new FlashOverlay(game.renderLabel(2, 48, "" + score,
        new Rect(0, 0, shown.getWidth(), shown.getHeight()), Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null), 0, game);
    game.setSpriteText(expected, "0", Layout.Alignment.ALIGN_OPPOSITE, game.rowColor, null);
    assertTrue(rows[0].photoLayer.getBitmap().sameAs(expected.photoLayer.getBitmap()));
    host.back();
    host.waitFor(1.5f);
    assertEquals(GameState.MAIN_MENU, game.getGameState());
  }

  @Test
  public void statisticsAddUpTheModesIntoAllModes()
  {
    toMenu(false);
    startMode(0);
    answer(correctSlot());
    // Two backs cancel the time-attack game after one correct answer; 240,96 then picks mode 1 and
    // 240,760 starts it.
    host.back();
    host.back();
    host.waitFor(2.5f);
    host.tap(240, 96);
    host.waitFor(1.5f);
    host.tap(240, 760);
    host.waitFor(2.5f);
    // The wrong answer ends this sudden-death game; slot 3 leaves the summary and 240,610 opens
    // the statistics.
    answer((correctSlot() + 1) % 4);
    host.waitFor(1.5f);
    answer(3);
    host.tap(240, 610);
    host.waitFor(2.5f);
    assertEquals(GameState.STATISTICS, game.getGameState());
    // 240,224 selects the fourth entry, all modes (statsScreen mode 3).
    host.tap(240, 224);
    host.waitFor(1.5f);
    assertEquals(3, (int)(Integer)ReflectionHelpers.getField(ReflectionHelpers.getField(host.view(), "statsScreen"), "mode"));
    PlayerStatistics all = game.categoryStats[3];
    // The correct answer comes from the cancelled game and the wrong one from the finished game,
    // yet only one game counts as played, and the all-modes time (seconds plus 60 times minutes)
    // is expected to equal mode 1's alone.
    assertEquals(1, all.totalCorrect());
    assertEquals(1, all.totalWrong());
    assertEquals(1, all.gamesPlayed.getValue());
    assertEquals(game.categoryStats[1].seconds + 60 * game.categoryStats[1].minutes, all.seconds + 60 * all.minutes);
    host.back();
    host.waitFor(1.5f);
    assertEquals(GameState.MAIN_MENU, game.getGameState());
  }
}
