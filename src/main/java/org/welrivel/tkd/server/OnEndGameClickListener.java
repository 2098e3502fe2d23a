/*
 * Button handler that ends the server's current game directly, with no vibration or confirmation.
 */
package org.welrivel.tkd.server;

import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;

public class OnEndGameClickListener implements View.OnClickListener {
	
	
	private final ScoreServerImpl server;

	public OnEndGameClickListener(ScoreServerImpl server) {
		this.server = server;
	}

	public void onClick(View view) {
		server.endGame();
	}

}
