/*
 * Phases that QuizButton.update() steps through for showing, waiting and hiding.
 */
package com.jalvevia.AZQuiz;

enum ButtonState
{
	SHOW, WAIT, WAIT2, HIDE, TMPHIDE, TMPSHOW, HIDDEN  
}
