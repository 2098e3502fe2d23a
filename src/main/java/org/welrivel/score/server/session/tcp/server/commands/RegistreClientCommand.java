/*
 * Registers a new referee or updates an existing one, but only while the server has registration
 * enabled; otherwise the reply is "1|SERVER_NOT_IN_REGISTRATION_MODE". Token 2 is the referee id,
 * token 3 the name, tokens 4 to 6 the client version and token 7 the mobile device id. After a
 * successful registration, the server config's minimum number of referees needed to score is
 * recomputed from the new referee count. Failures from short or malformed tokens propagate out of
 * exec, and ProdWorker then replies "-1".
 */
package org.welrivel.score.server.session.tcp.server.commands;

import java.util.Map;

import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.security.Base64;
import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.ServerReturnCode;
import org.welrivel.score.server.setup.referees.MobilecCientLicenseAlreadyInUseException;
import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.score.server.setup.referees.device.ClientVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistreClientCommand extends Command {

	private Logger log = LoggerFactory.getLogger(RegistreClientCommand.class);

	public RegistreClientCommand(ScoreServerImpl server, Map<String, String> sessions, ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) {
		super(server, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}
	
	@Override
	public String exec() {
		String s;
		if (server.isRegistrationEnabled()) {
			s = refereeRegistrationRequest(tokens);
		} else {
			log.warn("Can not register referees. No brake time. Message:" + message);
			if (log.isInfoEnabled()) {
			    log.info("unexpectedRequest request from unregistred Referee."+ServerReturnCode.SERVER_NOT_IN_REGISTRATION_MODE.name());
			}
			s = new StringBuilder("1|").append(ServerReturnCode.SERVER_NOT_IN_REGISTRATION_MODE.name()).toString();
		}
		return s;
	}
	

    protected String refereeRegistrationRequest(String[] tokens) {
    	String s;
        String refereeId = tokens[2];
        String name;
        try {
        	// A name that fails Base64 decoding is kept as the raw token; decoded bytes become a
        	// String in the platform default charset.
        	name = new String(Base64.decode(tokens[3]));
        } catch (Exception e) {
		    name = tokens[3];
        }
        Referee referee = Referees.instance().getReferee(refereeId);
        // The id "LITE" is refused once licensed clients exist, and the reply carries the current
        // referee count, for example "1|LICENSED_CLIENTS_REGISTRED|3".
        if ("LITE".equals(refereeId) && Referees.instance().hasLicencedClients()) {
        	s = new StringBuilder("1|").append(ServerReturnCode.LICENSED_CLIENTS_REGISTRED.name()).append("|").append(Referees.instance().size()).toString();
        } else { 
	        // A new referee (null) or an enabled one goes ahead; an existing disabled referee gets
	        // DISABLED_USER_MESSAGE and is not changed.
	        if (referee == null || referee.isEnabled()) { 
		        ClientVersion version = createVersion(tokens);
		        String mobileDeviceId = tokens[7];
		        try {
		        	referee = Referees.instance().createOrUpdateReferee(refereeId, name, mobileDeviceId, version);
			        if (log.isInfoEnabled()) {
			            log.info("New registration request:" + referee);
			        }
			        // The old minimum is read before the update. With one referee the minimum
			        // becomes 1. Otherwise it becomes 2 when the old value was at most 2 or
			        // exceeds the referee count; for example, old 4 with 3 referees gives 2. The
			        // old value is kept in all other cases; for example, old 4 with 5 referees
			        // stays 4.
			        int oldMatchersValue = server.getServerConfig().getMinRefereesToScore();
			        int totalReferees = Referees.instance().size();
			        ServerConfig serverConfig = server.getServerConfig();
			        if (totalReferees == 1) {
			        	serverConfig.setMinRefereesToScore(1);
			        } else {
			        	if (oldMatchersValue <= 2 || totalReferees < oldMatchersValue) {
			        		serverConfig.setMinRefereesToScore(2);
			        	} else {
			        		serverConfig.setMinRefereesToScore(oldMatchersValue);
			        	}
			        }
			        // For example "1|NEW_USER_CREATED|<secret token>|true", where the last field
			        // is the referee's current enabled flag.
			        s = new StringBuilder("1|").append(ServerReturnCode.NEW_USER_CREATED.name()).
			        append("|").append(referee.getSecretToken()).append("|").append(Boolean.toString(referee.isEnabled())).toString();
		        } catch (MobilecCientLicenseAlreadyInUseException e) {
		        	s = new StringBuilder("1|").append(ServerReturnCode.MOBILE_CLIENT_LICENSE_ALREADY_IN_USE.name()).toString();
		        }
	        } else { 
	        	s = DISABLED_USER_MESSAGE;
	        }
        }
        return s;
    }

}
