/*
 * Stored in a ClientVersion to tell the two referee clients apart.
 */
package org.welrivel.score.server.setup.referees.device;

/**
 * The kind of referee client: the full scoring client or the lite one.
 */
public enum ClientType {
	FULL, LITE
}
