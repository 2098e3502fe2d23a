/*
 * Carries one reply from ProdWorker.sendResponse through its queue to the sender thread, which
 * passes server, socket, data and eventTime unchanged to NioServer.send.
 */
package org.welrivel.score.server.session.tcp.server;

import java.nio.channels.SocketChannel;

/*
 * ServerDataEvent holds the data (byte array) that a server has to write back
 * to a socket channel, together with the server, the socket channel and the
 * time the originating event was received.
 */
public class ServerDataEvent {
    public NioServer server;

    public SocketChannel socket;

    /**
     * As built by ProdWorker, this is the command's reply text followed by END_LINE, already
     * encoded to bytes.
     */
    public byte[] data;

    public long eventTime;

    public ServerDataEvent(NioServer server, SocketChannel socket, byte[] data, long eventTime) {
        this.server = server;
        this.socket = socket;
        this.data = data;
        this.eventTime = eventTime;
    }
}
