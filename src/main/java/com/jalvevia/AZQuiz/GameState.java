/*
 * States of the game's flow, from initialisation and loading through to exit.
 */
package com.jalvevia.AZQuiz;

public enum GameState
{
  REINIT,
  INIT,
  LOADING,
  PAUSE,
  SOUND_ASK,
  MAIN_MENU,
  STATISTICS,
  HISCRS,
  START,
  GAME,
  SUMMARY,
  EXIT,
  EXIT2,
  EXIT3
}
