/*
 * Checks the multicast publishers by running their main methods and watching the captured output
 * and the live threads. threadRunning scans every thread by name, which is how the tests see that
 * a publisher keeps running after its main returns.
 */
package org.welrivel.score.server.session.tcp.broadcast;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The publishers' own mains, and server discovery with ServerInfoClient. Runs inside
 * ./in-netns, whose veth link carries the multicast.
 */
public class PublishersTest {

	private static boolean threadRunning(String name) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(name) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void serverInfoClientFindsTheAnnouncedServer() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// The client's main runs on a daemon thread, so the test never waits for it. Its failure
		// is rethrown only on that thread.
		Thread client = new Thread(() -> {
			try {
				ServerInfoClient.main(new String[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		client.setDaemon(true);
		client.start();
		// Half a second for the client to start listening before the publisher begins announcing.
		Thread.sleep(500);

		ServerInfoMulticastPublisher.main(new String[0]);
		// Polls the captured output for up to 15 s for the client's report.
		long end = System.currentTimeMillis() + 15000;
		while (!out.toString().contains("The client found") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		String found = out.toString();
		assertTrue(found, found.contains("The client found server name: 'Test Server Name' SERVER IP ADDERS IS:'/10.201.0.1'"
				+ " and TCP PORT: '12345', serverUUID:"));
		assertTrue(found, found.contains("majorVersion:3', minorVersion:2"));
		assertTrue(threadRunning("TKD_MulticastAdressRefereeServerThread"));
	}

	@Test
	public void gameInfoPublisherKeepsRunningOnItsOwn() throws Exception {
		GameInfoBroadcastPublisher.main(new String[0]);
		Thread.sleep(500);
		assertTrue(threadRunning("ServerScoreBroadcastPublisherThread"));
	}
}
