/*
 * Animation phases that AnswerButton.update switches on.
 */
package com.jalvevia.AZQuiz;

enum AnswerButtonState {
  SHOW,
  WAIT,
  WAIT2,
  HIDE,
  TMPHIDE,
  TMPSHOW,
  HIDDEN
}
