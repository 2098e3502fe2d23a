/*
 * Lists the security types a server can announce; OPEN is the only one.
 */
package org.welrivel.score.server;

/**
 * The security type the server announces with its info.
 */
public enum SecurityType {
	OPEN
}
