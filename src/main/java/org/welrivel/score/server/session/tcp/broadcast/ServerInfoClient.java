/*
 * Listens on the publisher's multicast group and port, joining the group on every network
 * interface that accepts it. It then receives 300 datagrams and prints the server name, sender
 * address, TCP port, unique id and version taken from each. Each packet is split on '|', and
 * fields 0 and 2 are Base64-decoded, following the layout that
 * ServerInfoMulticastPublisher.createMessage writes. After the loop it leaves every group it
 * joined and closes the socket.
 */
package org.welrivel.score.server.session.tcp.broadcast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * Simple Client that demonstre the Multicoast address UDP server.
 */
public class ServerInfoClient
{
    // Delimiters for String.split.
    private static final String delims = "[|]";
    
    public static void main(String args[]) throws IOException
    {
        startClient();
    }

    protected static void startClient() throws IOException, UnknownHostException
    {
        MulticastSocket socket = new MulticastSocket(ServerInfoMulticastPublisher.MULTICAST_PORT);
        InetAddress group = InetAddress.getByName(ServerInfoMulticastPublisher.INFO_PUBLISHER_GROUP_ADDRESS);
        SocketAddress socketAddr = new InetSocketAddress(group, ServerInfoMulticastPublisher.MULTICAST_PORT);
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        
        List<NetworkInterface> joinInterfaces = new ArrayList<NetworkInterface>();
        // An interface that cannot join only prints its error; just the interfaces that did join
        // are kept, so they can be left at the end.
        while(interfaces.hasMoreElements()){
            NetworkInterface itf = interfaces.nextElement();
            try {
                socket.joinGroup(socketAddr, itf);
                joinInterfaces.add(itf);
            }catch (Throwable e){
                System.err.println(e.getMessage());
            }
        }
        
        // The loop ends only after 300 packets, and receive has no timeout set, so the method
        // waits as long as packets take to arrive.
        for (int i=0; i < 300; i++)
        {
            // A message longer than 256 bytes is cut off by this fixed buffer.
            byte[] buf = new byte[256];              
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            InetAddress addrs = packet.getAddress();
            
            // The whole 256-byte buffer is decoded, not just the packet length; clean trims the
            // zero bytes left at its end, because trim drops every char at or below a space.
            String received = StringUtils.clean(new String(packet.getData()));
            // The regex [|] matches a literal pipe, so the tokens come out as name, port, uuid,
            // major and minor, with the security field at index 5.
            String[] tokens = received.split(delims);
            String serverUUID = new String(Base64.decodeBase64(tokens[2]));
            String majorVersion = tokens[3];
            String minorVer = tokens[4];
            String serverName = new String(Base64.decodeBase64(tokens[0]));
            String serverPort  = tokens[1];
            
            System.out.println(new StringBuilder("The client found server name: '")
                .append(serverName)
                .append("' SERVER IP ADDERS IS:'")
                .append(addrs)
                .append("' and TCP PORT: '")
                .append(serverPort)
                .append("', serverUUID:")
                .append(serverUUID)
                .append("', majorVersion:")
                .append(majorVersion)
                .append("', minorVersion:")
                .append(minorVer)
            .toString());

        }
        
        for (NetworkInterface itf : joinInterfaces){
            socket.leaveGroup(socketAddr, itf);
        }
        socket.close();
        System.out.println("Client END");
    }
}
