/*
 * Acts as a referee's phone by sending pipe-separated text commands through Tcp.ask to the app the
 * rule starts, then checks the answers and what the panel shows. Referees can register only while
 * the referee screen is open. After that they log in to get a session string, which PING and
 * UPDATE must carry. A point needs marks from enough distinct referees within the matching period.
 * playWithTwoReferees shortens that period to 300, so the sleeps in the tests fall inside it or
 * outside it.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Base64;

import android.os.Looper;
import android.preference.PreferenceGroup;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welrivel.score.server.Tcp;
import org.welrivel.score.server.android.preferences.referees.RefereesPreferenceActivity;
import org.welrivel.score.server.persistence.ScoringServicePersistenceService;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.tkd.server.R;

/**
 * Referees' phones over TCP against the running app; a plain socket plays the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RefereeTcpTest {

	@Rule
	public AppRule app = new AppRule();

	private static String register(String refereeId, String name, String type, String device) throws Exception {
		// The name is sent as Base64 of its bytes in the platform charset; the two fields after it
		// are 1 and 0 in every registration here.
		return Tcp.ask("REGISTER|0|" + refereeId + "|" + Base64.getEncoder().encodeToString(name.getBytes()) + "|1|0|"
				+ type + "|" + device);
	}

	private static String login(String refereeId, String device) throws Exception {
		String answer = Tcp.ask("LOGIN|" + refereeId + "|" + device);
		// Any other answer fails the test, with the answer as the message; what follows the prefix
		// is the session, which loginAndItsRefusals checks is 36 hex digits and dashes.
		assertTrue(answer, answer.startsWith("AUTHENTICATED_USER|"));
		return answer.substring("AUTHENTICATED_USER|".length());
	}

	private static String update(int player, String refereeId, String event, String session) throws Exception {
		return Tcp.ask("UPDATE|" + player + "|" + refereeId + "|" + event + "|" + session);
	}

	/** Registers the referees on the referee screen, then goes back to the panel. */
	private void registerReferees(String... ids) throws Exception {
		// Opening this screen puts the server in registration mode; registrations made outside it
		// are refused, as registerOnlyWhileTheRefereeScreenIsOpen shows.
		app.openScreen(R.id.refereeModeButton, RefereesPreferenceActivity.class);
		for (String id : ids) {
			// The device is built from the id, so login can later send the matching dev- name.
			assertTrue(register(id, id, "FULL", "dev-" + id).startsWith("1|NEW_USER_CREATED|"));
		}
		app.back();
	}

	/** A game in play with two logged-in referees; a short synchronisation time. */
	private String[] playWithTwoReferees() throws Exception {
		app.start();
		// The 300 matching period is set against the 500 and 1000 sleeps in
		// aPointNeedsTheMinimumOfDistinctRefereesInsideThePeriod.
		app.server().getServerConfig().setMaxScoreEventsMatchingPeriod(300);
		registerReferees("r1", "r2");
		// sessions[0] belongs to r1 and sessions[1] to r2, and the tests rely on that order.
		String[] sessions = { login("r1", "dev-r1"), login("r2", "dev-r2") };
		app.click(R.id.scorePlayerLeft);
		return sessions;
	}

	@Test
	public void registerOnlyWhileTheRefereeScreenIsOpen() throws Exception {
		app.start();
		// Before the screen opens, the server refuses registration.
		assertEquals("1|SERVER_NOT_IN_REGISTRATION_MODE", register("r1", "Ana", "FULL", "d1"));

		RefereesPreferenceActivity screen = app.openScreen(R.id.refereeModeButton, RefereesPreferenceActivity.class);
		String answer = register("r1", "Ana", "FULL", "d1");
		Referee ana = Referees.instance().getReferee("r1");
		// The answer carries the secret token stored for the referee, and the first referee gets
		// index 0.
		assertEquals("1|NEW_USER_CREATED|" + ana.getSecretToken() + "|true", answer);
		assertEquals("Ana", ana.getName());
		assertEquals(0, ana.getIndex());
		// The minimum number of referees to score follows the count registered: 1 now, and 2 after
		// Bo.
		assertEquals(1, app.server().getServerConfig().getMinRefereesToScore());
		assertEquals("Ana", ScoringServicePersistenceService.instance().readReferees().getReferee("r1").getName());
		// The screen's list is updated through the looper, so idle runs before the list is read.
		app.idle();
		PreferenceGroup list = (PreferenceGroup) screen.findPreference("score_servers");
		assertEquals(1, list.getPreferenceCount());
		assertEquals("Ana", list.getPreference(0).getTitle().toString());

		register("r2", "Bo", "FULL", "d2");
		assertEquals(1, Referees.instance().getReferee("r2").getIndex());
		assertEquals(2, app.server().getServerConfig().getMinRefereesToScore());
	}

	@Test
	public void registrationRefusals() throws Exception {
		app.start();
		app.openScreen(R.id.refereeModeButton, RefereesPreferenceActivity.class);
		register("r1", "Ana", "FULL", "d1");
		register("r2", "Bo", "FULL", "d2");
		// Three refusals, each with its own answer: the same id from a new device, a LITE client
		// once two FULL referees are registered (the answer names the 2), and a referee disabled
		// after registering.
		assertEquals("1|MOBILE_CLIENT_LICENSE_ALREADY_IN_USE", register("r1", "Ana", "FULL", "other-device"));
		assertEquals("1|LICENSED_CLIENTS_REGISTRED|2", register("LITE", "Lite", "LITE", "d3"));
		Referees.instance().getReferee("r2").setEnabled(false);
		assertEquals("1|EXISTING_DISABLED_USER|false", register("r2", "Bo", "FULL", "d2"));

		// the lowest free index is reused, and a name that is not Base64 is kept as sent
		Referees.instance().deleteReferee("r1");
		Tcp.ask("REGISTER|0|r3|Cy!|1|0|FULL|d3");
		// r1 held index 0 and r2 index 1, so deleting r1 frees 0 for r3 instead of giving r3 index
		// 2.
		assertEquals(0, Referees.instance().getReferee("r3").getIndex());
		assertEquals("Cy!", Referees.instance().getReferee("r3").getName());
	}

	@Test
	public void loginAndItsRefusals() throws Exception {
		app.start();
		registerReferees("r1", "r2");
		assertTrue(login("r1", "dev-r1").matches("[0-9a-f-]{36}"));
		// Unlike the other refusals, the answer for an unknown referee has no leading 1|.
		assertEquals("USER_NOT_FOUND|false", Tcp.ask("LOGIN|nobody|dev"));
		assertEquals("1|MOBILE_CLIENT_LICENSE_ALREADY_IN_USE|false", Tcp.ask("LOGIN|r1|other-device"));
		Referees.instance().getReferee("r2").setEnabled(false);
		assertEquals("1|EXISTING_DISABLED_USER|false", Tcp.ask("LOGIN|r2|dev-r2"));
	}

	@Test
	public void pingAnswersOnlyALoggedInSession() throws Exception {
		app.start();
		registerReferees("r1");
		String session = login("r1", "dev-r1");
		// A live session gets 0 and any other string gets 4; 4 is also the UPDATE answer when a
		// referee sends another referee's session.
		assertEquals("0", Tcp.ask("PING|" + session));
		assertEquals("4", Tcp.ask("PING|not-" + session));
	}

	@Test
	public void matchedScoreShowsOnThePanelAndTheIndicator() throws Exception {
		String[] sessions = playWithTwoReferees();
		// EVENT_TYPE_2 for player 1 is accepted with 0 but scores nothing yet; only r1's
		// indicator, feedback1, gets a background.
		assertEquals("0", update(1, "r1", "EVENT_TYPE_2", sessions[0]));
		// the indicator slides in with the referee's mark on its background, then hides again
		app.waitFor("r1's indicator", 2000, () -> app.activity.findViewById(R.id.feedback1).getBackground() != null);
		assertNull(app.activity.findViewById(R.id.feedback2).getBackground());
		// r2's matching mark inside the period gives player 1 three points for EVENT_TYPE_2 and
		// shows r2's indicator, feedback2.
		assertEquals("0", update(1, "r2", "EVENT_TYPE_2", sessions[1]));
		// player 1 is blue, on the right
		app.waitFor("the point", 5000, () -> app.text(R.id.scorePlayerRight).equals("3"));
		assertNotNull(app.activity.findViewById(R.id.feedback2).getBackground());
	}

	@Test
	public void quickMarksOfTwoRefereesBothShowThenHide() throws Exception {
		String[] sessions = playWithTwoReferees();
		update(1, "r1", "EVENT_TYPE_1", sessions[0]);
		update(2, "r2", "EVENT_TYPE_1", sessions[1]);
		// The sleep gives the server time to handle both messages, still within the 300 period,
		// before idle runs the looper.
		Thread.sleep(300);
		app.idle();
		View first = app.activity.findViewById(R.id.feedback1);
		View second = app.activity.findViewById(R.id.feedback2);
		assertNotNull(first.getBackground());
		assertNotNull(second.getBackground());
		// 500 ms more of looper time hides both indicators again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.INVISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, second.getVisibility());
	}

	@Test
	public void updateRefusals() throws Exception {
		String[] sessions = playWithTwoReferees();
		// r1 sending r2's session gets 4, and disabled r2 gets 7 even with its own session.
		assertEquals("4", update(1, "r1", "EVENT_TYPE_1", sessions[1]));
		Referees.instance().getReferee("r2").setEnabled(false);
		assertEquals("7", update(1, "r2", "EVENT_TYPE_1", sessions[1]));

		// A second left score click pauses the game (isBrake), and a mark sent during the pause
		// gets 1.
		app.click(R.id.scorePlayerLeft);
		assertTrue(app.server().isBrake());
		assertEquals("1", update(1, "r1", "EVENT_TYPE_1", sessions[0]));
	}

	@Test
	public void aPointNeedsTheMinimumOfDistinctRefereesInsideThePeriod() throws Exception {
		String[] sessions = playWithTwoReferees();
		ScoreServerImpl server = app.server();
		// Two marks from r1 alone don't score, because two distinct referees are needed once two
		// are registered.
		update(2, "r1", "EVENT_TYPE_1", sessions[0]);
		update(2, "r1", "EVENT_TYPE_1", sessions[0]);
		Thread.sleep(1000);
		assertEquals(0, server.getGameData().getScoreForPlayer(2));

		// r1 and r2 marking back to back gives player 2 one point for EVENT_TYPE_1.
		update(2, "r1", "EVENT_TYPE_1", sessions[0]);
		update(2, "r2", "EVENT_TYPE_1", sessions[1]);
		// Each 1000 sleep waits well past the 300 period before the score is read.
		Thread.sleep(1000);
		assertEquals(1, server.getGameData().getScoreForPlayer(2));

		// too far apart
		update(2, "r1", "EVENT_TYPE_1", sessions[0]);
		// 500 is more than the 300 period, so the two marks don't match and the score stays at 1.
		Thread.sleep(500);
		update(2, "r2", "EVENT_TYPE_1", sessions[1]);
		Thread.sleep(1000);
		assertEquals(1, server.getGameData().getScoreForPlayer(2));
	}
}
