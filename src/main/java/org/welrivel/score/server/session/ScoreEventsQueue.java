package org.welrivel.score.server.session;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Bounded queue holding the score events of one player for one event type.
 */
public class ScoreEventsQueue extends ArrayBlockingQueue<ScoreEvent> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new score events queue.
	 */
	public ScoreEventsQueue() {
		// Fixed capacity of 1024 events. Once full, add throws IllegalStateException.
		super(1024);
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ArrayBlockingQueue#add(java.lang.Object)
	 */
	@Override
	public boolean add(ScoreEvent scoreEvent) {
		return super.add(scoreEvent);
	}

}
