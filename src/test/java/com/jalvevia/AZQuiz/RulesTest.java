/*
 * Checks two storage rules against the game's own data store. The question bank must be asked
 * through without repeats, and every question must decode to four distinct answers in a full
 * shuffle. Player statistics, elapsed time and the record date must read back unchanged after a
 * save.
 */
package com.jalvevia.AZQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

/** The rules the jobs rest on: questions and stored statistics. */
public class RulesTest extends GameTest
{
  @Test
  public void questionsDecodeWholeAndDoNotRepeatUntilAllHaveBeenAsked()
  {
    // Flags left by an earlier version with 30 questions: this one has 24.
    game.dataStore.fillFlagTable(30);
    toMenu(false);
    // Each of the 24 claims made with 23 must return an index below 24, even though 30 flags are
    // already stored.
    for (int i = 0; i < 24; i++)
      assertTrue(game.dataStore.claimNextFlag(23) < 24);
    // CloseGuard errors are counted before and after, so a resource left unclosed while the
    // questions are read shows up as a rise.
    int open = ShadowCloseGuard.getErrors().size();
    Set<String> asked = new HashSet<String>();
    int notes = 0;
    for (int i = 0; i < 24; i++)
    {
      game.questions.nextQuestion(null);
      Question question = game.questions.current;
      asked.add(question.text);
      assertEquals(4, new HashSet<String>(Arrays.asList(question.answers)).size());
      // Sorting a clone leaves the question's own answer order intact; a sorted result of {0, 1,
      // 2, 3} proves that it is a permutation.
      int[] order = question.answerOrder.clone();
      Arrays.sort(order);
      assertTrue(Arrays.equals(new int[] { 0, 1, 2, 3 }, order));
      notes += question.subText == null ? 0 : 1;
    }
    assertEquals(24, asked.size());
    assertEquals(open, ShadowCloseGuard.getErrors().size());
    assertEquals(4, notes);
    game.questions.nextQuestion(null);
    String again = game.questions.current.text;
    // Passing lastIndex is expected to bring back the question just asked.
    game.questions.nextQuestion(game.questions.lastIndex);
    assertEquals(again, game.questions.current.text);
  }

  @Test
  public void statisticsAndTheRecordDateSurviveTheDatabase()
  {
    PlayerStatistics[] stats = game.categoryStats;
    stats[2].correctCounts[1].setValue(7);
    stats[2].wrongCounts[3].setValue(2);
    stats[2].gamesPlayed.setValue(3);
    stats[2].bestScore.setValue(1234);
    // 3725 s is 1 h, 2 min and 5 s, the split checked after loading.
    stats[2].addElapsed(3725);
    stats[2].calendar.set(2026, Calendar.MARCH, 5);
    game.dataStore.saveStats(stats);
    PlayerStatistics[] loaded = new PlayerStatistics[4];
    for (int i = 0; i < 4; i++)
      loaded[i] = new PlayerStatistics(game, "" + i);
    game.dataStore.loadStats(loaded);
    assertEquals(7, loaded[2].correctCounts[1].getValue());
    assertEquals(2, loaded[2].totalWrong());
    assertEquals(3, loaded[2].gamesPlayed.getValue());
    assertEquals(1234, loaded[2].bestScore.getValue());
    assertEquals(1, loaded[2].hours);
    assertEquals(2, loaded[2].minutes);
    assertEquals(5, loaded[2].seconds);
    assertEquals(Calendar.MARCH, loaded[2].calendar.get(Calendar.MONTH));
    assertEquals(5, loaded[2].calendar.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, loaded[0].totalCorrect());
  }
}
