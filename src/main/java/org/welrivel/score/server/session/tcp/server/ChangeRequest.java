/*
 * Holds one pending request to register a socket channel or change its interest operations,
 * together with the operation set and the time of the triggering event.
 */
package org.welrivel.score.server.session.tcp.server;

import java.nio.channels.SocketChannel;

public class ChangeRequest {
	/**
	 * Type codes kept in the type field; the two values differ, so a reader can branch on them.
	 */
	public static final int REGISTER = 1 ;

	public static final int CHANGEOPS = 2 ;

	public SocketChannel socket ;

	public int type ;

	public int ops ;
	
	public long eventTime ;

	public ChangeRequest(SocketChannel socket, int type, int ops, long eventTime) {
		this.socket = socket ;
		this.type = type ;
		this.ops = ops ;
		this.eventTime = eventTime ;
	}
}
