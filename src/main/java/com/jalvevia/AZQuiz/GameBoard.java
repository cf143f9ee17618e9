/*
 * Runs one quiz round's screen as a state machine. buildBoard() creates the question banner, four
 * answer buttons and the HUD timers and counters. update(dt) ticks every widget and steps
 * BoardState, draw() paints them, and onTouch() and timeOutQuestion() feed answers in. A click in
 * CHECK_Q1 leads to ANSW_1 or ANSW_0, then HIDE_Q loads the next question, and SHOW_Q and CHECK_Q0
 * lead back to CHECK_Q1. endGame() and nextQuestion() only set flags that the next update() acts
 * on. When the game ends, stats are saved, leaderboard and achievement calls are made when signed
 * in, and a ScoreUploader thread posts the result.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.MotionEvent;

import java.util.Calendar;

public final class GameBoard
{

	/**
	 * Shared game object: mode, questions, score, timers, per-mode stats and drawing resources
	 * that this board reads and writes.
	 */
	final QuizGame		game;
	/**
	 * White monospace paint passed to renderLabel() for every HUD label bitmap built in
	 * buildBoard().
	 */
	Paint				textPaint;

	private AnswerButton	questionBanner;
	/**
	 * Slots A–D run top to bottom; slot i shows answers[answerOrder[i]], so the correct answer
	 * (index 0) can sit in any slot.
	 */
	public TouchableButton	answerA, answerB, answerC, answerD;
	TimeAttackTimer		timeAttackTimer;
	TimedModeTimer		questionTimer;
	QuestionCounterView	correctCounter;
	ProgressCounterView	mistakesCounter;
	PointsCounterView	pointsCounter;

	/**
	 * Set only by timeOutQuestion() and cleared only by startGame() or the constructor; while set,
	 * update() returns 2 instead of 1 once the board is hidden.
	 */
	private volatile boolean	timedOut;
	/**
	 * Requests consumed by the next update(); if both request flags are set, the end request is
	 * handled first.
	 */
	boolean				endRequested;
	boolean				nextQuestionRequested, gameOver;
	
	/**
	 * Number of correct answers this game given in under 3 seconds; added to the badge
	 * achievements at game end.
	 */
	private int				badgeCount;
	/**
	 * Set when timeAttackTimeLeft reaches 120 or 300 seconds right after a correct answer; each
	 * one unlocks a time-attack achievement.
	 */
	private boolean			reachedTime120,reachedTime300;
	/**
	 * Seconds spent in the current state; reset on most transitions and compared with the delays
	 * in ANSW_0, ANSW_00 and ANSW_1.
	 */
	private float					stateTimer;
	volatile BoardState		state;

	/**
	 * Resets per-game flags and counters and loads a fresh question with nextQuestion(null); it
	 * creates no widgets, so buildBoard() is still needed before the board can run.
	 */
	public final void startGame(GameMode argGameMode)
	{
		game.gameMode = argGameMode;
		game.questions.nextQuestion(null);
		state = BoardState.INIT;
		game.questionNum = 0;
		timedOut = false;
		gameOver = false;
		endRequested = false;
		nextQuestionRequested = false;
		game.gameTime = 0.0f;
	}

	/**
	 * Recreates every widget for the current question. With forceDeploy it reloads the last shown
	 * question (lastIndex) and snaps all animations to their end, keeping the game's counters.
	 * Without it, HUD counters and per-game stats start over.
	 */
	public final void buildBoard(boolean forceDeploy)
	{
		// Frees the previous widgets' bitmaps before the fields are replaced; on the first build
		// there is nothing to free.
		recycle();
		if (forceDeploy)
		{
			game.questions.nextQuestion(game.questions.lastIndex);
		} // if (forceDeploy) {
		// Initialize the boxes
		questionBanner = new AnswerButton(game, (game.activity.adSize - 2), game.questions.current.text,
				game.questions.current.subText);

		answerA = new TouchableButton(game, 0, game.questions.current.answers[game.questions.current.answerOrder[0]]);

		// A sits just under the banner: banner height (2 × halfHeight) minus 2, plus a 25 px gap
		// and the ad strip height.
		answerA.setOffsetY((int) questionBanner.halfHeight * 2 - 2 + 25 + game.activity.adSize);

		answerD = new TouchableButton(game, 0, game.questions.current.answers[game.questions.current.answerOrder[3]]);

		// D is pinned to the bottom edge, 2 px lower than its full height would put it.
		answerD.setOffsetY(game.screenHeight - (int) answerD.halfHeight * 2 + 2);

		// B and C are spaced at one and two thirds of lineDiff; e.g. A at 300 and D at 900 give
		// lineDiff 600, so B lands at 300+1+199 = 500 and C at 399+301 = 700.
		int lineDiff = answerD.getTop() - answerA.getTop();

		answerB = new TouchableButton(game, 0, game.questions.current.answers[game.questions.current.answerOrder[1]]);

		answerB.setOffsetY(answerA.getTop() + 1 + ((int) (0.33333f * lineDiff)));

		answerC = new TouchableButton(game, 0, game.questions.current.answers[game.questions.current.answerOrder[2]]);

		answerC.setOffsetY(((int) (0.66666f * lineDiff)) + (answerA.getTop() + 1));

		// Every answer is re-set with the smallest font size of the four so all buttons share one
		// size. The value is capped at 100 if all four report more.
		int smallestFont = 100;
		if (answerA.getFontSize() < smallestFont)
		{
			smallestFont = answerA.getFontSize();
		} // if (answerA.getFontSize() < smallestFont) {

		if (answerB.getFontSize() < smallestFont)
		{
			smallestFont = answerB.getFontSize();
		} // if (answerB.getFontSize() < smallestFont) {

		if (answerC.getFontSize() < smallestFont)
		{
			smallestFont = answerC.getFontSize();
		} // if (answerC.getFontSize() < smallestFont) {

		if (answerD.getFontSize() < smallestFont)
		{
			smallestFont = answerD.getFontSize();
		} // if (answerD.getFontSize() < smallestFont) {

		// Each text is set again, this time with the shared size, after all four were first laid
		// out at their own size.
		answerA.setText(game.questions.current.answers[game.questions.current.answerOrder[0]], smallestFont);

		answerB.setText(game.questions.current.answers[game.questions.current.answerOrder[1]], smallestFont);

		answerC.setText(game.questions.current.answers[game.questions.current.answerOrder[2]], smallestFont);

		answerD.setText(game.questions.current.answers[game.questions.current.answerOrder[3]], smallestFont);

		// All four start red and the correct slot is then switched to green.
		answerA.setBaseColor(game.gradientRed);
		answerB.setBaseColor(game.gradientRed);
		answerC.setBaseColor(game.gradientRed);
		answerD.setBaseColor(game.gradientRed);

		// the slot showing answer index 0 holds the correct answer
		int correctAnswer = 0;
		// If answerOrder holds no 0, the loop stops at 4 and none of the cases match, so no button
		// turns green.
		while (correctAnswer < 4 && game.questions.current.answerOrder[correctAnswer] != 0)
			correctAnswer++;

		switch (correctAnswer)
		{
			case 0:
				answerA.setBaseColor(game.gradientGreen);
				break;
			case 1:
				answerB.setBaseColor(game.gradientGreen);
				break;
			case 2:
				answerC.setBaseColor(game.gradientGreen);
				break;
			case 3:
				answerD.setBaseColor(game.gradientGreen);
				break;
		}

		// Sudden death shows three HUD cells and the other modes four, so cellWidth is one cell's
		// width. E.g. a 720 px screen gives 240 or 180.
		int cellWidth = 0;
		if (game.gameMode == GameMode.SP_SUDDENDEATH)
		{
			cellWidth = game.screenWidth / 3;
		} // if (game.gameMode == GameMode.SP_SUDDENDEATH) {
		else
		{
			cellWidth = game.screenWidth / 4;
		}
		// 1.
		Bitmap textBitmap = game.renderLabel(1, 24, "00:00", new Rect(0, 0, cellWidth, 40),
				Layout.Alignment.ALIGN_NORMAL, Color.alpha(0), textPaint);

		// The question-timer overlay gets its own start value (-0.4); the other four overlays are
		// created with -1.
		FlashOverlay fo = new FlashOverlay(textBitmap, -0.4f, game);

		// The question timer takes the first HUD cell at x 0, 10 px above the banner's bottom edge
		// plus the ad height; the other cells are offset from its x by whole cellWidths.
		fo.setPosition(0,(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);

		questionTimer = new TimedModeTimer(this, fo);

		// 2.
		textBitmap = game.renderLabel(0, 24, "00:00", new Rect(0, 0, cellWidth, 40), Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0), textPaint);

		fo = new FlashOverlay(textBitmap, -1f, game);

		timeAttackTimer = new TimeAttackTimer(this, fo);

		// 3.
		textBitmap = game.renderLabel(2, 24, "00000", new Rect(0, 0, cellWidth, 40), Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0), textPaint);

		fo = new FlashOverlay(textBitmap, -1f, game);

		pointsCounter = new PointsCounterView(this, fo);

		// 4.
		textBitmap = game.renderLabel(3, 24, "000", new Rect(0, 0, cellWidth, 40), Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0), textPaint);

		fo = new FlashOverlay(textBitmap, -1f, game);

		correctCounter = new QuestionCounterView(this, fo);

		// 5.
		textBitmap = game.renderLabel(4, 24, "0", new Rect(0, 0, cellWidth, 40), Layout.Alignment.ALIGN_NORMAL,
				Color.alpha(0), textPaint);

		fo = new FlashOverlay(textBitmap, -1f, game);

		mistakesCounter = new ProgressCounterView(this, fo);

		// Positioning of each HUD element
		switch (game.gameMode)
		{
			// Only elements drawn in a mode get placed: time attack puts its timer, correct count
			// and points in cells 1–3, with staggered start values of -0.5, -0.6 and -0.7.
			case SP_TIMEATTACK:
				timeAttackTimer.view.setPosition( questionTimer.view.photoLayer.getX()+cellWidth,
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				timeAttackTimer.view.setElapsed(-0.5f);

				correctCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(2*cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				correctCounter.view.setElapsed(-0.6f);

				pointsCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(3*cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				pointsCounter.view.setElapsed(-0.7f);
				break;
			// Sudden death has no mistakes cell or time-attack timer, so correct count and points
			// take cells 1 and 2 of its three.
			case SP_SUDDENDEATH:
				correctCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				correctCounter.view.setElapsed( -0.5f);

				pointsCounter.view.setPosition( questionTimer.view.photoLayer.getX()+((2*cellWidth)),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				pointsCounter.view.setElapsed(-0.6f);
				break;
			// Ladder puts the mistakes counter in cell 1 in place of the time-attack timer, which
			// draw() skips in this mode.
			case SP_LADDER:
				mistakesCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				mistakesCounter.view.setElapsed(-0.5f);

				correctCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(2*cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				correctCounter.view.setElapsed(-0.6f);

				pointsCounter.view.setPosition( questionTimer.view.photoLayer.getX()+(3*cellWidth),
						(int) questionBanner.halfHeight * 2 - 10 + game.activity.adSize);
				pointsCounter.view.setElapsed(-0.7f);
				break;
		} // switch (game.gameMode) {

		// Rebuild path: banner, buttons and HUD jump to their finished animation times, and
		// stateTimer 10 is already past every state delay (the longest is 0.9 s), so the restored
		// screen is usable at once.
		if (forceDeploy)
		{
			questionBanner.finishAnimation();
			answerA.setTime(1.21f);
			answerB.setTime(1.21f);
			answerC.setTime(1.21f);
			answerD.setTime(1.21f);

			timeAttackTimer.view.setElapsed(0.61f);
			questionTimer.view.setElapsed(0.61f);
			correctCounter.view.setElapsed(0.61f);
			mistakesCounter.view.setElapsed(0.61f);
			pointsCounter.view.setElapsed(0.61f);
			stateTimer = 10.0f;
		} // if (forceDeploy) {
		else
		{
			// Fresh game: HUD values, play time, question count, badge count and time milestones
			// all start from zero.
			timeAttackTimer.reset();
			questionTimer.reset();
			correctCounter.reset();
			mistakesCounter.reset();
			pointsCounter.reset();
			stateTimer = 0.0f;
			game.gameTime = 0.0f;
			game.questionNum = 0;
			badgeCount = 0;
			reachedTime120 = false;
			reachedTime300 = false;
		}
	}

	/**
	 * Without forceDeploy no widgets exist yet. buildBoard(false) must then run before update(),
	 * draw() or onTouch(); only recycle() checks for the unbuilt state.
	 */
	public GameBoard(QuizGame argGame, boolean forceDeploy)
	{
		game = argGame;
		textPaint = new Paint();
		textPaint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		textPaint.setTypeface(Typeface.MONOSPACE);
		state = BoardState.INIT;
		timedOut = false;
		if (forceDeploy)
		{
			buildBoard(forceDeploy);
		} // if (forceDeploy) {
	}

	/**
	 * Ignores input in INIT, in the hide, show and answer-feedback states, and in
	 * SHOW_END_SUMMARY. In other states, such as CHECK_Q1 and END_SUMMARY, it passes the event to
	 * the buttons, takes at most one click, then handles a pending timeout.
	 */
	public final void onTouch(MotionEvent e)
	{
		if (!state.equals(BoardState.INIT)
				&& !state.equals(BoardState.HIDE)
				&& !state.equals(BoardState.HIDE_Q)
				&& !state.equals(BoardState.SHOW_Q)
				&& !state.equals(BoardState.ANSW_0)
				&& !state.equals(BoardState.ANSW_1)
				&& !state.equals(BoardState.ANSW_00)
				&& !state.equals(BoardState.ANSW_10)
				&& !state.equals(BoardState.SHOW_END_SUMMARY))
		{

			// first pass and event, notify about touch
			if (e != null)
			{
				// A null event is the pass made by timeOutQuestion(): nothing is dispatched, but
				// pending clicks and the timeout are still processed below.
				answerA.onTouch(e);
				answerB.onTouch(e);
				answerC.onTouch(e);
				answerD.onTouch(e);
			} // if (e != null) {

			// last pass, check if anyone's been clicked
			boolean timer = timedOut;
			// 10 means no click and 0–3 is the slot; because of the else-if chain, once one button
			// reports a click the later buttons are not checked on this call.
			int anyClick = 10;
			if (answerA.consumeClick())
			{
				anyClick = 0;
			} // if (answerA.consumeClick()) {
			else if (answerB.consumeClick())
			{
				anyClick = 1;
			} // else if (answerB.consumeClick()) {
			else if (answerC.consumeClick())
			{
				anyClick = 2;
			} // else if (answerC.consumeClick()) {
			else if (answerD.consumeClick())
			{
				anyClick = 3;
			} // else if (answerD.consumeClick()) {

			// Clicks count only in CHECK_Q1. The slot holding answer 0 is found the same way as in
			// buildBoard() and compared with the clicked slot.
			if (anyClick < 10 && state.equals(BoardState.CHECK_Q1))
			{
				questionTimer.firstFrame = true;
				timeAttackTimer.firstFrame = true;
				int correctAnswer = 0;
				while (correctAnswer < 4 && game.questions.current.answerOrder[correctAnswer] != 0)
					correctAnswer++;

				if (correctAnswer == anyClick)
				{
					state = BoardState.ANSW_1;
					game.playSound(GameEvent.ANSW_CORR);
					stateTimer = 0.0f;
				} // if (correctAnswer == anyClick) {
				else
				{
					state = BoardState.ANSW_0;
					game.playSound(GameEvent.ANSW_INCORR);
					stateTimer = 0.0f;
				} // if (correctAnswer == anyClick) {...} else {
			} // if (anyClick < 10 && state.equals(BoardState.CHECK_Q1)) {

			// In END_SUMMARY only a click on D is acted on: everything still visible is hidden,
			// and update() reports the board finished once answerD reaches HIDDEN.
			if (anyClick == 3 && state.equals(BoardState.END_SUMMARY))
			{
				questionBanner.setState(AnswerButtonState.HIDE);
				answerD.setState(TouchButtonState.HIDE);
				questionTimer.view.setState(FlashState.HIDE);
				timeAttackTimer.view.setState(FlashState.HIDE);
				correctCounter.view.setState(FlashState.HIDE);
				mistakesCounter.view.setState(FlashState.HIDE);
				pointsCounter.view.setState(FlashState.HIDE);
			} // if (anyClick == 3 && state.equals(BoardState.END_SUMMARY)) {

			// A timeout hides the whole board, whatever was clicked. A–C are skipped in
			// END_SUMMARY because the end request already hid them.
			if (timer)
			{
				questionBanner.setState(AnswerButtonState.HIDE);
				if (!state.equals(BoardState.END_SUMMARY))
				{
					answerA.setState(TouchButtonState.HIDE);
					answerB.setState(TouchButtonState.HIDE);
					answerC.setState(TouchButtonState.HIDE);
				} // if (!state.equals(BoardState.END_SUMMARY)) {

				answerD.setState(TouchButtonState.HIDE);
				timeAttackTimer.view.setState(FlashState.HIDE);
				questionTimer.view.setState(FlashState.HIDE);
				pointsCounter.view.setState(FlashState.HIDE);
				correctCounter.view.setState(FlashState.HIDE);
				mistakesCounter.view.setState(FlashState.HIDE);
			} // if (timer) {
		} // if (!state.equals(BoardState.INIT)...
	}

	/**
	 * Asks update() to end the game on its next pass.
	 */
	final void endGame()
	{
		endRequested = true;
	}

	/**
	 * Asks update() to move on to the next question on its next pass.
	 */
	final void nextQuestion()
	{
		nextQuestionRequested = true;
	}

	/**
	 * Adds one mistake and files it in a wrong-answer bucket by time used: under 3 s, 3–5 s, 5–10
	 * s, or 10 s and more. E.g. a limit of 20 with 14.5 s left is 5.5 s used, which is bucket 2.
	 */
	final void countMistake()
	{
		game.mistakesCounter.add(1);
		float timeUsed = game.gameMode.getTimeLimit() - game.questionTimeLeft;
		if (timeUsed < 3)
		{
			game.categoryStats[game.gameMode.getId()].wrongCounts[0].add(1);
		} // if (timeUsed < 3) {
		else if (timeUsed < 5)
		{
			game.categoryStats[game.gameMode.getId()].wrongCounts[1].add(1);
		} // if (timeUsed < 5) {
		else if (timeUsed < 10)
		{
			game.categoryStats[game.gameMode.getId()].wrongCounts[2].add(1);
		} // if (timeUsed < 10) {
		else
		{
			game.categoryStats[game.gameMode.getId()].wrongCounts[3].add(1);
		}
	}

	/**
	 * Advances one frame of dt seconds: re-fits font sizes, ticks every widget, applies pending
	 * end or next requests, then steps the state machine. Returns 0 while answerD is not HIDDEN,
	 * then 1, or 2 if timedOut was set.
	 */
	public final int update(float dt)
	{
		game.gameTime = game.gameTime + dt;
		// After HIDE_Q writes new texts, the four buttons are re-fitted to their smallest font
		// size as in buildBoard(). This happens only when all four are flagged, and clearing the
		// flags stops it repeating every frame.
		if (answerA.textDirty == true
				&& answerB.textDirty == true
				&& answerC.textDirty == true
				&& answerD.textDirty == true)
		{
			int smallestFont = 100;
			if (answerA.getFontSize() < smallestFont)
			{
				smallestFont = answerA.getFontSize();
			} // if (answerA.getFontSize() < smallestFont) {

			if (answerB.getFontSize() < smallestFont)
			{
				smallestFont = answerB.getFontSize();
			} // if (answerB.getFontSize() < smallestFont) {

			if (answerC.getFontSize() < smallestFont)
			{
				smallestFont = answerC.getFontSize();
			} // if (answerC.getFontSize() < smallestFont) {

			if (answerD.getFontSize() < smallestFont)
			{
				smallestFont = answerD.getFontSize();
			} // if (answerD.getFontSize() < smallestFont) {

			answerA.setText(game.questions.current.answers[game.questions.current.answerOrder[0]], smallestFont);

			answerB.setText(game.questions.current.answers[game.questions.current.answerOrder[1]], smallestFont);

			answerC.setText(game.questions.current.answers[game.questions.current.answerOrder[2]], smallestFont);

			answerD.setText(game.questions.current.answers[game.questions.current.answerOrder[3]], smallestFont);

			answerA.textDirty = false;
			answerB.textDirty = false;
			answerC.textDirty = false;
			answerD.textDirty = false;
		} // if (answerA.textDirty == true...

		stateTimer += dt;
		questionBanner.update(dt);
		answerA.update(dt);
		answerB.update(dt);
		answerC.update(dt);
		answerD.update(dt);
		timeAttackTimer.update(dt);
		questionTimer.update(dt);
		pointsCounter.update(dt);
		correctCounter.update(dt);
		mistakesCounter.update(dt);

		// Process single game events
		if (endRequested)
		{
			// End request: hides A–C, reuses the banner and D for the game-over summary and moves
			// to SHOW_END_SUMMARY; gameOver stays set until startGame().
			answerA.setState(TouchButtonState.HIDE);
			answerB.setState(TouchButtonState.HIDE);
			answerC.setState(TouchButtonState.HIDE);

			// The banner gets the extra record line when the score beats the stored best; the
			// stored best itself is only updated later, in SHOW_END_SUMMARY.
			if (game.categoryStats[game.gameMode.getId()].bestScore.getValue() < game.score.getValue())
			{
				questionBanner.text = "Koniec gry\n Nowy osobisty rekord!";
				questionBanner.subText = null;
			} // if (game.categoryStats[game.gameMode.getId()].bestScore.getValue() < game.score.getValue()) {
			else
			{
				questionBanner.text = "Koniec gry";
				questionBanner.subText = null;
			} // if (...) {...} else {

			questionBanner.setState(AnswerButtonState.TMPHIDE);

			answerD.text = "WRÓĆ";
			answerD.setState(TouchButtonState.TMPHIDE);

			state = BoardState.SHOW_END_SUMMARY;
			game.playSound(GameEvent.GAME_OVER);
			stateTimer = 0.0f;

			questionTimer.firstFrame = true;
			timeAttackTimer.firstFrame = true;

			endRequested = false;
			gameOver = true;
		} // if (endRequested) {
		else if (nextQuestionRequested)
		{
			// Next request: both timers start a new phase and the board jumps to HIDE_Q to load
			// another question.
			questionTimer.firstFrame = true;
			timeAttackTimer.firstFrame = true;
			state = BoardState.HIDE_Q;
			stateTimer = 0.0f;
			nextQuestionRequested = false;

			for (int index = 0; index < questionTimer.shownFlags.length; index++)
			{
				questionTimer.shownFlags[index] = false;
			} // for (int index =
				// 0; index <
				// questionTimer.shownFlags.length;
				// index++) {

			for (int index = 0; index < timeAttackTimer.shownFlags.length; index++)
			{
				// Only flags for whole seconds still left are cleared; e.g. 2.7 s left clears
				// indices 0 and 1 and leaves the later ones as they were.
				if (Math.floor(timeAttackTimer.owner.game.timeAttackTimeLeft) >= index + 1)
				{
					timeAttackTimer.shownFlags[index] = false;
				} // if (Math.floor(timeAttackTimer.owner.game.timeAttackTimeLeft) >= index
					// + 1) {
			} // for (int index = 0; index < timeAttackTimer.shownFlags.length;
				// index++) {
		} // if (nextQuestionRequested) {

		// Process main gamestate cycle
		switch (state)
		{
			// INIT and SHOW_Q wait for answerD's state to reach WAIT2 before the board starts
			// taking answers.
			case INIT:
				if (answerD.getState().compareTo(TouchButtonState.WAIT2) == 0)
				{
					state = BoardState.CHECK_Q0;
				}
				break;
			case SHOW_Q:
				if (answerD.getState().compareTo(TouchButtonState.WAIT2) == 0)
					state = BoardState.CHECK_Q0;
				break;
			// CHECK_Q0 lasts exactly one frame: it clears firstFrame on both timers, and CHECK_Q1
			// then accepts clicks.
			case CHECK_Q0:
				timeAttackTimer.firstFrame = false;
				questionTimer.firstFrame = false;
				state = BoardState.CHECK_Q1;
				break;
			// Wrong answer: after a 0.5 s pause, the correct slot is found so it can be marked.
			case ANSW_0:
				if (stateTimer < 0.5f)
				{
					break;
				} // if (stateTimer < 0.5f) {

				int correctAnswer = 0;
				while (correctAnswer < 4 && game.questions.current.answerOrder[correctAnswer] != 0)
					correctAnswer++;

				TouchableButton tb = answerA;
				switch (correctAnswer)
				{
					case 0:
						tb = answerA;
						break;
					case 1:
						tb = answerB;
						break;
					case 2:
						tb = answerC;
						break;
					case 3:
						tb = answerD;
						break;
				}

				// Outside ladder mode, the correct button gets the mark bitmap and ANSW_00 flashes
				// it. Ladder mode counts the mistake at once and goes straight on to the next
				// question.
				if (!game.gameMode.equals(GameMode.SP_LADDER))
				{
					tb.setBitmap(game.markBitmap);
					tb.resetCurrentColor();
					state = BoardState.ANSW_00;
					game.playSound(GameEvent.FLASH);
				} // if (!game.gameMode.equals(GameMode.SP_LADDER)) {
				else
				{

					countMistake();

					answerA.startColorTransition();
					answerB.startColorTransition();
					answerC.startColorTransition();
					answerD.startColorTransition();

					state = BoardState.HIDE_Q;
				} // if (!game.gameMode.equals(GameMode.SP_LADDER)) {...} else

				stateTimer = 0.0f;
				break;
			case ANSW_00:
				correctAnswer = 0;
				while (correctAnswer < 4 && game.questions.current.answerOrder[correctAnswer] != 0)
					correctAnswer++;

				// The correct button is shown pressed for the first 0.1 s and released until 0.8
				// s; only after that is the mistake counted and the next question loaded.
				if (stateTimer < 0.1f)
				{
					switch (correctAnswer)
					{
						case 0:
							answerA.pressed = true;
							break;
						case 1:
							answerB.pressed = true;
							break;
						case 2:
							answerC.pressed = true;
							break;
						case 3:
							answerD.pressed = true;
							break;
					}
					break;
				} // if (stateTimer < 0.1f) {

				if (stateTimer < 0.8f)
				{
					switch (correctAnswer)
					{
						case 0:
							answerA.pressed = false;
							break;
						case 1:
							answerB.pressed = false;
							break;
						case 2:
							answerC.pressed = false;
							break;
						case 3:
							answerD.pressed = false;
							break;
					}
					break;
				} // if (stateTimer < 0.8f) {

				countMistake();

				answerA.startColorTransition();
				answerB.startColorTransition();
				answerC.startColorTransition();
				answerD.startColorTransition();

				state = BoardState.HIDE_Q;
				stateTimer = 0.0f;
				break;
			case ANSW_1:
				// Correct answer: after a 0.9 s pause, it records stats, score and bonus time,
				// then moves on.
				if (stateTimer < 0.9f)
				{
					break;
				} // if (stateTimer < 0.9f) {

				game.correctAnswers.add(1);

				float timeUsed = game.gameMode.getTimeLimit() - game.questionTimeLeft;
				// Same time buckets as countMistake(); only answers under 3 s add to badgeCount.
				if (timeUsed < 3)
				{
					game.categoryStats[game.gameMode.getId()].correctCounts[0].add(1);
					badgeCount++;
				}
				else if (timeUsed < 5)
				{
					game.categoryStats[game.gameMode.getId()].correctCounts[1].add(1);
				}
				else if (timeUsed < 10)
				{
					game.categoryStats[game.gameMode.getId()].correctCounts[2].add(1);
				}
				else
				{
					game.categoryStats[game.gameMode.getId()].correctCounts[3].add(1);
				}
				// Points are 100 per second left, rounded. E.g. 7.25 s left gives 725 points, and
				// a quarter of the time, 1.8125 s, is added to the time-attack pool.
				game.score.add(Math.round(game.questionTimeLeft * 100));
				game.timeAttackTimeLeft += (game.questionTimeLeft * 0.25f);
				
				
				// Milestones are checked only here, right after the bonus is added, and once set
				// they stay set until the next fresh build.
				if (Float.compare(game.timeAttackTimeLeft, 120) >= 0)
				{
					reachedTime120 = true;
				}
				if (Float.compare(game.timeAttackTimeLeft, 300) >= 0)
				{
					reachedTime300 = true;
				}
		

				answerA.startColorTransition();
				answerB.startColorTransition();
				answerC.startColorTransition();
				answerD.startColorTransition();

				state = BoardState.HIDE_Q;
				break;
			// Loads the next question, writes its texts straight into the widgets, recolours the
			// correct slot green and restarts the question timer; the font re-fit then happens in
			// update().
			case HIDE_Q:
				game.questions.nextQuestion(null);
				
				game.questionNum++;

				questionBanner.text = game.questions.current.text;
				questionBanner.subText = game.questions.current.subText;

				answerA.text = game.questions.current.answers[game.questions.current.answerOrder[0]];
				answerB.text = game.questions.current.answers[game.questions.current.answerOrder[1]];
				answerC.text = game.questions.current.answers[game.questions.current.answerOrder[2]];
				answerD.text = game.questions.current.answers[game.questions.current.answerOrder[3]];

				answerA.setBaseColor(game.gradientRed);
				answerB.setBaseColor(game.gradientRed);
				answerC.setBaseColor(game.gradientRed);
				answerD.setBaseColor(game.gradientRed);

				correctAnswer = 0;
				while (correctAnswer < 4 && game.questions.current.answerOrder[correctAnswer] != 0)
					correctAnswer++;

				switch (correctAnswer)
				{
					case 0:
						answerA.setBaseColor(game.gradientGreen);
						break;
					case 1:
						answerB.setBaseColor(game.gradientGreen);
						break;
					case 2:
						answerC.setBaseColor(game.gradientGreen);
						break;
					case 3:
						answerD.setBaseColor(game.gradientGreen);
						break;
				}

				questionBanner.setState(AnswerButtonState.TMPHIDE);
				answerA.setState(TouchButtonState.TMPHIDE);
				answerB.setState(TouchButtonState.TMPHIDE);
				answerC.setState(TouchButtonState.TMPHIDE);
				answerD.setState(TouchButtonState.TMPHIDE);
				questionTimer.reset();

				state = BoardState.SHOW_Q;
				break;
			// Win or lose, this stage should be before show best result screen
			case SHOW_END_SUMMARY:
				// Runs once answerD reaches WAIT2. It stores the best score and answer count if
				// beaten, adds a game played and the play time, saves stats, then reports the
				// result online.
				if (answerD.getState().compareTo(TouchButtonState.WAIT2) == 0)
				{
					if (game.categoryStats[game.gameMode.getId()].bestScore.getValue() < game.score.getValue())
					{
						game.categoryStats[game.gameMode.getId()].bestScore.setValue(game.score.getValue());
						game.categoryStats[game.gameMode.getId()].bestAnswerCount.setValue(game.correctAnswers.getValue());
						game.categoryStats[game.gameMode.getId()].calendar = Calendar.getInstance();
					} // if (game.categoryStats[game.gameMode.getId()].bestScore.getValue() <
						// game.score.getValue()) {

					game.categoryStats[game.gameMode.getId()].gamesPlayed.add(1);
					// dodaj grane czas
					game.categoryStats[game.gameMode.getId()].addElapsed(game.gameTime);
					game.dataStore.saveStats(game.categoryStats);

					// jeśli byl udane logowanie płynie leci dalej :)
					if (game.getHelper().connected)
					{
						// A leaderboard score is sent only when it is positive. Per-mode
						// achievements unlock at 50 or 100 correct answers, or at the time
						// milestones in time attack.
						switch (game.gameMode)
						{
							case SP_TIMEATTACK:
								if (game.score.getValue() > 0)
								{
									game.getHelper().gamesClient.submitScore(
											game.activity.getString(R.string.leaderboard_walkazczasem),
											game.score.getValue());
								} // if (game.score.getValue() > 0) {
								if (game.correctAnswers.getValue() >= 100)
									game.getHelper().gamesClient.unlockAchievement(game.activity.getString(R.string.achievement_timelord));
								if (reachedTime120)
									game.getHelper().gamesClient.unlockAchievement(game.activity.getString(R.string.achievement_walkazczasem));
								if (reachedTime300)
									game.getHelper().gamesClient.unlockAchievement(game.activity.getString(R.string.achievement_timemaster));
								break;
							case SP_SUDDENDEATH:
								if (game.score.getValue() > 0)
								{
									game.getHelper().gamesClient.submitScore(
											game.activity.getString(R.string.leaderboard_dopierwszejskuchy),
											game.score.getValue());
								} // if (game.score.getValue() > 0) {
								if (game.correctAnswers.getValue() >= 50)
									game.getHelper().gamesClient.unlockAchievement(game.activity.getString(R.string.achievement_gigantwiedzy));
								if (game.correctAnswers.getValue() >= 100)
									game.getHelper().gamesClient
											.unlockAchievement(game.activity.getString(R.string.achievement_megagigantwiedzy));
								break;
							case SP_LADDER:
								if (game.score.getValue() > 0)
								{
									game.getHelper().gamesClient.submitScore(
											game.activity.getString(R.string.leaderboard_szybkiomnibus),
											game.score.getValue());
								} // if (game.score.getValue() > 0) {
								if (game.correctAnswers.getValue() >= 50)
									game.getHelper().gamesClient.unlockAchievement(game.activity.getString(R.string.achievement_szybkiomnibus));
								if (game.correctAnswers.getValue() >= 100)
									game.getHelper().gamesClient
											.unlockAchievement(game.activity.getString(R.string.achievement_megaszybkiomnibus));
								break;
						}

						// Incremental achievements advance by this game's correct-answer count,
						// and the badge ones by badgeCount; zero counts are skipped.
						if (game.correctAnswers.getValue() > 0)
						{
							game.getHelper().gamesClient
									.incrementAchievement(game.activity.getString(R.string.achievement_nagrodapocieszenia), game.correctAnswers.getValue());
							game.getHelper().gamesClient.incrementAchievement(game.activity.getString(R.string.achievement_brazzawiedze),
									game.correctAnswers.getValue());
							game.getHelper().gamesClient.incrementAchievement(game.activity.getString(R.string.achievement_srebrozawiedze),
									game.correctAnswers.getValue());
							game.getHelper().gamesClient.incrementAchievement(game.activity.getString(R.string.achievement_zlotozawiedze),
									game.correctAnswers.getValue());
							game.getHelper().gamesClient.incrementAchievement(game.activity.getString(R.string.achievement_platynazawiedze),
									game.correctAnswers.getValue());
						} // if (game.correctAnswers.getValue() > 0) {

						if (badgeCount > 0)
						{
							game.getHelper().gamesClient
									.incrementAchievement(game.activity.getString(R.string.achievement_bronzowaodznaka), badgeCount);
							game.getHelper().gamesClient
									.incrementAchievement(game.activity.getString(R.string.achievement_srebrnaodznaka), badgeCount);
							game.getHelper().gamesClient.incrementAchievement(game.activity.getString(R.string.achievement_zlotaodznaka),
									badgeCount);
						} // if (badgeCount > 0) {

					} // if (game.getHelper().connected) {
					// The upload thread starts whether or not the player is signed in. Moving to
					// END_SUMMARY makes this block run only once per game.
					new ScoreUploader(this).start();

					state = BoardState.END_SUMMARY;
				}
				break;
		}

		if (answerD.getState().compareTo(TouchButtonState.HIDDEN) == 0)
		{
			return (timedOut) ? 2 : 1;
		} // if (answerD.getState().compareTo(TouchButtonState.HIDDEN) == 0) {

		return 0;
	}

	/**
	 * Paints in a fixed order with the banner first. The time-attack timer and the mistakes
	 * counter are drawn only in the modes where buildBoard() positions them.
	 */
	public final void draw(Canvas canvas)
	{
		questionBanner.draw(canvas);
		answerA.draw(canvas);
		answerB.draw(canvas);
		answerC.draw(canvas);
		answerD.draw(canvas);

		if (game.gameMode == GameMode.SP_TIMEATTACK)
		{
			timeAttackTimer.draw(canvas);
		} // if (game.gameMode == GameMode.SP_TIMEATTACK) {

		questionTimer.draw(canvas);
		pointsCounter.view.draw(canvas);
		correctCounter.view.draw(canvas);

		if (game.gameMode == GameMode.SP_LADDER)
		{
			mistakesCounter.view.draw(canvas);
		} // if (game.gameMode == GameMode.SP_LADDER) {
	}

	/**
	 * A timeout counts only while answerD is in WAIT2. It then calls onTouch(null), whose timeout
	 * branch hides the board when the current state accepts input.
	 */
	public final void timeOutQuestion()
	{
		if (answerD.getState().compareTo(TouchButtonState.WAIT2) == 0)
		{
			timedOut = true;
			onTouch(null);
		} // if (answerD.getState().compareTo(TouchButtonState.WAIT2) == 0) {
	}

	/**
	 * Frees the bitmaps of the HUD views, banner and buttons; buildBoard() calls it before each
	 * rebuild.
	 */
	public final void recycle()
	{
		// timeAttackTimer is null until the first build. All of these objects are created together in
		// buildBoard(), so this one check covers them all.
		if (timeAttackTimer != null)
		{
			timeAttackTimer.view.recycle();
			questionTimer.view.recycle();
			correctCounter.view.recycle();
			mistakesCounter.view.recycle();
			pointsCounter.view.recycle();
			questionBanner.recycleBitmap();
			answerA.recycleBitmap();
			answerB.recycleBitmap();
			answerC.recycleBitmap();
			answerD.recycleBitmap();
		}
	}
}
