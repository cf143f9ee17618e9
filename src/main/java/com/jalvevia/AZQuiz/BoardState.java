/*
 * An enum of twelve screen states; their ordinals follow the declared order.
 */
package com.jalvevia.AZQuiz;

/**
 * States of the game screen; counters and timers stop acting while SHOW_END_SUMMARY or END_SUMMARY
 * is current.
 */
enum BoardState
{
	INIT,
	SHOW_Q,
	CHECK_Q0,
	CHECK_Q1,
	ANSW_0,
	ANSW_00,
	ANSW_1,
	ANSW_10,
	HIDE_Q,
	SHOW_END_SUMMARY,
	END_SUMMARY,
	HIDE
}
