/*
 * Tests the console entry points by capturing standard output. The class starts the mock score
 * listener once; the tests poll the captured text for its messages and talk to it over TCP through
 * Tcp.ask; the listener is stopped after the class. One test also sends a configuration and a
 * referee round-trip through the shared persistence service.
 */
package org.welrivel.score.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.persistence.ScoringServicePersistenceService;
import org.welrivel.score.server.session.RoundTimer;
import org.welrivel.score.server.session.tcp.server.NioServer;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.score.server.setup.referees.device.ClientType;
import org.welrivel.score.server.setup.referees.device.ClientVersion;
import org.welrivel.score.server.test.MockScoreListener;

/**
 * The console programs and what they stand on: the TCP listener and the plain-Java
 * persistence.
 */
public class ConsoleProgramsTest {

	/**
	 * Shared by all tests and never reset, so a check can match text printed by an earlier test.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startMockScoreListener() {
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(out, true));
		MockScoreListener.main(new String[0]);
	}

	@AfterClass
	public static void stopServer() {
		NioServer.stop();
	}

	/**
	 * Polls every 100 ms until the text appears or the time runs out, then checks once more. With
	 * 0 ms this is a single check, so the text must already be there.
	 */
	private static boolean printed(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!out.toString().contains(text) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return out.toString().contains(text);
	}

	@Test
	public void mockScoreListenerIsReadyAndAnswersPing() throws Exception {
		assertTrue(printed("Server ready.", 0));
		assertEquals("4", Tcp.ask("PING|no-such-session"));
	}

	@Test
	public void unknownAndBrokenLinesAnswerError() throws Exception {
		assertEquals("-1", Tcp.ask("HELLO|1|2"));
		assertEquals("-1", Tcp.ask("PING"));
		assertEquals("-1", Tcp.ask("UPDATE|1"));
	}

	@Test
	public void roundTimerEndsItsRoundWithTheHorn() throws Exception {
		RoundTimer.main(new String[0]);
		assertTrue(printed("Round time test stated.", 0));
		assertTrue(printed("Sound: game event horn", 12000));
	}

	@Test
	public void plainJavaPersistenceReadsBackWhatItSaved() {
		ServerConfig config = new ServerConfig();
		// nanoTime makes the name unique, so reading back cannot match a file left by an earlier
		// run.
		config.setServerName("Court " + System.nanoTime());
		ScoringServicePersistenceService persistence = ScoringServicePersistenceService.instance();
		assertTrue(persistence.saveServerConfiguration(config));
		assertEquals(config.getServerName(), persistence.readServerConfiguration().getServerName());

		// A unique id, for the same reason, so the lookup finds only this run's referee.
		String id = "ref-" + System.nanoTime();
		Referees.instance().createReferee(id, "Ana", "device-1", new ClientVersion(1, 0, ClientType.FULL));
		assertEquals("Ana", persistence.readReferees().getReferee(id).getName());
	}
}
