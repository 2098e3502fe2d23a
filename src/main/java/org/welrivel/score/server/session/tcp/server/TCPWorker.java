/*
 * Contract for a Runnable worker that is given received bytes together with their server and
 * channel.
 */
package org.welrivel.score.server.session.tcp.server;

import java.nio.channels.SocketChannel;

public interface TCPWorker extends Runnable {

    void processData(NioServer server, SocketChannel socket, byte[] data, int count);

    /**
     * Method to stop the Worker
     */
    void stopWorker();

}
