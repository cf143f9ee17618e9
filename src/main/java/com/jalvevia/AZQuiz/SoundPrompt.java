/*
 * Asks the player whether to turn sounds on, using an animated message with yes and no buttons,
 * and then loads the question headers. onTouch stores the choice in game.soundFlag and starts
 * hiding all three widgets. Once all three report HIDDEN, update reads the header asset into
 * game.questions, totals the counts, registers loading progress, fills the flag table and returns
 * 1. Before that it returns 0.
 */
package com.jalvevia.AZQuiz;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class SoundPrompt {
	
	private final QuizGame game;
	
	private AnswerButton message;
	
	private QuizButton yesButton;
	private QuizButton noButton;
	
	public SoundPrompt(QuizGame game, boolean soundOn) {
		this.game = game;
		
		message = new AnswerButton(game, 5, 
				"Czy chcesz włączyć dźwięki?", null);
		// h is the height below the message less a 5-pixel margin, and y is the top of that space;
		// the buttons sit at one and two thirds of it. With screen 800 and a message at 5 with
		// height 200, h = 590 and y = 210, so yes is at 406 and no at 602.
		int h = game.screenHeight - (message.getHeight() + message.getY()) - 5;
		int y = game.screenHeight - h;
		
		yesButton = new QuizButton(game, h/3 + y, "TAK");
		yesButton.setStateTime(-0.03f);
		
		noButton = new QuizButton(game, h/3*2 + y, "NIE");
		noButton.setStateTime(-0.055f);
		
		
		// With sound already on, the message and button animations are moved straight to their
		// later state times.
		if(soundOn) {
			message.finishAnimation();
			yesButton.setStateTime(1.21f);
			noButton.setStateTime(1.21f);
		}
	}
	

	public final void onTouch(MotionEvent event) {
		yesButton.onTouch(event);
		noButton.onTouch(event);
		
		boolean clicked = false;
		// Yes is tested first, so each touch takes at most one choice.
		if(yesButton.consumeClick()) {
			game.soundFlag = true;
			clicked = true;
		} else
		if(noButton.consumeClick()) {
			game.soundFlag = false;
			clicked = true;
		}
		
		if(clicked) {
			message.setState(AnswerButtonState.HIDE);
			yesButton.setState(ButtonState.HIDE);
			noButton.setState(ButtonState.HIDE);
		}
	}
	
	
	public final int update(float delta) {
		message.update(delta);
		yesButton.update(delta);
		noButton.update(delta);
		
		int result = 0;
		// Loading runs on the first call that finds all three widgets hidden.
		if(message.getState().compareTo(AnswerButtonState.HIDDEN) == 0 &&
				yesButton.getState().compareTo(ButtonState.HIDDEN) == 0 &&
				noButton.getState().compareTo(ButtonState.HIDDEN) == 0) {
			QuestionPicker questions = game.questions;
			try {
				InputStream stream = questions.owner.assets.open("pyt/hdr");
				// each record: 4-byte big-endian length, then semicolon-separated fields
				while(true) {
					byte[] lengthBytes = new byte[4];
					if(stream.read(lengthBytes) == -1) {
						break;
					}
					int[] unsigned = new int[4];
					for(int i = 0; i < 4; i++) {
						// Bytes are widened to 0..255, so the bytes 0, 0, 1, 44 give a length of
						// 300.
						unsigned[i] = lengthBytes[i] < 0 ? lengthBytes[i] + 256 : lengthBytes[i];
					}
					int length = (unsigned[0] << 24) + (unsigned[1] << 16) + (unsigned[2] << 8) + unsigned[3];
					byte[] record = new byte[length];
					new DataInputStream(stream).readFully(record);
					String[] parts = new String(record).split(";");
					QuestionEntry header = new QuestionEntry(questions);
					header.text = parts[0];
					header.count = Integer.parseInt(parts[1]);
					// A length of 20 with a 6-character file name gives 20 + 4 - 6 - 1 = 17.
					header.offset = length + 4 - parts[2].length() - 1;
					header.fileName = parts[2];
					questions.entries.add(header);
				}
				stream.close();
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
			
			// index 3 holds the total over all categories
			for(int i = 0; i < questions.entries.size(); i++) {
				QuestionEntry header = questions.entries.get(i);
				// header.type must be a valid index into counts.
				questions.counts[header.type] += header.count;
				questions.counts[3] += header.count;
			}
			Log.d("AZ QUIZ", "QUESTION COUNT: " + questions.counts[3]);
			questions.owner.loadingProgress.add(questions.counts[3]);
			game.loadingProgress.add(game.preloadCount);
			game.loadingProgress.add(game.questions.counts[3]);
			// claimNextFlag needs one flag per question before the first one is drawn.
			game.dataStore.fillFlagTable(questions.counts[3]);
			
			result = 1;
		}
		return result;
	}
	
	
	public final void draw(Canvas canvas) {
		message.draw(canvas);
		yesButton.draw(canvas);
		noButton.draw(canvas);
	}
	
	
	public final void release() {
		if(message == null) return;
		
		message.recycleBitmap();
		yesButton.recycle();
		noButton.recycle();
	}

}
