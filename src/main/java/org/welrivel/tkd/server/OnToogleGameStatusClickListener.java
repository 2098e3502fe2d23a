/*
 * Steps the game with one button. An ended game restarts. Otherwise, if the round brake, ready and
 * sudden-death pause states are all off, a brake ends its pause and a started game or sudden-death
 * round takes a timeout. If any of those states is on, the next round starts. Vibration follows
 * every click.
 */
package org.welrivel.tkd.server;

import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;

public class OnToogleGameStatusClickListener  implements View.OnClickListener {

	private final ScoreServerImpl server;
	private final ServerAndroidVibrator vibrator;

	public OnToogleGameStatusClickListener(ScoreServerImpl server, ServerAndroidVibrator vibrator) {
		this.server = server;
		this.vibrator = vibrator;
	}

	public void onClick(View v) {
		 if (server.isGameEnded()) {
			 server.startNewGame();
		 } else if(!server.isRoundBrake() && !server.isReady() && !server.isSuddenDeatdPause()){
			 if(server.isBrake()){
				 server.endPause();
			 } else if(server.isGameStarted() || server.isSuddenDeatdRound()){
				 server.startTimeout();
			 }
		 } else {
			 server.startNextRound();
		 }
		vibrator.vibrate();
	}
}
