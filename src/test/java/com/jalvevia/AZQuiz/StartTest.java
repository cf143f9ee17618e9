/*
 * After the sound prompt, TAK is expected to reach the main menu with sound on, 24 questions in
 * counts[3] and no player signed in.
 */
package com.jalvevia.AZQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest
{
  @Test
  public void soundPromptLeadsToTheMainMenuWithTheQuestionsLoaded()
  {
    assertEquals(GameState.SOUND_ASK, game.getGameState());
    toMenu(true);
    assertEquals(GameState.MAIN_MENU, game.getGameState());
    assertTrue(game.soundFlag);
    assertEquals(24, game.questions.counts[3]);
    assertFalse(game.signedIn);
  }
}
