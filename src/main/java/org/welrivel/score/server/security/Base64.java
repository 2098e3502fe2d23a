/*
 * Wraps the JDK's basic Base64 encoder and decoder, which add no line breaks, for the text carried
 * in TCP and multicast messages.
 */
package org.welrivel.score.server.security;

/**
 * Base64 text for the TCP and multicast messages.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Throws IllegalArgumentException when the text is not Base64.
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
