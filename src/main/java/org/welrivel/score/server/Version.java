/*
 * Holds the major, minor and patch version numbers as compile-time constants.
 */
package org.welrivel.score.server;

public class Version {
	public static final int major = 3;
	public static final int minor = 2;
	public static final int patch = 1;
}
