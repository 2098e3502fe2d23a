/*
 * Runs the scoring server's main screen. onCreate builds the server, wires the score, penalty,
 * setup and game-status buttons to it, and registers listeners that push scores, timers, pause
 * states and referee feedback back onto the views; onPostCreate then starts listening and begins a
 * game. Server pause events drive MenuHandler, which swaps the controls for a pause message.
 * Preferences set the orientation and which side shows the red player, and setup results come back
 * through onActivityResult, which resumes or restarts the game. onDestroy unregisters the
 * preference listener and stops the server.
 */
package org.welrivel.tkd.server.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.android.preferences.ServerPreferenceActivity;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.persistence.ScoringServerPersistenceServiceAndroidImpl;
import org.welrivel.score.server.session.RefereeCounters;
import org.welrivel.score.server.session.RefereeScoreCountersListener;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.data.GamePauseListener;
import org.welrivel.score.server.session.tcp.broadcast.ServerInfoMulticastPublisher;
import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.sound.ScoreSoundPlayerFactory;
import org.welrivel.score.server.sound.android.AndroidSoundPlayerImpl;
import org.welrivel.tkd.server.ACTIVITIES_RESULTS;
import org.welrivel.tkd.server.OnGameOptionsSetupClickListener;
import org.welrivel.tkd.server.OnRefereeSetupClickListener;
import org.welrivel.tkd.server.OnScoreUpdateClickListener;
import org.welrivel.tkd.server.OnServerSetupClickListener;
import org.welrivel.tkd.server.OnStartNewGameClickListener;
import org.welrivel.tkd.server.OnToogleGameStatusClickListener;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.WinnerProcessor;
import org.welrivel.tkd.server.penalty.ui.PlayerDeductionsPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerPenaltiesViewPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerWarningsPanel;
import org.welrivel.tkd.server.timers.ui.TimerRunnable;
import org.welrivel.tkd.server.ui.feedback.RefereeScorringFeedbackListener;
import org.welrivel.tkd.server.ui.score.ScoreListenerImpl;
import org.welrivel.ui.PauseMsgView;
import org.welrivel.ui.ScoreDigitsTextView;
import org.welrivel.ui.UpdateTextViewHelper;

public class TKDServerActivity extends Activity implements OnSharedPreferenceChangeListener {

	/**
	 * Built once in onCreate; every button listener and server listener registered there shares
	 * it.
	 */
	private ScoreServerImpl server;

	private MenuHandler menuHandler;

	private UpdateTextViewHelper pauseMessageHelper;

	private ScoreDigitsTextView scorePlayerLeft;
	private ScoreDigitsTextView scorePlayerRight;
	/**
	 * Game time goes to the main timer, pause time to the pause timer; both also write the same
	 * round info view.
	 */
	private TimerRunnable updateGameTime;
	private ServerAndroidVibrator vibrator;
	/**
	 * Index 0 is the left panel and 1 the right, the order getPanelIdForPlayerId returns.
	 */
	private PlayerDeductionsPanel[] deductionViews;
	private PlayerWarningsPanel[] warningViews;

	private TimerRunnable updatePauseTime;
	private TextView serverName;

