/*
 * Lists the reply codes. Commands send either the number through getCodeAsString or the constant's
 * name, depending on the command.
 */
package org.welrivel.score.server.session.tcp.server;

public enum ServerReturnCode {
	ACK_MSG(0), 
	BRAKE_MODE(1), 
	AUTHENTICATED_USER(2), 
	AUTHORIZED_USERS(3), 
	NOT_AUTHENTICATED_USER(4), 
	NOT_AUTHORIZED_USERS(5), 
	/**
	 * The code is -1 and does not follow declaration order, so code and ordinal differ for every
	 * constant from here on; use getCode, not ordinal().
	 */
	ERROR_MESSAGE(-1), 
	NEW_USER_CREATED(6), 
	EXISTING_DISABLED_USER(7), 
	SERVER_NOT_IN_REGISTRATION_MODE(8), 
	AUTHENTICATION_FAILURE(9),
	NO_RESPONSE(10),
	USER_NOT_FOUND(11),
	SYSTEM_ERROR(12), 
	LICENSED_CLIENTS_REGISTRED(13),
	MOBILE_CLIENT_LICENSE_ALREADY_IN_USE(14);

    private final int code;

    ServerReturnCode(int c) {
        code = c;
    }

    public int getCode() {
        return code;
    }

    public String getCodeAsString() {
        return String.valueOf(code);
    }
}
