/*
 * Turns one TCP message into a Command. The text is trimmed and split on '|', and the first field
 * picks the command class; every command gets the same server, session map, score queues and
 * feedback queue. Each command is then initialised with the raw message, its fields, the receipt
 * time, and that time plus the matching period from the server configuration.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;

/**
 * Reads one TCP message, a line of fields split on '|', and builds the command its first field
 * names.
 */
public class CommandFactory {

	private final ScoreServerImpl server;
	private final Map<String, String> sessions;
	private final ScoreEventsQueue[][] scoreEventsQueues;
	private final ScoreEventsFeedbackQueue scoreEventsFeedbackQueue;

	public CommandFactory(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues,
			ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		this.server = server;
		this.sessions = sessions;
		this.scoreEventsQueues = scoreEventsQueues;
		this.scoreEventsFeedbackQueue = scoreEventsFeedbackQueue;
	}

	/**
	 * The event expires once the configured synchronisation time has passed since it was received.
	 */
	public Command create(String message, long eventTime) {
		// The pipe is escaped because split takes a regular expression. An empty or blank message
		// still gives one empty field, so tokens[0] always exists and falls to the default case.
		String[] tokens = message.trim().split("\\|");
		Command cmd;
		switch (tokens[0]) {
		case "REGISTER":
			cmd = new RegistreClientCommand(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
			break;
		case "LOGIN":
			cmd = new LoginCommand(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
			break;
		case "PING":
			cmd = new PingCommand(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
			break;
		case "UPDATE":
			cmd = new ScoreUpdateCommand(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
			break;
		default:
			cmd = new UnexpectedCommand(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
			break;
		}
		cmd.init(message, tokens, eventTime,
				eventTime + server.getServerConfig().getMaxScoreEventsMatchingPeriod());
		return cmd;
	}
}
