/*
 * Logs a referee in from a message whose token 1 is the referee id and token 2 the device id. The
 * referee must exist, be enabled and have the same mobile device id on record. On success, all
 * earlier sessions for that referee are removed from the shared map and one new random session id
 * is stored and returned. Replies use constant names joined with "|", not numeric codes.
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;
import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginCommand extends Command {
	
	private Logger log = LoggerFactory.getLogger(LoginCommand.class);
	
	public LoginCommand(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		super(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}
	
	@Override
	public String exec() {
			
		try {
			String s;
			String refereeId = tokens[1];
			String deviceId = tokens[2];
			
			Referee referee = Referees.instance().getReferee(refereeId);
			
	        if (referee == null) {
	        	if (log.isInfoEnabled()) {
	                log.info("User Authentication error:"+refereeId);
	            }
	            // The reply is "USER_NOT_FOUND|false" and, unlike the other failure replies here,
	            // has no "1|" prefix.
	            s = new StringBuilder(ServerReturnCode.USER_NOT_FOUND.name()).append("|").append(Boolean.FALSE).toString();
	        } else if (! referee.isEnabled()) {
	        	if (log.isInfoEnabled()) {
	                log.info("User Authentication error:"+refereeId);
	            }
	        	s = DISABLED_USER_MESSAGE;
	        } else {
	        	// StringUtils.equals treats two nulls as equal and a null against a value as
	        	// unequal.
	        	if (StringUtils.equals(deviceId, referee.getMobileDeviceId())) {    
			    	// The trimmed id is used both to find old sessions and as the stored value.
			    	String refId = refereeId.trim();
			    	
			        // clean up - remove duplicates
			        Iterator<Map.Entry<String,String>> iter = sessions.entrySet().iterator();
			        while (iter.hasNext()) {
			            Map.Entry<String,String> entry = iter.next();
			            if (entry.getValue().equals(refId)) {
			                iter.remove();
			            }
			        }
			    	
			        // create new session
			        String sessionId = UUID.randomUUID().toString();
			        sessions.put(sessionId, refId);
			        log.debug("Create a new login session for:"+ refId);
			        // For example "AUTHENTICATED_USER|" followed by the UUID; the client sends
			        // this id back in later messages.
			        s = new StringBuilder(ServerReturnCode.AUTHENTICATED_USER.name()).append("|").append(sessionId).toString();
	        	} else {
	        		s = new StringBuilder("1|").append(ServerReturnCode.MOBILE_CLIENT_LICENSE_ALREADY_IN_USE.name()).append("|").append(Boolean.FALSE).toString();
	        	}
	        }
		    return s;
		} catch (Exception e) {
		    // Reached for example when a message has fewer than 3 tokens; the caller then gets the
		    // name "SYSTEM_ERROR", not a number.
		    log.error("Unexpected error.", e);
		}
		return ServerReturnCode.SYSTEM_ERROR.name();
	}

}
