/*
 * Runs a background thread that repeatedly multicasts a short text record about this server:
 * Base64 name, TCP port, Base64 unique id, version and security type. It sends from one UDP socket
 * bound to each non-loopback IPv4 address. The sockets are reused until a send fails or
 * invalidateSockets is called, which makes the next loop pass close and rebuild them. Between
 * passes the thread sleeps for a random time under ten seconds. instance keeps one live publisher,
 * and stopBroadcast clears the loop flag and interrupts the sleep so that run closes its sockets
 * and returns.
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

import org.welrivel.score.server.SecurityType;
import org.welrivel.score.server.Version;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.security.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodically publishes the server info to a multicast group so that clients can discover servers.
 */
public class ServerInfoMulticastPublisher extends Thread
{
    public static final int           DATAGRAM_PORT           = 5317;
    public static final String        INFO_PUBLISHER_GROUP_ADDRESS    = "231.15.14.11";
    /**
     * Shared by instance(), and replaced once the thread it holds is no longer alive.
     */
    private static ServerInfoMulticastPublisher INSTANCE;
    public static final int MULTICAST_PORT = 5316;

    private final Logger logger = LoggerFactory.getLogger(ServerInfoMulticastPublisher.class);
    private long TEN_SECONDS = 10 * 1000;

    private boolean broadcast = true;

    protected BufferedReader in = null;

    /**
     * Starts true so that the first pass of run opens sockets; it is set again by a failed send or
     * by invalidateSockets.
     */
    boolean invalidSockets = true;
    private final ServerConfig config;

    private ServerInfoMulticastPublisher(ServerConfig config) throws IOException
    {
        super("TKD_MulticastAdressRefereeServerThread");
        this.config = config;
        broadcast = true;
    }

    /**
     * Resolves the host name back to its addresses and returns the first one as text, so the order
     * from getAllByName decides which address is used when the host has several.
     */
    protected String getLocalAddress() throws UnknownHostException
    {
        InetAddress addr = InetAddress.getLocalHost();

        // Resolve the local host name and take its first address
        InetAddress inetAddress = InetAddress.getAllByName(addr.getHostName())[0];
        return inetAddress.getHostAddress();
    }

    public void invalidateSockets()
    {
        this.invalidSockets = true;
    }

    // Message format: base64(name)|port|base64(uuid)|major|minor|security|
    private byte[] createMessage()
    {
        // A null server name is replaced with a readable placeholder, so the first field is still
        // filled.
        String s = config.getServerName() == null ? "Unknown Server Name. Please setup a server name." : config.getServerName();
        return new StringBuilder(Base64.encodeBytes(s.getBytes()))
            .append("|")
            .append(ServerConfig.TCP_PORT)
            .append("|")
            .append(Base64.encodeBytes(config.getServerUniqueId().getBytes()))
            .append("|")
            .append(Version.major)
            .append("|")
            .append(Version.minor)
            .append("|")
            .append(SecurityType.OPEN.name())
            .append("|")
        .toString().getBytes();
    }

    @Override
    public void run()
    {
        List<DatagramSocket> sockets = null;

        while (broadcast)
        {
            // The message is rebuilt on every pass, so a changed server name or id goes out in the
            // next broadcast without restarting the thread.
            byte[] buf = createMessage();
            
            if (invalidSockets)
            {
                // The old sockets are closed first because binding the same port and addresses
                // again would fail while they are still open; a close failure is logged and the
                // rebuild carries on.
                if (sockets != null)
                {
                    for (DatagramSocket s : sockets)
                    {
                        try
                        {
                            s.close();
                        }
                        catch (Throwable e)
                        {
                            logger.error("Fail to close socket." + s.getLocalAddress() + ":" + s.getLocalPort());
                        }
                    }
                }
                sockets = getSockets();
                if (logger.isDebugEnabled())
                {
                    for (DatagramSocket s : sockets)
                    {
                        final String serverUniqueId = config.getServerUniqueId();
                        final String info = "Start Broadcast server name:" + config.getServerName() + ", IP Address: '" + s.getLocalSocketAddress() + "';"
                                + s.getLocalAddress() + "UUID:'" + serverUniqueId + "'";
                        logger.debug(info);
                    }
                }
                invalidSockets = false;
            }
            // If getSockets returned an empty list, this pass sends nothing and invalidSockets
            // stays false, so no rebuild is tried until invalidateSockets is called.
            for (DatagramSocket s : sockets)
            {
                try
                {
                    InetAddress group = InetAddress.getByName(INFO_PUBLISHER_GROUP_ADDRESS);
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, group, MULTICAST_PORT);
                    try
                    {
                        s.send(packet);
                        s.setBroadcast(true);
                    }
                    catch (SocketException e)
                    {
                        // A failure on any one socket marks the whole set for rebuilding on the
                        // next pass, and the remaining sockets still send in this pass.
                        invalidSockets = true;
                    }
                }
                catch (IOException e)
                {
                    invalidSockets = true;
                }
            }
            try
            {
                // Math.random() lies in [0,1), so the wait runs from 0 to just under 10,000 ms;
                // for example, 0.42 gives 4,200 ms. An interrupt ends the sleep early, and the
                // loop then checks broadcast again.
                sleep((long)(Math.random() * TEN_SECONDS));
            }
            catch (InterruptedException e)
            {
            }
        }
        // Reached only once broadcast is false; sockets is still null if the loop body never ran.
        if (sockets != null)
        {
            for (DatagramSocket s : sockets)
            {
                s.close();
            }
        }
    }

    /**
     * interrupt wakes run from its sleep, so the cleared flag is seen without waiting out the rest
     * of the delay.
     */
    public void stopBroadcast()
    {
        try
        {
            broadcast = false;
            interrupt();
        }
        catch (Exception e)
        {
            logger.error("Fails to stop the Server Info Broadcast service");
        }
    }

    /**
     * Binds one socket to DATAGRAM_PORT for each IPv4 address that is not loopback, skipping IPv6
     * and loopback addresses. Any exception, including a failed bind, stops the scan and returns
     * the sockets opened so far, and run then uses those.
     */
    public List<DatagramSocket> getSockets()
    {
        List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
        try
        {
            ArrayList<NetworkInterface> allInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : allInterfaces)
            {
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    InetAddress nextAddress = addresses.nextElement();
                    if ((nextAddress instanceof Inet4Address) && (!nextAddress.isLoopbackAddress()))
                    {
                        DatagramSocket s = new DatagramSocket(DATAGRAM_PORT, nextAddress);
                        sockets.add(s);
                    }
                }
            }
            return sockets;
        }
        catch(Exception e)
        {
            logger.error("Broadcast srv info error.", e);
        }
        return sockets;
    }

    /**
     * Starts a publisher with a fixed test name directly, not through instance, so it is never
     * stored in INSTANCE.
     */
    public static void main(String[] args)
    {
        ServerConfig config = new ServerConfig();
        config.setServerName("Test Server Name");
        try
        {
            ServerInfoMulticastPublisher srv = new ServerInfoMulticastPublisher(config);
            srv.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current publisher while its thread is alive, and a config passed in during that
     * time is ignored. Otherwise it builds and starts a new publisher with the given config.
     */
    public static ServerInfoMulticastPublisher instance(ServerConfig config) throws IOException
    {
        if (INSTANCE == null || !INSTANCE.isAlive())
        {
            INSTANCE = new ServerInfoMulticastPublisher(config);
            INSTANCE.start();
        }
        return INSTANCE;
    }
}
