/*
 * Links up to two players to one match and records its winner; player ids 1 and 2 map to array
 * slots 0 and 1.
 */
package org.welrivel.score.server.games;

public class Game {

	private PlayerGame[] players = new PlayerGame[2];

	private PlayerGame winner;

	private Game[] prev = new Game[2];
	
	private Game next;
	
	public PlayerGame[] getPlayers() {
		return players;
	}

	

	public PlayerGame getWinner() {
		return winner;
	}



	public void setWinner(PlayerGame winner) {
		this.winner = winner;
	}



	/**
	 * Wraps the player in a new PlayerGame tied to this game and replaces any earlier entry; an id
	 * other than 1 or 2 throws ArrayIndexOutOfBoundsException.
	 */
	public void setPlayer(Player player, int playerId) {
		players[playerId-1] = new PlayerGame(player, this);
	}
	
	public PlayerGame getPlayer(int playerId) {
		return players[playerId-1];
	}
}
