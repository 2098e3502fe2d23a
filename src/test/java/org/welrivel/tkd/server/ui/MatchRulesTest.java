/*
 * Plays whole matches through the panel's buttons and checks how each rule ends the game and whom
 * it names winner. Every test goes through play, which applies the test's rule changes to the
 * server config before the new game is created and then starts its first round. The sudden death
 * tests add a step that lets a one-second round run out tied and then starts the extra round.
 * winner() gives 1 for player 1 (blue, right), 2 for player 2 (red, left) and -1 when nobody wins.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.WinnerProcessor;

/**
 * How a match ends and who wins. The red player, player 2, is on the left.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	@Rule
	public AppRule app = new AppRule();

	/** Starts the app, lets the test set the rules, and starts a new game's first round with them. */
	private ServerConfig play(java.util.function.Consumer<ServerConfig> rules) {
		app.start();
		ServerConfig config = app.server().getServerConfig();
		rules.accept(config);
		// The rules are changed before new_game is clicked, so the game that click creates is the
		// one that runs with them; the left score click after it starts the round, and the STARTED
		// check catches a click that did not.
		app.click(R.id.new_game);
		app.click(R.id.scorePlayerLeft);
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
		return config;
	}

	private void waitForEnd() {
		// The status flag and the pause label must both say the game is over before the test goes
		// on, so the asserts that follow see the panel in its end state; the wait gives up at
		// 5000.
		app.waitFor("the end of the game", 5000, () -> ServerStatus.isEnded() && app.text(R.id.pauseText).equals("End"));
	}

	private int winner() {
		return app.server().getGameData().getWinner();
	}

	@Test
	public void pointGapEndsTheGameAndTheWinnerBlinks() throws Exception {
		// With a gap of 3, three points to the left player (player 2) make a 3-0 lead, which ends
		// the game with 2 as winner.
		play(config -> config.setGapPoints(3));
		app.clicks(R.id.left_score_plus, 3);
		waitForEnd();
		assertEquals(2, winner());
		assertEquals("End", app.text(R.id.textTime));
		app.waitFor("the horn", 2000, () -> app.played(R.raw.boathorn));
		// Once the horn has played, 600 ms of main-looper time lets the winner's score blink to W.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("W", app.text(R.id.scorePlayerLeft));

		// a reset while W shows puts the score back
		Field processor = TKDServerActivity.class.getDeclaredField("winnerProcessor");
		// winnerProcessor is a private field of the activity, so it is reached by reflection; the
		// reset only shows after idle runs the looper, and the score then reads 3 again.
		processor.setAccessible(true);
		((WinnerProcessor) processor.get(app.activity)).reset();
		app.idle();
		assertEquals("3", app.text(R.id.scorePlayerLeft));
	}

	@Test
	public void pointCeilingEndsTheGame() {
		// A ceiling of 2 ends the game as soon as player 1, on the right, reaches 2 points,
		// whatever the other score.
		play(config -> config.setCeilingPoints(2));
		app.clicks(R.id.right_score_plus, 2);
		waitForEnd();
		assertEquals(1, winner());
	}

	@Test
	public void penaltyLimitLosesForPlayerTwoAheadOnPoints() {
		play(config -> { });
		app.clicks(R.id.left_score_plus, 9);
		// Eight warnings to player 2 leave player 1 with 4 points, as the asserts show, so every
		// two warnings give the opponent one point; they also end the game, and player 2 loses
		// while still ahead 9 to 4.
		app.clicks(R.id.left_warning_plus, 8);
		waitForEnd();
		assertEquals(9, app.server().getGameData().getScore2());
		assertEquals(4, app.server().getGameData().getScore1());
		assertEquals(1, winner());
	}

	@Test
	public void penaltyLimitLosesForPlayerOneAheadOnPoints() {
		play(config -> { });
		app.clicks(R.id.right_score_plus, 9);
		// Four deductions against player 1 end the game the same way, and player 1 loses though
		// ahead on points.
		app.clicks(R.id.right_deduction_plus, 4);
		waitForEnd();
		assertEquals(2, winner());
	}

	/** Plays one round of a second to a tie and starts the sudden death round. */
	private void suddenDeathRound() {
		// A single one-second round with no points runs out at 0-0, which leads to the sudden
		// death pause.
		play(config -> {
			config.setTotalRounds(1);
			config.setRoundLenghtSeconds(1);
		});
		app.waitFor("the sudden death pause", 5000, () -> app.text(R.id.pauseText).equals("Sudden death"));
		assertTrue(ServerStatus.isSuddenDeatdPause());

		// The same left score click that starts a round leaves the pause and starts the sudden
		// death round.
		app.click(R.id.scorePlayerLeft);
		assertTrue(ServerStatus.isSuddenDeatdRound());
	}

	@Test
	public void tieAtTheEndGoesToSuddenDeathAndTheFirstPointWins() {
		suddenDeathRound();
		// Any point in sudden death ends the game; one point to player 1 makes 1 the winner.
		app.click(R.id.right_score_plus);
		waitForEnd();
		assertEquals(1, winner());
	}

	/** On equal scores the less warned player wins, and that player's score blinks W. */
	private void suddenDeathDecidedByWarning(int warningButton, int winner, int winnerScore) {
		suddenDeathRound();
		app.click(warningButton);
		waitForEnd();
		assertEquals(winner, winner());
		// The same 600 ms as in the point-gap test, so the blink has time to reach W.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("W", app.text(winnerScore));
	}

	@Test
	public void warningToPlayerTwoInSuddenDeathMakesPlayerOneWin() {
		suddenDeathDecidedByWarning(R.id.left_warning_plus, 1, R.id.scorePlayerRight);
	}

	@Test
	public void warningToPlayerOneInSuddenDeathMakesPlayerTwoWin() {
		suddenDeathDecidedByWarning(R.id.right_warning_plus, 2, R.id.scorePlayerLeft);
	}

	@Test
	public void tieWithoutSuddenDeathEndsTheGameSilentlyWhenTheHornIsOff() {
		// The preference is committed before play starts the app, so the end horn is already off
		// when the tie is reached.
		app.preferences().edit().putBoolean("ENABLE_END_GAME_SOUND_PREF_KEY", false).commit();
		play(config -> {
			config.setTotalRounds(1);
			config.setRoundLenghtSeconds(1);
			config.setSuddenDeathEnabled(false);
		});
		waitForEnd();
		// A 0-0 end with sudden death switched off names no winner, -1.
		assertEquals(-1, winner());
		assertFalse(app.played(R.raw.boathorn));
	}
}
