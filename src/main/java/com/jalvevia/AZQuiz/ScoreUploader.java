/*
 * Posts a finished game's mode, score and play time as a URL-encoded form on its own thread,
 * keeping the network call off the game loop. GameBoard starts one when the end summary is
 * handled; failures are only logged.
 */
package com.jalvevia.AZQuiz;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class ScoreUploader extends Thread {

	final GameBoard board;

	ScoreUploader(GameBoard board) {
		this.board = board;
	}

	@Override
	public final void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://scores.example/collect/submit");

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("gamename", "AZQUIZPP"));
			// The mode is sent as getId() + 1, and play time is rounded to whole seconds, e.g.
			// 83.6 s is sent as 84.
			nameValuePairs.add(new BasicNameValuePair("mode", String.valueOf(
					board.game.gameMode.getId() + 1)));
			nameValuePairs.add(new BasicNameValuePair("score", String.valueOf(
					board.game.score.getValue())));
			nameValuePairs.add(new BasicNameValuePair("time", String.valueOf(
					Math.round(board.game.gameTime))));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Only the request is sent; the response is never read or checked.
			httpclient.execute(httppost);

		} catch (ClientProtocolException e) {
			Log.d("AZ QUIZ", e.getStackTrace().toString());
		} catch (IOException e) {
			Log.d("AZ QUIZ", e.getStackTrace().toString());
		}

	}
}
