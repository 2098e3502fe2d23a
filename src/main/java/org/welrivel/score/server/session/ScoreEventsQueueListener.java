package org.welrivel.score.server.session;

import java.util.Observer;

/**
 * Notify upon score event is added and ready to be further processed.
 */
public interface ScoreEventsQueueListener extends Observer {

	/**
	 * Notify.
	 *
	 * @param scoreEvent
	 *            the score event
	 */
	void notify(ScoreEvent scoreEvent);
}
