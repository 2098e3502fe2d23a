package org.welrivel.score.server.session;

/**
 * Listener for score, warning, deduction and time updates.
 */
public interface ScoreListener {

	/**
	 * Update.
	 *
	 * @param player
	 *            the player
	 * @param points
	 *            the points
	 * @param timeLeft
	 *            the round time left
	 */
	void update(int player, int points, long timeLeft);

	/**
	 * Update warning.
	 *
	 * @param player
	 *            the player
	 * @param warning
	 *            the warning
	 * @param points
	 *            the points
	 */
	public void updateWarning(int player, int warning, int points);

	/**
	 * Update deduction.
	 *
	 * @param player
	 *            the player
	 * @param deduction
	 *            the deduction
	 * @param points
	 *            the points
	 */
	public void updateDeduction(int player, int deduction, int points);

	/**
	 * Update time.
	 *
	 * @param startTime
	 *            the start time
	 */
	void updateTime(long startTime);
}
