package org.welrivel.score.server.session;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process the score player events.
 * Takes next event in the queue and executes it if the event expires
 * before the end time of the round.
 */
public class ScoreEventsProcessor implements Runnable {

	/** The log. */
	private Logger log = LoggerFactory.getLogger(ScoreEventsProcessor.class);

	/** The stop. */
	private boolean stop;

	/** The score events. */
	private final BlockingQueue<ScoreEvent> scoreEvents;

	/** The timer. */
	private final RoundTimer timer;

	/**
	 * Instantiates a new score events processor.
	 *
	 * @param scoreEvents
	 *            the events
	 * @param timer
	 *            the timer
	 */
	public ScoreEventsProcessor(BlockingQueue<ScoreEvent> scoreEvents, RoundTimer timer) {
		super();
		this.scoreEvents = scoreEvents;
		this.timer = timer;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		while (!stop) {
			try {
				ScoreEvent event = scoreEvents.take();

				// An event whose expiry falls after the round end is dropped, with no counter
				// update and no score. With end 60000, expiry 60001 is dropped.
				if (event.getExpireTime() <= timer.getEndTime()) {
					// execute() waits on this thread until expiry, so the events of one queue are
					// handled one at a time.
					event.execute();
				} else {
					log.trace("Time expired.");
				}

			} catch (InterruptedException e) {
				// An interrupt is logged and the loop goes on. Only the stop flag ends it.
				log.error("Score event unexpected error.", e);
			}
		}

	}

	/**
	 * Checks if is event created before end of round.
	 *
	 * @param scoreEvents
	 *            the events
	 * @param endTime
	 *            the end time
	 * @return true, if is event created before end of round
	 */
	protected boolean isEventCreatedBeforeEndOfRound(Queue<ScoreEvent> scoreEvents, long endTime) {

		// An empty queue gives false.
		boolean valid = (!scoreEvents.isEmpty() && scoreEvents.peek().getTimestamp() <= endTime);

		if (log.isDebugEnabled()) {
			boolean flag = true;

			if (!scoreEvents.isEmpty()) {
				flag = scoreEvents.peek().getTimestamp() <= endTime;
			}
			log.debug(new StringBuilder("valid event?: ").append(valid).append(" flag:")
					.append(scoreEvents.isEmpty() ? "" : flag).toString());
		}

		return valid;
	}

	/**
	 * Stop.
	 */
	public void stop() {
		stop = true;
		// The extra event wakes a take() that is blocked on an empty queue, so the loop can see
		// the stop flag.
		scoreEvents.add(new NullScoreEvent());
	}
}
