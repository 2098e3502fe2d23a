package org.welrivel.score.server.session.data;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.config.ServerConfig;

/**
 * Score and penalty state for a two-player match. Players are 1-based (1 or 2) in the public
 * methods and stored at index player - 1 in two-element arrays, so any other player value throws
 * ArrayIndexOutOfBoundsException.
 */
public class GameData {

	/**
	 * 
	 * Utility Classe that defined the algorithm used for processing deduction
	 * penalty.
	 * 
	 */
	public enum DeductionPointAlgorithm {
		/**
		 * When a deduction point is given to a player, this point is taken out
		 * to the current player score.
		 * 
		 */
		TAKE_POINT_OUT_FROM_PLAYER,

		/**
		 * When a deduction point is given to a player, this point is added to
		 * the other player score.
		 * 
		 */
		ADD_POINT_TO_THE_OTHER_PLAYER;

		/**
		 * Adds a deduction penalty to the input player and updates the scores
		 * following the algorithm configured in the server config.
		 *
		 * @param data
		 * @param player
		 *            the penalized player.
		 * @return the total number of deduction penalties given to the
		 *         penalized player.
		 */
		public int processAddDeductionPenalty(GameData data, final int player) {

			// The counter is incremented before it is read, so the returned total includes this
			// penalty (0 becomes 1 and 1 is returned).
			int penalty = ++data.deductionPenalty[player - 1];

			// The algorithm comes from the config, not from the constant this method is called on.
			// A null config value throws NullPointerException.
			switch (data.config.getDeductionPointFuntion()) {

			case TAKE_POINT_OUT_FROM_PLAYER:
				data.scores[player - 1] -= 1;
				break;

			case ADD_POINT_TO_THE_OTHER_PLAYER:
				// Maps player 1 to index 1 and player 2 to index 0, so the opponent gets the
				// point.
				data.scores[player - 1 == 0 ? 1 : 0] += 1;
				break;

			}
			return penalty;
		}

		/**
		 * Remove a deduction point to the penalized input player.
		 *
		 * @param data
		 * @param player
		 *            the penalized player.
		 * 
		 * @return the current player penalty points (deduction penalty).
		 */
		public int processRemoveDeductionPenalty(GameData data, final int player) {

			int newPenalty = 0;

			// At zero nothing changes and 0 is returned, so a remove without an earlier add leaves
			// the scores untouched.
			if (data.deductionPenalty[player - 1] > 0) {

				newPenalty = --data.deductionPenalty[player - 1];

				// This reverses the score change of the add only when the configured algorithm is
				// the same one used when the penalty was added.
				switch (data.config.getDeductionPointFuntion()) {

				case TAKE_POINT_OUT_FROM_PLAYER:
					data.scores[player - 1] += 1;
					break;

				case ADD_POINT_TO_THE_OTHER_PLAYER:
					data.scores[player - 1 == 0 ? 1 : 0] -= 1;
					break;

				}
			}

			return newPenalty;

		}

	};

	/**
	 * Set only by init. The deduction methods read it, so init must run before any deduction is
	 * added or removed.
	 */
	private ServerConfig config;

	/**
	 * Array of players score. The first element is the Player_1,the second
	 * element is the Player_2 score.
	 */
	private int[] scores = new int[2];

	/**
	 * Array of players penalty warnings. The first element is the Player_1,
	 * the second element is the Player_2 warning count.
	 * 
	 */
	private int[] warningsPenalty = new int[2];

	/**
	 * Array of players deduction penalty. The first element is the Player_1
	 * deduction penalty counter, the second element is the Player_2 deduction
	 * penalty counter.
	 * 
	 */
	private int[] deductionPenalty = new int[2];

	/**
	 * Total rounds, taken from the server config.
	 */
	private int totalRounds = 3;

	/**
	 * Counter of current round, starting from 1.
	 */
	private int currentRound = 1;

