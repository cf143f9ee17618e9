/*
 * Holds a question's text, optional subText, four answers and their shuffled order; the
 * constructor also resets the owner's index and Random.
 */
package com.jalvevia.AZQuiz;

import java.util.Random;

public final class Question
{
  String subText;
  String text;
  final QuestionPicker owner;
  String[] answers;
  int[] answerOrder;

  public Question(QuestionPicker owner)
  {
    this.owner = owner;
    this.text = new String();
    this.subText = null;
    this.answers = new String[4];
    this.answerOrder = new int[4];
    owner.index = 0;
    owner.random = new Random();
  }
}
