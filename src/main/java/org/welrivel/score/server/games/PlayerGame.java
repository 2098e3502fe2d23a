/*
 * Binds one player to one game and tracks that player's score and warnings within it. The player
 * and game are fixed at construction, while the score and warnings start at 0 and change only
 * through the setters.
 */
package org.welrivel.score.server.games;

public class PlayerGame {

	private int score;
	
	private int warnings;
	
	private final Player player;
	
	private final Game game;

	public PlayerGame(Player player, Game game) {
		this.player = player;
		this.game = game;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getWarnings() {
		return warnings;
	}

	public void setWarnings(int warnings) {
		this.warnings = warnings;
	}

	public Player getPlayer() {
		return player;
	}

	public Game getGame() {
		return game;
	}

	
}
