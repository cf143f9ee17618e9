/*
 * Animation phases that TouchableButton.update switches on, mirroring AnswerButtonState.
 */
package com.jalvevia.AZQuiz;

enum TouchButtonState {
  SHOW,
  WAIT,
  WAIT2,
  HIDE,
  TMPHIDE,
  TMPSHOW,
  HIDDEN
}
