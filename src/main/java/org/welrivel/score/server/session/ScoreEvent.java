package org.welrivel.score.server.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the datamodel for score event. Each event contain the timestamp
 * when event is received, the referee who generate the event, the type of
 * event, sets event expiration timestamp...
 * <p>
 * {@link #isUsed()} tells whether the event has already been counted in a
 * scored point, so it is not matched again by other events.
 */
public class ScoreEvent {

	/** The Constant DEFAULT_EVENT_MATCHING_PERIOD. */
	public static final int DEFAULT_EVENT_MATCHING_PERIOD = 1;

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(ScoreEvent.class);

	/** The id. */
	private final long id = EventIdGenerator.next();

	/** The player. */
	private final int player;

	/** The referee id. */
	private final String refereeId;

	/** The event type. */
	private final EventType eventType;

	/** The timestamp. */
	private final long timestamp;

	/** The events. */
	private final Queue<ScoreEvent> eventsQueue;

	/** The min markers. */
	private final int minMarkers;

	/** The expiretime. */
	private final long expiretime;

	/** The score server. */
	private final ScoreServerImpl scoreServer;

	/** The used. */
	private boolean used;

	/**
	 * Instantiates a new score event.
	 *
	 * @param player
	 *            the player
	 * @param refereeId
	 *            the referee id
	 * @param eventType
	 *            the event type
	 * @param minMarkers
	 *            the min markers
	 * @param timestamp
	 *            the timestamp
	 * @param expiretime
	 *            the expiretime
	 * @param eventsQueue
	 *            the events
	 * @param scoreServer
	 *            the score server
	 */
	public ScoreEvent(int player, String refereeId, EventType eventType, int minMarkers, long timestamp,
			long expiretime, Queue<ScoreEvent> eventsQueue, ScoreServerImpl scoreServer) {
		super();
		this.player = player;
		this.refereeId = refereeId;
		this.eventType = eventType;
		this.timestamp = timestamp;
		this.eventsQueue = eventsQueue;
		this.minMarkers = minMarkers;
		this.expiretime = expiretime;
		this.scoreServer = scoreServer;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Execute this event. The event work flow is:
	 * 1. notify counter listeners
	 * 2. if not used yet, wait until the event expires and try to score
	 */
	public void execute() {

		// An event from a referee unknown to Referees is dropped without counting or scoring.
		if (Referees.instance().hasReferee(refereeId)) {
			Referee referee = Referees.instance().getReferee(refereeId);
			scoreServer.notifyCounterListeners(player, referee);

			// check the queue if there are at least "minMarkers" to score
			// points
			// if true score point and mark them as used / processed
			if (!isUsed()) {
				// Waiting until expiry gives other referees time to add their events to the queue
				// before matching. An event consumed by another event's match in the meantime is
				// still scored here, because used is only checked before the wait.
				sleep(expiretime);
				doUpdate();
			}
		}
	}

	/**
	 * Sleep until the event expire time is reached, sleeping again if
	 * interrupted before that.
	 *
	 * @param expireTime
	 *            clock time when this event expires
	 */
	private void sleep(long expireTime) {
		try {
			// The remaining time is read from the clock once, so an event that has already
			// expired does not wait at all and the wait is never negative.
			long timeLeft = expireTime - System.currentTimeMillis();
			if (timeLeft > 0) {
				Thread.sleep(timeLeft);
			}
		} catch (InterruptedException e) {
			// interrupted before expiry: sleep for the remaining time
			if (expiretime > System.currentTimeMillis()) {
				// Each interrupt retries with the time still left. The expiry time itself is never
				// moved.
				sleep(expireTime);
			}
		}
	}

	/**
	 * Scores a point if enough matching events are found and marks all the
	 * matched events as used.
	 * This method do not remove the events from the given Queue - only marks
	 * them as used.
	 */
	public void doUpdate() {

		// The list always starts with this event, so a minMarkers of 1 or less scores on this
		// event alone.
		List<ScoreEvent> matchEvents = createPlayerEvents();

		// With minMarkers 2, this event plus one unused event from another referee gives 2 and
		// scores.
		if (matchEvents.size() >= minMarkers) {

			StringBuffer msg = new StringBuffer("Score point by events:");
			for (ScoreEvent event : matchEvents) {
				// Marking every matched event used keeps the same markers from being matched again
				// by other events.
				event.setUsed(true);
				msg.append(" " + event.id);
			}
			// One award per match, whatever the match size. The points come from the configuration
			// for this event type.
			scoreServer.playerScoreUp(player, eventType);
			logger.debug("Matched event:" + this);

		} else {
			logger.debug("Not sufficiant notifications. find just" + matchEvents + " for valid event:" + this);
		}
	}

	/**
	 * Creates the player events. Walks the queue from its head collecting
	 * unused events of distinct referees within this event's period, until
	 * the minimum number of referee markers is reached.
	 *
	 * @return the matched events, starting with this event
	 */
	protected List<ScoreEvent> createPlayerEvents() {
		List<ScoreEvent> matchEvents = new ArrayList<>();
		List<String> referees = new ArrayList<>();

		// This event's referee is seeded first, so a second event from the same referee can never
		// count as another marker.
		referees.add(refereeId);
		matchEvents.add(this);

		Iterator<ScoreEvent> it = eventsQueue.iterator();
		// Stops as soon as minMarkers is reached, so extra unused events stay in the queue for
		// later points.
		while (it.hasNext() && matchEvents.size() < minMarkers) {
			ScoreEvent event = it.next();

			// Break rather than skip: the scan relies on the queue being in arrival order, so the
			// first event stamped after this event's expiry ends the search. With expiretime 1000,
			// an event stamped 1000 is still inside and one stamped 1001 stops the loop.
			if (event.isOutsidePeriod(expiretime)) {
				// outside the time period
				break;
			}

			// Used events are skipped. Only the first unused event from each other referee is
			// taken.
			if (!event.isUsed() && !referees.contains(event.refereeId)) {
				referees.add(event.refereeId);
				matchEvents.add(event);
			}
		}

		return matchEvents;
	}

	/**
	 * Checks if is outside period.
	 *
	 * @param otherEventExpireTime
	 *            the other event expire time
	 * @return true, if is outside period
	 */
	protected boolean isOutsidePeriod(long otherEventExpireTime) {
		// Inclusive bound: an event stamped exactly at the other event's expiry is still inside
		// the period.
		return timestamp > otherEventExpireTime;
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Gets the expire time.
	 *
	 * @return the expire time
	 */
	public long getExpireTime() {
		return expiretime;
	}

	/**
	 * Gets the referee id.
	 *
	 * @return the referee id
	 */
	public String getRefereeId() {
		return refereeId;
	}

	/**
	 * Gets the player.
	 *
	 * @return the player
	 */
	public int getPlayer() {
		return player;
	}

	/**
	 * Checks if is used.
	 *
	 * @return true, if is used
	 */
	public boolean isUsed() {
		return used;
	}

	/**
	 * Sets the used.
	 *
	 * @param used
	 *            the new used
	 */
	public synchronized void setUsed(boolean used) {
		this.used = used;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, keeping hashCode consistent with equals, which compares
		// id only.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		boolean same = true;
		if (this == obj) {
		} else if (obj == null) {
			same = false;
		} else if (getClass() != obj.getClass()) {
			same = false;
		} else {
			ScoreEvent other = (ScoreEvent) obj;
			if (id != other.id) {
				same = false;
			}
		}
		return same;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ScoreEvent [id=" + id + ", player=" + player + ", referee=" + refereeId + ", eventType=" + eventType
				+ ", minMarkers=" + minMarkers + ", timestamp=" + timestamp + ", expiretime=" + expiretime + ", used="
				+ used + ", scoreServer=" + scoreServer + "]";
	}
}
