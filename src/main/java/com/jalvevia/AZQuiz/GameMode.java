/*
 * Game modes, each with a Polish label, a numeric id (0, 1, 2 or 100) and a float time limit
 * returned by getTimeLimit.
 */
package com.jalvevia.AZQuiz;

public enum GameMode
{
  SP_TIMEATTACK("walka z czasem", 0, 25.0F), SP_SUDDENDEATH("do pierwszej skuchy", 1, 30.0F), SP_LADDER("szybki omnibus", 2, 15.0F), MP_A("dla wielu graczy", 100, 10.0F);

  private int mode;
  private String name;
  private float time;

  private GameMode(String name, int mode, float time)
  {
    this.name = name;
    this.mode = mode;
    this.time = time;
  }

  public final String getLabel()
  {
    return this.name;
  }

  public final int getId()
  {
    return this.mode;
  }

  public final float getTimeLimit()
  {
    return this.time;
  }
}