	/**
	 * In case the game is over before its time expire, then this field
	 * represent the winner.
	 */
	private int declaredWinner = -1;

	/*
	 * Maximum allowed sum of warning and deduction * 2 to each player. If the
	 * max value is reached by one of the players the round is declared over.
	 * 
	 */
	private int maxPenalties = 8;

	/*
	 * When the difference between the two player score reaches the gapPoints
	 * value the round end.
	 */
	private int gapPoints = 0;

	/*
	 * When the one of the two player score reach the ceilingPoints value the
	 * round end.
	 */
	private int ceilingPoints = 0;

	/**
	 * True once the sudden death round has been started.
	 */
	private boolean suddenDeathStarted = false;

	/**
	 * Set the data with the value of the input config and reset scores and
	 * penalties.
	 * 
	 * @param config
	 */
	public void init(ServerConfig config) {
		this.totalRounds = config.getTotalRounds();

		this.ceilingPoints = config.getCeilingPoints();

		this.gapPoints = config.getGapPoints();

		this.config = config;

		// Every counter is reset so the same instance can be reused for a new match.
		this.currentRound = 1;

		this.scores[0] = 0;
		this.scores[1] = 0;

		this.warningsPenalty[0] = 0;
		this.warningsPenalty[1] = 0;

		this.deductionPenalty[0] = 0;
		this.deductionPenalty[1] = 0;

		this.suddenDeathStarted = false;
		this.declaredWinner = -1;

	}

	public int getCurrentRound() {
		return currentRound;
	}

	public void setCurrentRound(int currentRound) {
		this.currentRound = currentRound;
	}

	public int getScore1() {
		return scores[0];
	}

	public void setScore1(int score1) {
		scores[0] = score1;
	}

	public int getScore2() {
		return scores[1];
	}

	public void setScore2(int score2) {
		scores[1] = score2;
	}

	public int getWarning1() {
		return warningsPenalty[0];
	}

	public int getWarning2() {
		return warningsPenalty[1];
	}

	public int getScoreForPlayer(int player) {
		return scores[(player - 1)];
	}

	public int getTotalRounds() {
		return totalRounds;
	}



	public void setScoreForPlayer(int player, int score) {
		this.scores[player - 1] = score;
	}

	public int addWarning(final int player) {

		int playerIndex = player - 1;
		final int otherPlayer = playerIndex == 1 ? 0 : 1;

		// Every second warning gives the opponent a point. With four warnings, points go to the
		// opponent at the 2nd and the 4th.
		int penalty = ++warningsPenalty[playerIndex];

		// add a point to the other player with a given even number of warnings
		if (penalty % 2 == 0) {

			scores[otherPlayer]++;
		}

		return penalty;
	}

	public int getWarnings(final int player) {
		return warningsPenalty[player - 1];
	}

	/**
	 * Removes a warning point.
	 * 
	 * @param player
	 *            a 1-based value, first player is player 1
	 * @return the remaining warnings of the player
	 */
	public int removeWarning(final int player) {

		int playerIndex = player - 1;
		final int otherPlayer = playerIndex == 1 ? 0 : 1;

		if (warningsPenalty[playerIndex] > 0) {
			int penalty = --warningsPenalty[playerIndex];

			// remove a point to the other player with a given even number of
			// warnings
			if (penalty % 2 != 0) {
				scores[otherPlayer] -= 1;
			}

		}

		return warningsPenalty[playerIndex];
	}

	public int addDeductionPenalty(int player) {
		// The actual algorithm is read from the config inside the call; this constant only serves
		// as the entry point.
		return DeductionPointAlgorithm.ADD_POINT_TO_THE_OTHER_PLAYER
				.processAddDeductionPenalty(this, player);

	}

	public int removeDeductionPenalty(int player) {
		return DeductionPointAlgorithm.ADD_POINT_TO_THE_OTHER_PLAYER
				.processRemoveDeductionPenalty(this, player);

	}

	public int getDeductions(final int player) {
		return deductionPenalty[player - 1];
	}

