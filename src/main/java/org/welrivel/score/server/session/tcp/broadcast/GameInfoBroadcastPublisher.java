/*
 * Runs one background thread that takes GameInfo events from a blocking queue. Each event becomes
 * a pipe-separated text line ending with the configured info channel, is Base64-encoded and is
 * sent as a UDP datagram to a fixed multicast group from every non-loopback IPv4 address. instance
 * creates and starts the thread, or reuses one that is still alive. Sockets are opened on the
 * first event and rebuilt whenever a send fails or the previous scan found none. stopBroadcast
 * lets the loop exit and close its sockets.
 */
package org.welrivel.score.server.session.tcp.broadcast;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.welrivel.score.server.Constants;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.security.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameInfoBroadcastPublisher extends Thread {

    /**
     * Local port that every sending socket binds to on its own address; it is separate from the
     * destination port.
     */
    public static final int DATAGRAM_PORT = 5327;
    
    public static final int MULTICAST_PORT = 5326;
    
    public static final String INFO_PUBLISHER_GROUP_ADDRESS = "231.15.14.12";

    private final Logger logger = LoggerFactory.getLogger(GameInfo.class);
    private boolean broadcast = true;

    protected BufferedReader in = null;
    
    /** server configuration **/
    private final ServerConfig config; 
    
    /** external events queue **/
    private final BlockingQueue<GameInfo> scoreEvents;

    /**
     * Starts true so the first event triggers the first socket scan; a failed send or
     * invalidateSockets sets it again.
     */
    boolean invalidSockets = true;

    /**
     * Last instance created by instance; it is replaced once its thread has died.
     */
    private static GameInfoBroadcastPublisher INSTANCE;

    /**
     * Private, so outside code goes through instance, which also starts the thread.
     */
    private GameInfoBroadcastPublisher(ServerConfig config,
    		BlockingQueue<GameInfo> scoreEvents) throws IOException {
        super("ServerScoreBroadcastPublisherThread");
        this.config = config;
        this.scoreEvents = scoreEvents;
        this.broadcast = true;
    }

    protected String getLocalAddress() throws UnknownHostException {
        InetAddress addr = InetAddress.getLocalHost();
        InetAddress inetAddress = InetAddress.getAllByName(addr.getHostName())[0];
        return inetAddress.getHostAddress();
    }

    /**
     * Only flags the sockets; the run thread closes and rebuilds them before it sends the next
     * event.
     */
    public void invalidateSockets() {
        invalidSockets = true;
    }
    
    
    /**
     * Builds the line as code|fields|channel| plus the end-of-line marker, with the fields chosen
     * by type. For example, a SCORE for player 1 with score 3, deduction 0, warning 1, time 90,
     * round 2 of 3 and channel c gives 6|1|3|0|1|90|2|3|c| before encoding. A type with no case in
     * the switch gets only its code and the channel.
     */
    private byte[] createMessage(GameInfo data) {
        
        // The ordinal is the message code, so type must be set.
        StringBuffer cmd = new StringBuffer(data.type.ordinal() + "|");
        
        switch (data.type) {
        case GAME_READY:
        case START_PAUSE:
        case START_PAUSE_BEFORE_SUDDEN_DEATD:
        case SUDDEN_DEATD_PAUSE_TIME_UPDATE:
        case TIME_LEFT:
        case PAUSE_TIME_UPDATE:
        case TIMEOUT_TIME_UPDATE:
        case TIMEOUT_EXPIRED:
        case START_SUDDEN_DEATD_TIMEOUT:
            // Timer-style events carry the full snapshot: time, round and total rounds, then
            // score, deduction and warning for the first player, followed by the same three for
            // the second.
            cmd.append(data.time).append('|').append(data.currentRound).append('|')
               .append(data.totalRounds).append('|').append(data.score).append('|')
               .append(data.deduction).append('|').append(data.warning).append('|')
               .append(data.score2).append('|').append(data.deduction2).append('|')
               .append(data.warning2);
            break;
        case END_PAUSE:
            // Only the time, so END_PAUSE with time 120 and channel c gives 3|120|c|.
            cmd.append(data.time);
            break;
        case END_OF_GAME:
            cmd.append(data.player).append('|').append(data.currentRound).append('|')
               .append(data.totalRounds);
            break;
        case SCORE:
            cmd.append(data.player).append('|').append(data.score).append('|')
               .append(data.deduction).append('|').append(data.warning).append('|')
               .append(data.time).append('|').append(data.currentRound).append('|')
               .append(data.totalRounds);
            break;
        case DEDUCTION:
            cmd.append(data.player).append('|').append(data.score).append('|')
               .append(data.deduction);
            break;
        case WARNING:
            cmd.append(data.player).append('|')
            .append(data.score).append('|').append(data.warning);
            break;
        }

        cmd.append('|').append(config.getInfoChannel()).append('|');
        cmd.append(Constants.END_LINE);

		// The whole line, end marker included, is Base64-encoded from its platform-default-charset
		// bytes, and the bytes of the encoded text become the datagram payload.
		return Base64.encodeBytes(cmd.toString().getBytes()).getBytes();
    }

    /**
     * Handles one event per pass; each event taken is sent once on each current socket and is
     * never resent.
     */
    public void run() {

        List<DatagramSocket> sockets = null;

        while (broadcast) {
            try {

                GameInfo gameInfo = this.scoreEvents.take();

                byte[] buf = createMessage(gameInfo);

                // The socket set is rebuilt only here, before sending. A failure during this event
                // is not retried; the rebuilt set is used for the next event. An empty set is
                // rebuilt again before the next event.
                if (invalidSockets) {
                    this.closeSockets(sockets);
                    sockets = getSockets();
                    invalidSockets = sockets.isEmpty();
                }

                // sockets cannot be null here, because invalidSockets starts true and getSockets
                // always returns a list, so the first pass builds the list before this loop.
                for (DatagramSocket s : sockets) {
                    try {
                        InetAddress group = InetAddress.getByName(INFO_PUBLISHER_GROUP_ADDRESS);

                        DatagramPacket packet = new DatagramPacket(buf, buf.length, group, MULTICAST_PORT);

                        try {
                            s.send(packet);
                            s.setBroadcast(true);
                        } catch (SocketException ex) {
                            logger.debug("soket exception:", ex);
                            // Marks the set for rebuild but keeps sending this event on the
                            // remaining sockets.
                            invalidSockets = true;
                        }
                    } catch (IOException e) {
                        logger.debug("soket io exception:", e);
                        invalidSockets = true;
                    }

                }

            } catch (InterruptedException e1) {
                // Logged and ignored; the loop ends only if broadcast was cleared, otherwise it
                // waits for the next event.
                logger.error("Game info broadcast Unexpected error ", e1);
            }
        }
        
        if (sockets != null) {
            for (DatagramSocket s : sockets) {
                s.close();
            }
        }
    }
    
    /**
     * Accepts null, which is the state before the first rebuild, and keeps closing the rest if one
     * close throws.
     */
    private void closeSockets(List<DatagramSocket> sockets) {
        if (sockets == null) {
            return;
        }
        for (DatagramSocket s : sockets) {
            try {
                s.close();
            } catch (Throwable e) {
                logger.error("Fail to close socket."	+ s.getLocalAddress() + ":" + s.getLocalPort());
            }
        }
    }
    
    public void stopBroadcast() {
        try {
            // Pending events are dropped rather than sent; the flag is cleared before the
            // interrupt so the loop sees it once take is interrupted.
            this.scoreEvents.clear();
            this.broadcast = false;
            this.interrupt();
        } catch (Exception e) {
            logger.error("Fails to stop the Server Info Broadcast service");
        }
    }

    /**
     * Binds one socket to DATAGRAM_PORT on each non-loopback IPv4 address. An address that cannot
     * be bound is logged and skipped; an exception listing the interfaces stops the scan and
     * returns the sockets opened so far, which may be none.
     */
    public List<DatagramSocket> getSockets() {
        List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
        try {
            ArrayList<NetworkInterface> allInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : allInterfaces) {
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress nextAddress = addresses.nextElement();
                    if (nextAddress instanceof Inet4Address) {
                        if (!nextAddress.isLoopbackAddress()) {
                            // Fails if DATAGRAM_PORT is already bound on that address; the scan
                            // goes on with the next one.
                            DatagramSocket socket;
                            try {
                                socket = new DatagramSocket(DATAGRAM_PORT, nextAddress);
                            } catch (SocketException e) {
                                logger.error("Can not bind " + nextAddress + ":" + DATAGRAM_PORT, e);
                                continue;
                            }
                            sockets.add(socket);
                            if (logger.isDebugEnabled()) {
                                String serverUniqueId = config.getServerUniqueId();
                				String info = "Start Broadcast game score:"
                                        + config.getServerName() + ", IP Address: '"
                                        + socket.getLocalSocketAddress() + "';" 
                                        + socket.getLocalAddress()
                                        + "UUID:'" 
                                        + serverUniqueId + "'";
                                logger.debug(info);
                            }
                        }
                    }
                }
            }
            return sockets;
        } catch (Exception e) {
            // Reported on standard output rather than through the logger.
            System.out.println(e.toString());
        }
        return sockets;
    }

    
    
    /**
     * for test only
     */
    public static void main(String[] args) {
        ServerConfig config = new ServerConfig();
        config.setServerName("Test Server Name");
        try {
            GameInfoBroadcastPublisher srv = new GameInfoBroadcastPublisher(config, new ArrayBlockingQueue<GameInfo>(100));
            srv.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the existing publisher while its thread is alive and ignores the given config and
     * queue; otherwise builds and starts a new one bound to them.
     */
    public static GameInfoBroadcastPublisher instance(ServerConfig config, BlockingQueue<GameInfo> scoreEvents)
            throws IOException {

        if (INSTANCE == null || !INSTANCE.isAlive()) {
            INSTANCE = new GameInfoBroadcastPublisher(config, scoreEvents);
            INSTANCE.start();
        }

        return INSTANCE;
    }

}
