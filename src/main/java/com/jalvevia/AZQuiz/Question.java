package com.jalvevia.AZQuiz;

import java.util.Random;

public final class Question
{
  String answer;
  String questionText;
  final QuestionPicker owner;
  String[] choices;
  int[] choiceOrder;

  public Question(QuestionPicker owner)
  {
    this.owner = owner;
    this.questionText = new String();
    this.answer = null;
    this.choices = new String[4];
    this.choiceOrder = new int[4];
    // Side effect: each new question resets the picker's index to 0 and gives it a new Random.
    owner.index = 0;
    owner.random = new Random();
  }
}