	/**
	 * Increase the rounds.
	 * 
	 */
	public void incrementRound() {
		currentRound++;
	}

	/**
	 * @return the warnings of the given player
	 */
	public int getPlayerWarnings(int player) {
		return warningsPenalty[player - 1];
	}

	/**
	 * Returns false during the last round: with 3 total rounds, only rounds 1 and 2 have more.
	 */
	public boolean hasMoreRounds() {
		return currentRound < totalRounds;
	}

	public int getWinner() {

		int winner = 2;

		// A declared winner above 0 overrides all checks; -1 from init means none was declared.
		if (declaredWinner > 0) {

			winner = declaredWinner;

		} else {

			// Deductions count double, so 3 warnings plus 2 deductions give 7.
			final int penaltyP1 = warningsPenalty[0] + deductionPenalty[0] * 2;
			final int penaltyP2 = warningsPenalty[1] + deductionPenalty[1] * 2;

			// limit reached by the 1st player, declare the 2nd player the
			// winner.
			if (penaltyP1 > 7) {
				// Above 7 means 8 or more, the same as the default maxPenalties.
				winner = 2;
			} else if (penaltyP2 > 7) {
				winner = 1;
			} else {

				if (scores[0] > scores[1]) {
					winner = 1;
				} else if (scores[0] < scores[1]) {
					winner = 2;
				} else {

					// same score: the player with the lower penalty
					// (warning + deduction * 2) wins, otherwise no winner (-1).
					if (penaltyP1 < penaltyP2) {
						winner = 1;
					} else if (penaltyP2 < penaltyP1) {
						winner = 2;
					} else {
						// -1 means no winner.
						winner = -1;
					}

				}

			}

		}

		return winner;
	}

	public boolean isEndByPenalties() {

		// A deduction weighs 2 warnings. With maxPenalties 8, either 8 warnings or 4 deductions
		// end the round.
		return warningsPenalty[0] + deductionPenalty[0] * 2 >= maxPenalties
				|| warningsPenalty[1] + deductionPenalty[1] * 2 >= maxPenalties;

	}

	public boolean isEndByGapPoints() {

		final int dif = scores[0] - scores[1];
		// The gap counts in either direction, and 0 disables it. With gap 5, both 12-7 and 7-12
		// end the round.
		return gapPoints > 0 && (dif >= gapPoints || (-dif >= gapPoints));
	}

	public boolean isEndByCeilingPoints() {
		return ceilingPoints > 0 && (scores[0] >= ceilingPoints || scores[1] >= ceilingPoints);
	}
	
	public boolean isSuddenDeath() {
		// Once sudden death has started, any difference in score, warnings or deductions ends the
		// game.
		return suddenDeathStarted &&
				(scores[0] != scores[1] || 
				warningsPenalty[0] != warningsPenalty[1] ||
				deductionPenalty[0] != deductionPenalty[1]);
		
	}

	public boolean isEndBeforeTimeExpire() {

		boolean end = isEndByCeilingPoints() || isEndByPenalties() || isEndByGapPoints() || isSuddenDeath() || declaredWinner > 0;

		if (end) {
			// Moves currentRound to at least totalRounds, so hasMoreRounds returns false after an
			// early end.
			currentRound = currentRound > totalRounds ? currentRound : totalRounds;
		}

		return end;
	}

	/**
	 * @return the suddenDeathStarted
	 */
	public boolean isSuddenDeathStarted() {
		return suddenDeathStarted;
	}

	/**
	 * Starts the sudden death round.
	 */
	public void startSuddenDeathRound() {
		// The global server status is updated before the local flag.
		ServerStatus.startSuddenDeatdRound();
		this.suddenDeathStarted = true;
	}

	/**
	 * @param declaredWinner
	 *            the declaredWinner to set
	 */
	public void setDeclaredWinner(int declaredWinner) {
		this.declaredWinner = declaredWinner;
	}
	

	



}