	private WinnerProcessor winnerProcessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The vibrator reads preferences; SERVER_SETUP results call reload on it.
		vibrator = new ServerAndroidVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE), preferences);
		// Registered here until onDestroy, and checked again by setLayout at the end of onCreate.
		preferences.registerOnSharedPreferenceChangeListener(this);

		ScoringServerPersistenceServiceAndroidImpl.init(this);
		ScoreSoundPlayerFactory.init(new AndroidSoundPlayerImpl(this));
		
		setContentView(R.layout.main_panel);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		final View pauseInfoView = findViewById(R.id.fullscreen_pause_info);
		final View gameOptionsSetup = findViewById(R.id.game_options);
		final View startNewGame = findViewById(R.id.new_game);
		final View refereeSetupButton = findViewById(R.id.refereeModeButton);
		final View serverSetupButton = findViewById(R.id.server_pref_setup);
		final PauseMsgView pauseMsgView = (PauseMsgView) findViewById(R.id.pauseText);

		TextView roundTimer = (TextView) findViewById(R.id.textTime);
		serverName = (TextView) findViewById(R.id.court);
		// Read again in onPostResume, so a name changed in a setup screen shows on return.
		serverName.setText(ServerConfigManager.instance().getConfiguration().getServerName());
		
		pauseMessageHelper = new UpdateTextViewHelper(pauseMsgView, new Handler());
		
		server = new ScoreServerImpl();
		scorePlayerLeft = (ScoreDigitsTextView) findViewById(R.id.scorePlayerLeft);
		scorePlayerRight = (ScoreDigitsTextView) findViewById(R.id.scorePlayerRight);
		
		scorePlayerLeft.setOtherTextView(scorePlayerRight);
		scorePlayerRight.setOtherTextView(scorePlayerLeft);
		
		// Must run before the ScoreListenerImpl below, which takes updateGameTime built here. The
		// pause listener it adds reads menuHandler and winnerProcessor only when called, and both
		// are assigned further down, before onPostCreate starts the server.
		initServer(scorePlayerLeft, scorePlayerRight, roundTimer, server);
		
		winnerProcessor = new WinnerProcessor(server, scorePlayerLeft, scorePlayerRight,
				roundTimer, new Handler());

		// controlsView is passed both as the content view and as the controls view; MenuHider
		// keeps only the latter.
		menuHandler = new MenuHandler(new MenuHider(this, controlsView, controlsView, pauseInfoView,
				pauseMsgView));
		
		scorePlayerLeft.setOnClickListener(new OnToogleGameStatusClickListener(server, vibrator));
		scorePlayerRight.setOnClickListener(new OnToogleGameStatusClickListener(server, vibrator));
		
		startNewGame.setOnClickListener(new OnStartNewGameClickListener(server, vibrator));
		gameOptionsSetup.setOnClickListener(new OnGameOptionsSetupClickListener(this, server, vibrator));
		refereeSetupButton.setOnClickListener(new OnRefereeSetupClickListener(this, server, vibrator));
		serverSetupButton.setOnClickListener(new OnServerSetupClickListener(this, server, vibrator));
		
		// Fills warningViews and deductionViews, so it has to come before ScoreListenerImpl
		// receives them.
		preparePenaltyButtons(vibrator, server);
		prepareScoreButtons(vibrator, server);

		server.addListener(new ScoreListenerImpl(server, scorePlayerLeft, scorePlayerRight,
				warningViews, deductionViews, updateGameTime, new Handler()));
		
		// Eight feedback views, handed over in layout order feedback1 to feedback8.
		View[] observers = new View[8];
		observers[0] = findViewById(R.id.feedback1);
		observers[1] = findViewById(R.id.feedback2);
		observers[2] = findViewById(R.id.feedback3);
		observers[3] = findViewById(R.id.feedback4);
		observers[4] = findViewById(R.id.feedback5);
		observers[5] = findViewById(R.id.feedback6);
		observers[6] = findViewById(R.id.feedback7);
		observers[7] = findViewById(R.id.feedback8);
		server.addScoreEventsFeedbackListener(new RefereeScorringFeedbackListener(observers, new Handler()));
		
		// Run last, once the panels exist: applies orientation, swaps the players if the red-side
		// preference disagrees, and paints both backgrounds.
		setLayout();
	}
	

	/**
	 * Each side gets a +1 and a -1 button bound to the Players.left or Players.right object.
	 * Because switchLeftToRight swaps those objects' contents, not the objects, the buttons keep
	 * acting on whichever player is shown on that side.
	 */
	private void prepareScoreButtons(ServerAndroidVibrator vibrator, ScoreServerImpl server) {
		View left_score_plus = findViewById(R.id.left_score_plus);
		View left_score_minus = findViewById(R.id.left_score_minus);
		
		View right_score_plus = findViewById(R.id.right_score_plus);
		View right_score_minus = findViewById(R.id.right_score_minus);
		
		left_score_plus.setOnClickListener(new OnScoreUpdateClickListener(server, Players.left, 1, vibrator));
		left_score_minus.setOnClickListener(new OnScoreUpdateClickListener(server, Players.left, -1, vibrator));
		
		right_score_plus.setOnClickListener(new OnScoreUpdateClickListener(server, Players.right, 1, vibrator));
		right_score_minus.setOnClickListener(new OnScoreUpdateClickListener(server, Players.right, -1, vibrator));
	}

	/**
	 * Builds both penalty panels and gathers their warning and deduction views into two-element
	 * arrays, left first.
	 */
	private void preparePenaltyButtons(ServerAndroidVibrator vibrator, ScoreServerImpl server) {
		PlayerPenaltiesViewPanel left_content = createPenaltiesPanel(
				R.id.fullscreen_left_penalty_content, //
				R.id.left_deduction_plus, R.id.left_deduction_minus, //
				R.id.left_warning_plus, R.id.left_warning_minus, //
				server, Players.left, vibrator);

		PlayerPenaltiesViewPanel right_content = createPenaltiesPanel(
				R.id.fullscreen_right_penalty_content, //
				R.id.right_deduction_plus, R.id.right_deduction_minus, //
				R.id.right_warning_plus, R.id.right_warning_minus, //
				server, Players.right, vibrator);
		
		this.warningViews = new PlayerWarningsPanel[] { left_content.getPlayerWarningsPanel(), right_content.getPlayerWarningsPanel() };
		this.deductionViews = new PlayerDeductionsPanel[] { left_content.getPlayerDeductionsPanel(), right_content.getPlayerDeductionsPanel() };
	}
	
	/**
	 * The container id must resolve to a PlayerPenaltiesViewPanel in the layout, or the cast
	 * throws ClassCastException; the four button ids are then wired by the panel itself.
	 */
	private PlayerPenaltiesViewPanel createPenaltiesPanel(//
			int fullscreenContentId, //
			int defPlusId, int defMinusId, //
			int warnPlusId, int warnMinusId, //
			ScoreServerImpl server, PlayerInfo player, ServerAndroidVibrator vibrator) {

		PlayerPenaltiesViewPanel view = (PlayerPenaltiesViewPanel) findViewById(fullscreenContentId);
		View deductionPlus = findViewById(defPlusId);
		View deductionMinus = findViewById(defMinusId);
		View warningPlus = findViewById(warnPlusId);
		View warningMinus = findViewById(warnMinusId);
		
		view.setValueChangesListeners(player, //
				deductionPlus, deductionMinus, //
				warningPlus, warningMinus, server, vibrator);
		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void changeControlsViewVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.invalidate();
	}


	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Reapplied on every resume, keeping fullscreen and screen-on.
		setScreen();
		serverName.setText(ServerConfigManager.instance().getConfiguration().getServerName());
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Listening starts before the first game is begun.
		server.startListening();
		server.startNewGame();
	}

	private void initServer(TextView scorePlayer1, TextView scorePlayer2, TextView roundtimer,
			final ScoreServerImpl server) {
		// Both timers share round_info_text, so whichever updates last sets the round display.
		updateGameTime = new TimerRunnable(roundtimer, (TextView) findViewById(R.id.round_info_text));
		updatePauseTime = new TimerRunnable((TextView) findViewById(R.id.pauseTimer), (TextView) findViewById(R.id.round_info_text));

		ServerConfig config = server.getServerConfig();
		
		// Only logs counter changes; nothing on screen depends on it.
		server.addRefereeCountersListener(new RefereeScoreCountersListener() {

			@Override
			public void updateCounters(int player, final Referee referee, final RefereeCounters refereeCounters) {
				Log.d("SERVER_LOG", "player" + player + ", referee=" + referee + ", refereeCounters="
						+ refereeCounters);
			}

		});

		server.addGamePauseListener(new GamePauseListener() {

			@Override
			public void updatePauseLenght(long pauseDuration) {
				// Each update shows the elapsed pause with the server's current and total rounds.
				updatePauseTime.update(pauseDuration, server.getCurrentRound(), server.getTotalRounds());
			}

			@Override
			public void startTimeout() {
				// A zero delay still posts to the handler, so the show runs on its looper after
				// this call returns.
				menuHandler.delayedShow(0, R.string.timeout_game_text);
			}

			@Override
			public void startPause() {
				// At game end the winner is processed and the end text goes through
				// pauseMessageHelper, with no delayedShow call; otherwise the pause panel shows
				// the golden point or the plain pause message.
				if (server.isGameEnded() ) {
					winnerProcessor.processWinner();
					pauseMessageHelper.updateText(getResources().getString(R.string.game_end_txt));
				} else if (server.isSuddenDeatdPause()) {
					menuHandler.delayedShow(0, R.string.pause_golden_point_text);
				} else {
					menuHandler.delayedShow(0, R.string.pause_game_text);
				}
			}

			@Override
			public void endPause(long pauseDuration) {
				menuHandler.delayedHide(0);
			}

			@Override
			public void resetGame() {
				// Winner state is cleared before the reset message is shown.
				winnerProcessor.reset();
				menuHandler.delayedShow(0, R.string.game_reset_txt);
			}

			@Override
			public void timeoutExpired(long timeout) {
				// The over-timeout alert appears only while the game is neither ended nor ready.
				if (!server.isGameEnded()&&!server.isReady() ) {
					pauseMessageHelper.updateAlertText(getResources().getString(R.string.over_timeout_text));
				}
			}

		});


		try {
			// A failed publisher start is only printed; the activity carries on without it.
			ServerInfoMulticastPublisher.instance(config);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		server.stop();
	}

	public final void switchLeftToRight() {
		// A copy of the old left is needed because left.init(right) overwrites it before right is
		// set. Starting from left 1 blue and right 2 red, the swap gives left 2 red and right 1
		// blue.
		PlayerInfo oldLeft = new PlayerInfo(Players.left);
		Players.left.init(Players.right);
		Players.right.init(oldLeft);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is used as an index into ACTIVITIES_RESULTS.values(), so setup screens
		// must be started with an enum ordinal; any other code throws
		// ArrayIndexOutOfBoundsException. resultCode and data are not read.
		ACTIVITIES_RESULTS activityResult = ACTIVITIES_RESULTS.values()[requestCode];
		switch (activityResult) {
		case RESULT_REFEREE_SETTINGS:
			// Referee settings resume the game in STARTED; game and server setup end it and start
			// a fresh one.
			server.setServerStatus(ServerStatus.STARTED);
			break;
		case RESULT_GAME_SETUP:
			server.setServerStatus(ServerStatus.ENDED);
			server.startNewGame();
			break;
		case SERVER_SETUP:
			// Reloads the vibrator's preference values, then restarts the game and redraws both
			// score views.
			vibrator.reload();
			server.setServerStatus(ServerStatus.ENDED);
			server.startNewGame();
			scorePlayerLeft.invalidate();
			scorePlayerRight.invalidate();
			break;
		default:
			break;
		}
	}

	private void setLayout() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setLayoutOrientation(preferences);
		boolean leftRedPanel = preferences.getBoolean(
				ServerPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY, Boolean.TRUE);
		// Swaps when the preference and the current left colour disagree. With the default true
		// (red on the left) and a blue left player, the swap makes left red.
		if ((!leftRedPanel && Players.left.isColor(Color.RED)) || //
				leftRedPanel && Players.left.isColor(Color.BLUE) //
		) {
			switchLeftToRight();
		}
		// Backgrounds are set after any swap so each side shows its player's colour.
		findViewById(R.id.fullscreen_left_content).setBackgroundColor(Players.left.getColor());
		findViewById(R.id.fullscreen_right_content).setBackgroundColor(Players.right.getColor());
	}

	private void setLayoutOrientation(SharedPreferences preferences) {
		boolean forceLandscapeLayout = preferences.getBoolean(
				ServerPreferenceActivity.FORCE_LANDSCAPE_ORIENTATION_PREF_KEY, Boolean.TRUE);
		// Default true locks landscape; false lets the sensor choose.
		setRequestedOrientation(forceLandscapeLayout ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String prop) {
		// Orientation changes are applied directly; a red-side change reruns setLayout, which
		// reapplies orientation too and may swap the players. Other keys are ignored.
		if (prop.equals(ServerPreferenceActivity.FORCE_LANDSCAPE_ORIENTATION_PREF_KEY)) {
			boolean forceLandscapeLayout = preferences.getBoolean(
					ServerPreferenceActivity.FORCE_LANDSCAPE_ORIENTATION_PREF_KEY, true);
			setRequestedOrientation(forceLandscapeLayout ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (prop.equals(ServerPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY)) {
			setLayout();
		}
		
	}

	private void setScreen() {
		final Window window = getWindow();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		// OR keeps the window's existing flags while adding fullscreen and keep-screen-on.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		window.setAttributes(attrs);
	}
}
