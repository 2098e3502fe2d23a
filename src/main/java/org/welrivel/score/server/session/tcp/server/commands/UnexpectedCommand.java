/*
 * Fallback command that ignores its message and tokens and always replies "-1" (ERROR_MESSAGE)
 * through unexpectedRequest. Because exec reads no tokens, short or malformed input cannot make it
 * throw.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;

public class UnexpectedCommand extends Command {

	public UnexpectedCommand(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		super(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}

	@Override
	public String exec() {
		return unexpectedRequest(ServerReturnCode.ERROR_MESSAGE);
	}

}
