/*
 * Holds a player's counters as ScoreDistributor objects, with four correct and four wrong slots
 * named using the given suffix, plus play time kept as hours, minutes and seconds.
 */
package com.jalvevia.AZQuiz;

import java.util.Calendar;

public final class PlayerStatistics
{
  ScoreDistributor gamesPlayed;
  ScoreDistributor bestAnswerCount;
  ScoreDistributor bestScore;
  ScoreDistributor[] correctCounts;
  ScoreDistributor[] wrongCounts;
  Calendar calendar;
  public int hours;
  public int minutes;
  public int seconds;
  final QuizGame game;

  public PlayerStatistics(QuizGame game, String suffix)
  {
    this.game = game;
    this.correctCounts = new ScoreDistributor[4];
    this.wrongCounts = new ScoreDistributor[4];
    this.gamesPlayed = new ScoreDistributor("tPlayed");
    this.bestScore = new ScoreDistributor("bestScre");
    this.bestAnswerCount = new ScoreDistributor("bestAnswerCount");
    this.calendar = Calendar.getInstance();
    // Slot counters are named from the suffix and the slot number; for example, suffix A gives
    // corrACA0 to corrACA3.
    for (int i = 0; i < 4; i++)
    {
      this.correctCounts[i] = new ScoreDistributor("corrAC" + suffix + i);
      this.wrongCounts[i] = new ScoreDistributor("wronAC" + suffix + i);
    }
    this.hours = 0;
    this.minutes = 0;
    this.seconds = 0;
    this.bestScore = new ScoreDistributor("bestScre");
    this.bestAnswerCount = new ScoreDistributor("bestAnswCount");
  }

  public final void addElapsed(float elapsed)
  {
    // Fractions are dropped on each call, so repeated calls with 0.5 add nothing. Example: with 0
    // h 59 min 50 s, adding 15.7 gives 65 s, then 60 min, then 1 h, and the remainders leave 1 h 0
    // min 5 s.
    this.seconds = (int)(this.seconds + Math.floor(elapsed));
    this.minutes = (this.minutes + this.seconds / 60);
    this.hours = (this.hours + this.minutes / 60);
    this.minutes = (this.minutes % 60);
    this.seconds = (this.seconds % 60);
  }

  /**
   * Sums all four correct slots; totalWrong does the same for wrongCounts.
   */
  public final int totalCorrect()
  {
    int total = 0;
    for (int j = 0; j < 4; j++)
      total += this.correctCounts[j].getValue();
    return total;
  }

  public final int totalWrong()
  {
    int total = 0;
    for (int j = 0; j < 4; j++)
      total += this.wrongCounts[j].getValue();
    return total;
  }
}
