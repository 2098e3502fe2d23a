/*
 * Checks that the session id in token 1 is in the shared session map. The reply is "0" (ACK_MSG)
 * for a known session and "4" (NOT_AUTHENTICATED_USER) otherwise.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingCommand extends Command {

	private Logger log = LoggerFactory.getLogger(PingCommand.class);

	public PingCommand(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		super(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}
	
	@Override
	public String exec() {
		String sessionId = tokens[1];
		// The lookup runs before the check, so an unknown session logs "ping from:null".
		log.debug("ping from:" + sessions.get(sessionId));
		return sessions.containsKey(sessionId) ? ServerReturnCode.ACK_MSG.getCodeAsString() : ServerReturnCode.NOT_AUTHENTICATED_USER.getCodeAsString();
	}

}
