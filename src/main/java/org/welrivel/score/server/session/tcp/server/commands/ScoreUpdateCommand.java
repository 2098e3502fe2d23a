/*
 * Handles a score message with the player number in token 1, referee id in token 2, event type
 * name in token 3 and session id in token 4. exec accepts a message only if the session maps to
 * that referee and the referee exists, is enabled and is active; the first check that fails picks
 * the reply code. Outside the break, a positive player's event goes to the scoring queue picked by
 * player and event type and to the feedback queue. During the break, the event goes only to the
 * feedback queue and the reply comes from brakeTimeResponse.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.session.EventIdGenerator;
import org.welrivel.score.server.session.EventType;
import org.welrivel.score.server.session.ScoreEvent;
import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;
import org.welrivel.score.server.setup.referees.Referees;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreUpdateCommand extends Command {

	private Logger log = LoggerFactory.getLogger(ScoreUpdateCommand.class);

	public ScoreUpdateCommand(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		super(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}
	
	@Override
	public String exec() {
		String s;
		// Parsed before any check, so a non-numeric player throws out of exec and ProdWorker
		// replies "-1".
		int player = Integer.parseInt(tokens[1].trim());
		String refereeId = tokens[2];
		String sessionToken = tokens[4];
		// The session id is trimmed before the lookup, but the referee id is compared as received,
		// so it must match the stored value exactly.
		if (refereeId == null || sessionToken == null || ! StringUtils.equals(refereeId, sessions.get(sessionToken.trim()))) {
			s = unexpectedRequest(ServerReturnCode.NOT_AUTHENTICATED_USER); 
		} else if (!Referees.instance().hasReferee(refereeId)) {
		    s = unexpectedRequest(ServerReturnCode.USER_NOT_FOUND);
		} else if (Referees.instance().hasReferee(refereeId) && ! Referees.instance().getReferee(refereeId).isEnabled() ) {
		    s = unexpectedRequest(ServerReturnCode.EXISTING_DISABLED_USER);
		} else if (!Referees.instance().isRefereeActive(refereeId)) {
		    s = unexpectedRequest(ServerReturnCode.NOT_AUTHORIZED_USERS);
		} else if (!server.isBrake() && player > 0) {
			if (log.isDebugEnabled()) {
			    log.debug("score event for:" + player);
			}
			// send event
		    s = playerScoreUpdateRequest(message, eventTime, expiretime, tokens, player);
		} else if (server.isBrake() && player != 0) {
		    addEventToFeedbackQueue(message, eventTime, expiretime, tokens, player);
	        log.trace("UPDATE: scoreServer.isBrake()=" + server.isBrake());
		    s = brakeTimeResponse(tokens);
		} else {
		    s = unexpectedRequest(ServerReturnCode.ERROR_MESSAGE);
		}
        return s;
	}

    /**
     * Activity is checked again here. An unknown event type name gives "-1", an interrupted queue
     * put gives "12" (SYSTEM_ERROR) and success gives "0".
     */
    protected String playerScoreUpdateRequest(String message, long timestamp, long expiretime, String[] tokens, int player) {
		String refereeId = tokens[2];
		String ret;
		if (Referees.instance().isRefereeActive(refereeId)) {
		    String eventTypeString = tokens[3];
		    try {
			    EventType eventType = EventType.valueOf(eventTypeString);
			    addEventToQueue(message, timestamp, expiretime, player, refereeId, eventType);
		    } catch (IllegalArgumentException e) {
		        log.error("'" + eventTypeString + "'", e);
		        return unexpectedRequest(ServerReturnCode.ERROR_MESSAGE);
		    } catch (InterruptedException e) {
		        log.error("Queue Exception for event:" + eventTypeString + "'", e);
		        return ServerReturnCode.SYSTEM_ERROR.getCodeAsString();
		    }
		    ret = ServerReturnCode.ACK_MSG.getCodeAsString();
		} else {
		    ret = ServerReturnCode.NOT_AUTHENTICATED_USER.getCodeAsString();
		}

	    return ret;
	}

	private void addEventToQueue(String message, long timestamp, long expiretime, int player, String refereeId, EventType eventType) throws InterruptedException {
	    // The scoring queue is picked by player minus one and by the EventType ordinal; for
	    // example, player 2 with the second constant uses scoreEventsQueues[1][1]. Reordering
	    // EventType constants therefore changes the queue each type uses. A player beyond the
	    // array's first dimension throws ArrayIndexOutOfBoundsException, which reaches ProdWorker
	    // and gives "-1".
	    int eventIdx = eventType.ordinal();
	    ScoreEventsQueue eventsQueue = scoreEventsQueues[player-1][eventIdx];
	    	    
	    // The event receives the minimum number of referees to score from ServerConfigManager at
	    // creation time, plus its own target queue.
	    ScoreEvent newEvent = new ScoreEvent(player, refereeId, eventType,
	            ServerConfigManager.instance().getConfiguration().getMinRefereesToScore(), timestamp, expiretime,
	            eventsQueue, server);
	    eventsQueue.put(newEvent);
	    // The same event object is added to the feedback queue only after the scoring queue
	    // accepts it.
	    scoreEventsFeedbackQueue.add(newEvent);
	    if (log.isDebugEnabled()) {
	        log.debug("New Event id:"+EventIdGenerator.current() + " :rec:" + message);
	    }
	}

    /**
     * Builds the event with a null scoring queue, so it is recorded only for feedback. Every
     * error, including an unknown event type, is caught and logged at debug level, so the
     * break-time reply is sent anyway.
     */
    private void addEventToFeedbackQueue(String message, long timestamp, long expiretime, String[] tokens, int player) {
        try {
            String refereeId = tokens[2];
            if (Referees.instance().isRefereeActive(refereeId)) {
                String eventTypeString = tokens[3];
                EventType eventType = EventType.valueOf(eventTypeString);
                ScoreEvent newEvent = new ScoreEvent(player, refereeId, eventType, ServerConfigManager.instance()
                        .getConfiguration().getMinRefereesToScore(), timestamp, expiretime, null, server);
                scoreEventsFeedbackQueue.add(newEvent);
            }
            if (log.isDebugEnabled()) {
                log.debug("New Event id:" + EventIdGenerator.current() + " :rec:" + message);
            }
        } catch (Throwable e) {
            log.debug("Error adding event to Referee Feedback queues for message:" + message, e);
        }
    }

}
