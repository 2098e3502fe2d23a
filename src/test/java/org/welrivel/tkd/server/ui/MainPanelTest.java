/*
 * Drives the running app through its views with AppRule, then checks texts, game status, sounds,
 * vibration, colours, sensor listeners and a TCP answer. startRound taps the left score to move
 * the game from ready to started. boxes counts the warning or deduction boxes in one penalty
 * panel. AppRule restores the shared configuration after each test, and the deduction test also
 * puts its algorithm back itself.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.Tcp;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.tkd.server.OnEndGameClickListener;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.penalty.ui.PlayerPenaltiesViewPanel;

/**
 * The main panel, clicked through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {

	@Rule
	public AppRule app = new AppRule();

	private void startRound() {
		app.click(R.id.scorePlayerLeft);
		// Asserting here makes any test that calls startRound fail at once if the tap did not
		// start play.
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
	}

	private ViewGroup boxes(int penaltyPanelId, boolean warnings) {
		PlayerPenaltiesViewPanel panel = (PlayerPenaltiesViewPanel) app.activity.findViewById(penaltyPanelId);
		ViewGroup row = warnings ? panel.getPlayerWarningsPanel() : panel.getPlayerDeductionsPanel();
		// Index 1 of the row is the container whose children are the boxes shown.
		return (ViewGroup) row.getChildAt(1);
	}

	@Test
	public void startShowsTheReadyPanel() throws Exception {
		app.start();
		assertEquals("Court 1", app.text(R.id.court));
		assertEquals("0", app.text(R.id.scorePlayerLeft));
		assertEquals("0", app.text(R.id.scorePlayerRight));
		assertEquals("02:00", app.text(R.id.textTime));
		assertEquals("1(3)", app.text(R.id.round_info_text));
		assertEquals(ServerStatus.READY, ServerStatus.getStatus());
		// PING with an unknown session is answered with 4, the same answer the console mock
		// listener gives.
		assertEquals("4", Tcp.ask("PING|no-session"));
	}

	@Test
	public void aStoredMinimumOfNoRefereesBecomesTwoAndLeavesTheRoundLength() {
		app.start();
		// Set on the live configuration, so the restarted app reads back 0 and must turn it into
		// 2.
		app.server().getServerConfig().setMinRefereesToScore(0);
		app.restart();
		assertEquals(2, app.server().getServerConfig().getMinRefereesToScore());
		assertEquals("02:00", app.text(R.id.textTime));
	}

	@Test
	public void closingThePanelStopsItsViewsOrientationListeners() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer so the views can register their orientation listeners, which the
		// test then expects to be gone.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		app.start();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		app.controller.pause().stop().destroy();
		// Cleared so AppRule.after does not destroy the activity a second time.
		app.controller = null;
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void tappingAScoreStartsPausesAndResumesTheRound() {
		app.start();
		startRound();
		// The clock starts at 02:00, so 01:59 shows it has run for about a second; waitFor allows
		// up to 3 s.
		app.waitFor("the clock to run", 3000, () -> app.text(R.id.textTime).equals("01:59"));

		app.click(R.id.scorePlayerRight);
		assertEquals(ServerStatus.TIMEOUT, ServerStatus.getStatus());
		app.idle();
		assertEquals("Time out", app.text(R.id.pauseText));
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.fullscreen_pause_info).getVisibility());

		app.click(R.id.scorePlayerLeft);
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
		app.idle();
		assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.fullscreen_pause_info).getVisibility());
	}

	@Test
	public void roundEndGivesABreakThenTheNextRoundThenTheEndThenANewGame() {
		app.start();
		ServerConfig config = app.server().getServerConfig();
		config.setTotalRounds(2);
		config.setRoundLenghtSeconds(1);
		config.setSuddenDeathEnabled(false);
		// new_game comes after the changes, so the new game has two one-second rounds.
		app.click(R.id.new_game);
		startRound();
		// The one-second round runs out in real time and the break follows; 5 s leaves room for
		// that.
		app.waitFor("the break", 5000, () -> app.text(R.id.pauseText).equals("Break"));
		assertEquals(ServerStatus.BRAKE, ServerStatus.getStatus());

		// A tap during the break starts round 2, and the plus then scores one point in it.
		app.click(R.id.scorePlayerLeft);
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
		app.click(R.id.left_score_plus);
		app.waitFor("the end", 5000, () -> app.text(R.id.pauseText).equals("End"));
		// 2(2) means the last of two rounds.
		assertEquals("2(2)", app.text(R.id.round_info_text));

		// A tap after the end starts a new game: the status is ready again and the scores are
		// reset.
		app.click(R.id.scorePlayerLeft);
		assertEquals(ServerStatus.READY, ServerStatus.getStatus());
		assertEquals("0", app.text(R.id.scorePlayerLeft));
	}

	@Test
	public void endingTheGameInARoundEndsIt() {
		app.start();
		startRound();
		// The listener is called directly with a null view, so it must not use its argument.
		new OnEndGameClickListener(app.server()).onClick(null);
		app.waitFor("the end", 3000, () -> app.text(R.id.pauseText).equals("End"));
		app.waitFor("the horn", 2000, () -> app.played(R.raw.boathorn));
	}

	@Test
	public void scoreButtonsChangeTheScoreOnlyInPlay() {
		app.start();
		app.click(R.id.left_score_plus);
		assertEquals("0", app.text(R.id.scorePlayerLeft));
		assertEquals(app.activity.getString(R.string.game_not_stated_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		startRound();
		app.click(R.id.left_score_plus);
		app.click(R.id.left_score_plus);
		app.click(R.id.right_score_plus);
		app.click(R.id.left_score_minus);
		// Two pluses and one minus on the left and one plus on the right give 2 − 1 = 1 and 1.
		assertEquals("1", app.text(R.id.scorePlayerLeft));
		assertEquals("1", app.text(R.id.scorePlayerRight));
	}

	@Test
	public void warningsAndDeductionsFillThePanelsAndMoveTheScores() {
		app.start();
		startRound();
		app.click(R.id.left_warning_plus);
		// The first warning gives the opponent nothing; the second gives one point, shown as two
		// boxes, the first of which reads 2.
		assertEquals("0", app.text(R.id.scorePlayerRight));
		app.click(R.id.left_warning_plus);
		assertEquals("1", app.text(R.id.scorePlayerRight));
		ViewGroup warnings = boxes(R.id.fullscreen_left_penalty_content, true);
		assertEquals(2, warnings.getChildCount());
		assertEquals("2", ((TextView) warnings.getChildAt(0)).getText().toString());

		// the default deduction gives the opponent a point
		app.click(R.id.left_deduction_plus);
		assertEquals("2", app.text(R.id.scorePlayerRight));
		// One deduction fills two boxes.
		assertEquals(2, boxes(R.id.fullscreen_left_penalty_content, false).getChildCount());
		app.click(R.id.left_deduction_minus);
		// The minus takes back both the point and the boxes: the right score goes from 2 to 1 and
		// no boxes remain.
		assertEquals("1", app.text(R.id.scorePlayerRight));
		assertEquals(0, boxes(R.id.fullscreen_left_penalty_content, false).getChildCount());

		ServerConfig config = app.server().getServerConfig();
		// With TAKE_POINT_OUT_FROM_PLAYER, the right player's deduction takes the right score from
		// 1 to 0 instead of raising the left score, which stays 0.
		config.setDeductionPointFuntion(GameData.DeductionPointAlgorithm.TAKE_POINT_OUT_FROM_PLAYER);
		try {
			app.click(R.id.right_deduction_plus);
			assertEquals("0", app.text(R.id.scorePlayerRight));
			assertEquals("0", app.text(R.id.scorePlayerLeft));
		} finally {
			// Put back even when an assertion fails, because the config object outlives the
			// clicks.
			config.setDeductionPointFuntion(GameData.DeductionPointAlgorithm.ADD_POINT_TO_THE_OTHER_PLAYER);
		}
	}

	@Test
	public void newGameResetsScoresPenaltiesAndTimer() {
		app.start();
		startRound();
		app.click(R.id.left_score_plus);
		app.click(R.id.right_warning_plus);
		app.click(R.id.right_deduction_plus);
		// Waits until the clock has moved, so the reset to 02:00 is a real change.
		app.waitFor("the clock to run", 3000, () -> !app.text(R.id.textTime).equals("02:00"));

		app.click(R.id.new_game);
		assertEquals(ServerStatus.READY, ServerStatus.getStatus());
		assertEquals("0", app.text(R.id.scorePlayerLeft));
		assertEquals("0", app.text(R.id.scorePlayerRight));
		assertEquals("02:00", app.text(R.id.textTime));
		assertEquals(0, boxes(R.id.fullscreen_right_penalty_content, true).getChildCount());
		assertEquals(0, boxes(R.id.fullscreen_right_penalty_content, false).getChildCount());
		// Checks the server's warning counters for both players, not only the emptied boxes.
		assertEquals(0, app.server().getWarning(1) + app.server().getWarning(2));
	}

	@Test
	public void timeoutSoundPlaysUnlessSwitchedOff() {
		app.start();
		startRound();
		// A tap during a running round calls a time-out, which plays the timeout sound.
		app.click(R.id.scorePlayerLeft);
		assertTrue(app.played(R.raw.timeout));

		app.sounds.clear();
		// commit writes at once, so the next tap already sees the sound switched off.
		app.preferences().edit().putBoolean("ENABLE_BREAK_SOUND_PREF_KEY", false).commit();
		app.click(R.id.scorePlayerLeft);
		// Two taps resume and then pause again, so a new time-out happens with the preference off.
		app.click(R.id.scorePlayerLeft);
		assertEquals(ServerStatus.TIMEOUT, ServerStatus.getStatus());
		assertFalse(app.played(R.raw.timeout));
	}

	private Vibrator vibrator() {
		return (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void clickVibrates() {
		app.start();
		app.click(R.id.new_game);
		assertTrue(shadowOf(vibrator()).isVibrating());
		assertEquals(80, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void clickDoesNotVibrateWhenSwitchedOff() {
		// Set before start, so the app reads the off value from the beginning.
		app.preferences().edit().putBoolean("ENABLE_ON_CLICK_VIBRATION_KEY", false).commit();
		app.start();
		app.click(R.id.new_game);
		assertFalse(shadowOf(vibrator()).isVibrating());
	}

	private int color(int id) {
		// Works only for a plain colour background; any other drawable throws ClassCastException.
		return ((ColorDrawable) app.activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void sidesAndOrientationFollowTheSettings() {
		app.start();
		ScoreServerImpl server = app.server();
		assertEquals(Color.RED, color(R.id.fullscreen_left_content));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
		startRound();
		app.click(R.id.left_score_plus);
		// With the default layout the left side is red, and the left plus scores for player 2.
		assertEquals(1, server.getGameData().getScoreForPlayer(2));

		app.preferences().edit().putBoolean("RED_PLAYER_ON_LEFT_PREF_KEY", false)
				.putBoolean("FORCE_LANDSCAPE_ORIENTATION_PREF_KEY", false).commit();
		// idle runs any posted work before the colours and orientation are read.
		app.idle();
		assertEquals(Color.BLUE, color(R.id.fullscreen_left_content));
		assertEquals(Color.RED, color(R.id.fullscreen_right_content));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.activity.getRequestedOrientation());
		app.click(R.id.left_score_plus);
		// After the swap, the same left button scores for player 1.
		assertEquals(1, server.getGameData().getScoreForPlayer(1));
	}
}
