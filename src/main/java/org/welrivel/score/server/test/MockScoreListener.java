/*
 * Console test harness that starts a ScoreServerImpl with Java persistence and a console sound
 * player. It tallies the scores it receives per player and prints both totals when a pause starts.
 */
package org.welrivel.score.server.test;

import org.welrivel.score.server.persistence.ScoringServerPersistenceServiceJavaImpl;
import org.welrivel.score.server.session.ScoreListener;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.data.GamePauseListener;
import org.welrivel.score.server.sound.ConsoleSoundPlayer;
import org.welrivel.score.server.sound.ScoreSoundPlayerFactory;

public class MockScoreListener implements ScoreListener {

	public int player1 = 0;
	public int player2 = 0;
	
	public void updateTime(long timeLeft) {
	}

	public void update(int player, int score, long timeLeft) {
		// Score is added only to the matching counter and player numbers other than 1 or 2 are
		// ignored; update(1, 3, t) called twice leaves player1 at 6.
		player1 = (player == 1) ? player1 + score : player1;
		player2 = (player == 2) ? player2 + score : player2;
	}
	
	public void updateWarning(int player, int warning, int score){
		
	}
	
	public void updateDeduction(int player, int deduction, int score){
		
	}
	
	public static void main(String[] args) {
		// Both initialisers run before the server is built, because ScoreSoundPlayerFactory.create
		// returns null until init has been called.
		ScoringServerPersistenceServiceJavaImpl.init();
		ScoreSoundPlayerFactory.init(new ConsoleSoundPlayer());
		
		ScoreServerImpl server = new ScoreServerImpl();
		
		
		final MockScoreListener testListener = new MockScoreListener();
		server.addGamePauseListener(new GamePauseListener(){

			// Prints the running totals collected by testListener each time the server starts a
			// pause.
			public void startPause() {
				System.out.println("Score player1: " + testListener.player1);
				System.out.println("Score player2: " + testListener.player2);
			}

			public void startTimeout() {
			}

			public void resetGame() {
			}

			public void timeoutExpired(long timeout) {
				System.err.println("timeout");
			}

			public void endPause(long time) {
			}

			public void updatePauseLenght(long pauseTime) {
			}

			
			
		});
		server.addListener(testListener);
		server.startListening();
		server.startMulticastAdressRefereeServer();
		server.startTimeout();
		
		System.out.println("Server ready.");

	}

}
