/*
 * Shared server constants: a debug flag, the CRLF line terminator, the LITE marker and the
 * supported version bounds, all currently 1.
 */
package org.welrivel.score.server;

public class Constants {
	public static final boolean DEBUG = true;
	public static final String END_LINE = "\r\n";
	public static final String LITE = "LITE";

	public static final int CURRENT_SERVER_VERSION = 1;
	public static final int MAX_CLIENT_VERSION = 1;
	public static final int MIN_CLIENT_VERSION = 1;
}
