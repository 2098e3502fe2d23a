/*
 * Callbacks for pause start, elapsed-time updates, timeout start and expiry, pause end and game
 * reset.
 */
package org.welrivel.score.server.session.data;

public interface GamePauseListener {
	public void endPause(long pauseTime);

	public void startPause();
	
	public void updatePauseLenght(long pauseTime);
	
	public void timeoutExpired(long pauseTime);
	
	public void startTimeout();
	
	public void resetGame();
}
