/*
 * Base class for the command objects that ProdWorker gets from CommandFactory and runs through
 * exec. Each instance receives the shared server, session map, per-player scoring queues and
 * feedback queue in its constructor. init must supply the raw message, its tokens, the receive
 * time and the expiry before exec is called, because exec reads only these fields. The static
 * helpers build the version, break-time and error replies that subclasses share.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;
import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.score.server.setup.referees.device.ClientType;
import org.welrivel.score.server.setup.referees.device.ClientVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Command {

	private static Logger log = LoggerFactory.getLogger(RegistreClientCommand.class); 
	/**
	 * Built once as "1|EXISTING_DISABLED_USER|false" and shared by the login and registration
	 * replies for disabled referees.
	 */
	protected static final String DISABLED_USER_MESSAGE = 
		new StringBuilder("1|").append(ServerReturnCode.EXISTING_DISABLED_USER.name()).
		append("|").append(Boolean.FALSE).toString();

	/**
	 * Not read here; subclasses pass it unchanged into each ScoreEvent they create.
	 */
	protected long expiretime;

	/* Time event is received on the server */
	protected long eventTime;

	/**
	 * The meaning of each position depends on the subclass; for example, ScoreUpdateCommand reads
	 * the player from index 1, the referee from 2, the event type from 3 and the session from 4.
	 */
	protected String[] tokens;
	protected String message;

	protected final ScoreServerImpl server;
	protected final Map<String, String> sessions;
	protected final ScoreEventsQueue[][] scoreEventsQueues;
	protected final ScoreEventsFeedbackQueue scoreEventsFeedbackQueue;
		
	public Command(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		this.server = server;
		this.sessions = sessions;
		this.scoreEventsQueues = scoreEventsQueues;
		this.scoreEventsFeedbackQueue = scoreEventsFeedbackQueue;
	}
	
	/**
	 * Overwrites all per-message state, so an instance holds one message at a time.
	 */
	protected void init(String message, String[] tokens, long eventTime, long expiretime) {
		this.tokens = tokens;
		this.message = message;
		this.eventTime = eventTime;
		this.expiretime = expiretime;		
	}
	
	/**
	 * Reads major and minor from tokens 4 and 5 and a ClientType name from token 6. Fewer than 7
	 * tokens, a non-numeric version or an unknown type throws out to the caller.
	 */
	public static ClientVersion createVersion(String[] tokens) {
		int major = Integer.parseInt(tokens[4]);
		int minor = Integer.parseInt(tokens[5]);
		ClientType type = ClientType.valueOf(tokens[6]);
		return new ClientVersion(major, minor, type);
	}
	
    /**
     * Looks up the referee named in token 2: a known referee gets "1" (BRAKE_MODE), and an unknown
     * one gets "4" (NOT_AUTHENTICATED_USER).
     */
    protected String brakeTimeResponse(String[] tokens) {
    	String ret;
    	String refereeId = tokens[2];
        Referee referee = Referees.instance().getReferee(refereeId);
        if (referee != null) {
	        if (log.isInfoEnabled()) {
	            log.info("Send Score Update during the brake time:"+referee);
	        }
	        ret = ServerReturnCode.BRAKE_MODE.getCodeAsString();
        } else{
        	ret = unexpectedRequest(ServerReturnCode.NOT_AUTHENTICATED_USER);
        } 
        return ret;
    }

	/**
	 * Returns only the numeric code, for example "-1" for ERROR_MESSAGE, and logs at debug level.
	 */
	protected static String unexpectedRequest(ServerReturnCode code) {
        if (log.isDebugEnabled()) {
            log.debug("unexpectedRequest request from unregistred Referee." + code.name());
        }
		return code.getCodeAsString();
	}

	public abstract String exec();

}
