/*
 * Joins the multicast group on the test interface before the app starts, so no packet sent at
 * start-up is missed. It then starts a round with a left score tap and adds a point with the plus
 * button. For up to 10 s it decodes each received packet from Base64 and returns on the first
 * matching score line; a zero-score line with 120 in the round-length field fails the test.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welrivel.tkd.server.R;

/**
 * The game info broadcast of the running app, heard on the group over ./in-netns's veth link.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoBroadcastTest {

	@Rule
	public AppRule app = new AppRule();

	@Test
	public void aScoreChangeGoesOutAsAScoreLine() throws Exception {
		try (MulticastSocket listener = new MulticastSocket(5326)) {
			listener.joinGroup(new InetSocketAddress(InetAddress.getByName("231.15.14.12"), 5326),
					NetworkInterface.getByName("v0"));
			// With a 200 ms timeout, receive returns often enough for the loop to keep idling the
			// app's main looper.
			listener.setSoTimeout(200);
			app.start();
			app.click(R.id.scorePlayerLeft);
			app.click(R.id.left_score_plus);

			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				app.idle();
				DatagramPacket packet = new DatagramPacket(new byte[512], 512);
				try {
					listener.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				String line = new String(Base64.getDecoder().decode(new String(packet.getData(), 0, packet.getLength()))).trim();
				// the new game's SCORE lines carry the round length in milliseconds
				assertFalse(line, line.matches("6\\|\\d\\|0\\|0\\|0\\|120\\|.*"));
				// SCORE (6) for player 2, the red one on the left: 1 point in round 1 of 3, on info channel 1
				if (line.startsWith("6|2|1|0|0|") && line.endsWith("|1|3|1|")) {
					return;
				}
			}
			fail("no SCORE line for the left player's point");
		}
	}
}
