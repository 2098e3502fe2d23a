/*
 * Click handler that vibrates and then asks the server to start a new game, without checking the
 * current state.
 */
package org.welrivel.tkd.server;

import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;

public class OnStartNewGameClickListener implements View.OnClickListener {

	private final ScoreServerImpl server;
	private final ServerAndroidVibrator vibrator;

	public OnStartNewGameClickListener(ScoreServerImpl server, ServerAndroidVibrator vibrator) {
		this.server = server;
		this.vibrator = vibrator;
	}

	public void onClick(View v) {
		vibrator.vibrate();
		server.startNewGame();
	}

}
