package org.welrivel.score.server.session;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.score.server.session.data.GamePauseListener;
import org.welrivel.score.server.session.data.GamePauseTimer;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackListener;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackProcessor;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.broadcast.GameInfoBroadcastPublisher;
import org.welrivel.score.server.session.tcp.broadcast.GameInfoBroadcastScoreListener;
import org.welrivel.score.server.session.tcp.broadcast.ServerInfoMulticastPublisher;
import org.welrivel.score.server.session.tcp.server.NioServer;
import org.welrivel.score.server.session.tcp.server.ProdWorker;
import org.welrivel.score.server.session.tcp.server.TCPWorker;
import org.welrivel.score.server.setup.referees.Referee;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Class ScoreServerImpl. */

public class ScoreServerImpl {

	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.getLogger(ScoreServerImpl.class);

	/** The gameEventsBroadcaster. */
	private GameInfoBroadcastPublisher gameEventsBroadcaster;

	/** The host address. */
	private String hostAddress;

	/** The pause timer. */
	private GamePauseTimer pauseTimer;

	/** The processors player_1. */
	private ScoreEventsProcessor[] processorsPlayer1;

	/** The processors player_2. */
	private ScoreEventsProcessor[] processorsPlayer2;

	/** The server info multicast publisher. */
	private ServerInfoMulticastPublisher serverInfoMulticastPublisher;

	/** The timer. */
	private RoundTimer timer;

	/** The game data. */
	private GameData gameData = new GameData();

	/** The score listeners. */
	private List<ScoreListener> scoreListeners = new ArrayList<>();

	/** The referee counter listeners. */
	private List<RefereeScoreCountersListener> refereeCounterListeners = new ArrayList<>();

	/** The pause listeners. */
	private List<GamePauseListener> pauseListeners = new ArrayList<>();

	/** The score events player_1. */
	private ScoreEventsQueue[] scoreEventsPlayer1 = new ScoreEventsQueue[EventType.values().length];

	/** The score events player_2. */
	private ScoreEventsQueue[] scoreEventsPlayer2 = new ScoreEventsQueue[EventType.values().length];

	/** The score events feedback queue. */
	private ScoreEventsFeedbackQueue scoreEventsFeedbackQueue = new ScoreEventsFeedbackQueue();

	/** The referee counters. */
	private RefereeCounters refereeCounters = new RefereeCounters(new int[50], new int[50]);

	/** The server config. */
	private final ServerConfig serverConfig = ServerConfigManager.instance().getConfiguration();

	/** The score events feedback processor. */
	private ScoreEventsFeedbackProcessor scoreEventsFeedbackProcessor;

	/** The Constant DEFAULT_HOST_ADDRESS. */
	private static final InetAddress DEFAULT_HOST_ADDRESS = null;

	/**
	 * Instantiates a new score server impl.
	 */
	public ScoreServerImpl() {
		super();
		// Defaults are filled in before the configuration is stored back and before the game data
		// is initialised, so both see them.
		setInitialConfig();
		ServerConfigManager.instance().updateConfiguration(serverConfig);
		gameData.init(serverConfig);

		// initialize data structures working data pools
		for (int i = 0; i < EventType.values().length; i++) {
			scoreEventsPlayer1[i] = new ScoreEventsQueue();
			scoreEventsPlayer2[i] = new ScoreEventsQueue();
		}

		// initialize Score feedback events processor
		scoreEventsFeedbackProcessor = new ScoreEventsFeedbackProcessor(scoreEventsFeedbackQueue);

	}

	/**
	 * Gets the game data.
	 *
	 * @return the game data
	 */
	public GameData getGameData() {
		return gameData;
	}

	/**
	 * Sets the initial config.
	 */
	private void setInitialConfig() {

		// Only exactly 0 rounds is replaced. Round lengths below 1 second fall back to 60.
		if (serverConfig.getTotalRounds() == 0) {
			serverConfig.setTotalRounds(2);
		}

		if (serverConfig.getRoundLenghtSeconds() < 1) {
			serverConfig.setRoundLenghtSeconds(ServerConfig.DEFAULT_ROUND_SEC);
		}

		if (serverConfig.getSuddenDeadRoundLenghtSeconds() < 1) {
			serverConfig.setSuddenDeadRoundLenghtSeconds(ServerConfig.DEFAULT_ROUND_SEC);
		}

		if (serverConfig.getMinRefereesToScore() == 0) {
			serverConfig.setMinRefereesToScore(2);
		}

		if (serverConfig.getServerName().length() < 2 ) {
			serverConfig.setServerName(ServerConfig.DEFAULT_NAME);
		}

		if (serverConfig.getDeductionPointFuntion()== null) {
			serverConfig.setDeductionPointFuntion(GameData.DeductionPointAlgorithm.TAKE_POINT_OUT_FROM_PLAYER);
		}
	}

	/**
	 * Gets the server config.
	 *
	 * @return the server config
	 */
	public ServerConfig getServerConfig() {
		return serverConfig;
	}

	/**
	 * Checks if is game started.
	 *
	 * @return true, if is game started
	 */
	public boolean isGameStarted() {
		return ServerStatus.isStarted();
	}

	/**
	 * Checks if is sudden deatd round.
	 *
	 * @return true, if is sudden deatd round
	 */
	public boolean isSuddenDeatdRound() {
		return ServerStatus.isSuddenDeatdRound();
	}

	/**
	 * Gets the server status.
	 *
	 * @return the server status
	 */
	public ServerStatus getServerStatus() {
		return ServerStatus.getStatus();
	}

	/**
	 * Sets the server status.
	 *
	 * @param serverStatus
	 *            the new server status
	 */
	public void setServerStatus(ServerStatus serverStatus) {
		ServerStatus.setStatus(serverStatus);
	}

	/**
	 * Start listening.
	 */
	public void startListening() {

		ServerStatus.reset();
		timer = new RoundTimer(serverConfig, gameData);
		timer.setScoreListeners(scoreListeners);
		pauseTimer = GamePauseTimer.create(serverConfig);
		pauseTimer.setGamePauseListeners(pauseListeners);
		timer.addRoundEventsListener(pauseTimer);

		// Start events processors
		processorsPlayer1 = createScoreEventProcessors(scoreEventsPlayer1, timer);
		processorsPlayer2 = createScoreEventProcessors(scoreEventsPlayer2, timer);

		// The feedback processor starts before the TCP server so the feedback queue is being
		// drained once workers start filling it.
		new Thread(scoreEventsFeedbackProcessor).start();

		// Start TCP listener for accept events
		try {
			// Any failure here is rethrown unchecked, after the processor threads started above
			// are stopped.
			createSocketServer(serverConfig, scoreEventsFeedbackQueue);
		} catch (Exception e) {
			stopProcessors(processorsPlayer1);
			stopProcessors(processorsPlayer2);
			logger.error("SERVER can not start:" + e);
			throw new RuntimeException("SERVER can not start:", e);
		}

		startMulticastEventsPublisherServer();
	}

	/**
	 * Adds a score events feedback listener.
	 *
	 * @param l
	 *            the l
	 */
	public final void addScoreEventsFeedbackListener(ScoreEventsFeedbackListener l) {
		scoreEventsFeedbackProcessor.addScoreEventsFeedbackListener(l);
	}

	/**
	 * Checks if is ready.
	 *
	 * @return true, if is ready
	 */
	public boolean isReady() {
		return ServerStatus.isReady();
	}

	/**
	 * Start multicast adress referee server.
	 */
	public void startMulticastAdressRefereeServer() {

		try {
			serverInfoMulticastPublisher = ServerInfoMulticastPublisher.instance(serverConfig);
		} catch (IOException e) {
			logger.error("Can not start the MulticastAdress Server that broadcast the server details.", e);
			throw new RuntimeException("Can not start the MulticastAdress Server that broadcast the server details.");
		}
	}

	/**
	 * Start multicast events publisher server.
	 */
	public void startMulticastEventsPublisherServer() {

		try {
			GameInfoBroadcastScoreListener gameListener = new GameInfoBroadcastScoreListener(this);

			gameEventsBroadcaster = GameInfoBroadcastPublisher.instance(serverConfig, gameListener.getEventQueue());

			addGamePauseListener(gameListener);
			addListener(gameListener);
		} catch (IOException e) {

			logger.error("Can not start the MulticastAdress Server that broadcast the server details.", e);
			throw new RuntimeException("Can not start the MulticastAdress Server that broadcast the server details.");
		}
	}

	/**
	 * Creates the score event processors.
	 *
	 * @param scoreEventsPlayers
	 *            the score events players
	 * @param timer
	 *            the timer
	 * @return the score events processor[]
	 */
	protected ScoreEventsProcessor[] createScoreEventProcessors(BlockingQueue<ScoreEvent>[] scoreEventsPlayers,
			RoundTimer timer) {
		ScoreEventsProcessor[] scoreEventsProcessorPlayers = new ScoreEventsProcessor[scoreEventsPlayers.length];
		for (int i = 0; i < scoreEventsPlayers.length; i++) {
			scoreEventsProcessorPlayers[i] = new ScoreEventsProcessor(scoreEventsPlayers[i], timer);
			new Thread(scoreEventsProcessorPlayers[i]).start();
		}
		return scoreEventsProcessorPlayers;
	}

	/**
	 * Creates the socket server.
	 *
	 * @param serverConfig
	 *            the server config
	 * @param scoreEventsFeedbackQueue
	 *            the score events feedback queue
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws SocketException
	 *             the socket exception
	 */
	protected void createSocketServer(ServerConfig serverConfig,
			ScoreEventsFeedbackQueue scoreEventsFeedbackQueue) throws IOException, SocketException {

		// Builds a 2 by event-type array, then replaces its rows with the player arrays. The
		// worker therefore writes into the same queues the processors read: row 0 for player 1,
		// row 1 for player 2.
		ScoreEventsQueue[][] scoreEventsQueues = (ScoreEventsQueue[][]) Array.newInstance(ScoreEventsQueue.class,
				new int[] { 2, EventType.values().length });

		scoreEventsQueues[0] = scoreEventsPlayer1;
		scoreEventsQueues[1] = scoreEventsPlayer2;

		TCPWorker worker = new ProdWorker(scoreEventsQueues, scoreEventsFeedbackQueue, this, serverConfig);
		hostAddress = NioServer.init(DEFAULT_HOST_ADDRESS, ServerConfig.TCP_PORT, worker);

		logger.info("Score TCP listener started in IP: "
				+ hostAddress + ", TCP port:" + ServerConfig.TCP_PORT);
	}


	/**
	 * Stop.
	 */
	public void stop() {

		stopProcessors(processorsPlayer1);
		stopProcessors(processorsPlayer2);

		NioServer.stop();
		if (serverInfoMulticastPublisher != null) {
			serverInfoMulticastPublisher.stopBroadcast();
		}

		if (gameEventsBroadcaster != null) {
			gameEventsBroadcaster.stopBroadcast();
		}
	}

	/**
	 * Stop processors.
	 *
	 * @param processors
	 *            the processors
	 */
	private void stopProcessors(ScoreEventsProcessor[] processors) {
		// Each processor is stopped on its own, and a failure from one is ignored so the rest
		// still get stopped.
		for (ScoreEventsProcessor p : processors) {
			try {
				p.stop();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Player score up.
	 *
	 * @param player
	 *            the player
	 * @param eventType
	 *            the event type
	 */
	protected void playerScoreUp(int player, EventType eventType) {
		updatePlayerScore(player, serverConfig.getEventPoints(eventType));
	}

	/**
	 * Player score down.
	 *
	 * @param player
	 *            the player
	 */
	protected void playerScoreDown(int player) {
		updatePlayerScore(player, -1);
	}

	/**
	 * Update player score.
	 *
	 * @param player
	 *            the player
	 * @param points
	 *            the points
	 */
	protected void updatePlayerScore(int player, int points) {
		// Score changes are ignored during a timeout and once the round clock reaches zero.
		if (!timer.isTimeout() && timer.getRoundTimeLeft() > 0) {
			changeScore(player, points);
		}
	}

	/**
	 * Change score.
	 *
	 * @param player
	 *            the player
	 * @param points
	 *            the points
	 */
	public void changeScore(int player, int points) {
		// Once the game has ended the score is frozen, whatever the caller.
		if (!isGameEnded()) {
			// A score of 3 plus 2 points stores and broadcasts 5. Negative points lower it the
			// same way.
			int score = gameData.getScoreForPlayer(player) + points;
			gameData.setScoreForPlayer(player, score);
			notifyScoreListeners(player, score);
		}
	}

	/**
	 * Adds the warning.
	 *
	 * @param player
	 *            the player
	 * @return the int
	 */
	public int addWarning(int player) {
		// Warnings change only while the game is running, not after the end or in the ready state.
		if (!isGameEnded() && !isReady()) {
			int warnings = gameData.addWarning(player);
			// player == 1 ? 2 : 1 picks the opponent. Any player number other than 1 maps to
			// player 1.
			notifyWarningListeners(player, warnings, gameData.getScoreForPlayer(player == 1 ? 2 : 1));
		}

		return gameData.getWarnings(player);
	}

	/**
	 * Removes the warning.
	 *
	 * @param player
	 *            the player
	 * @return the int
	 */
	public int removeWarning(int player) {
		if (!isGameEnded() && !isReady()) {
			int warnings = gameData.removeWarning(player);
			notifyWarningListeners(player, warnings, gameData.getScoreForPlayer(player == 1 ? 2 : 1));
		}

		return gameData.getWarnings(player);
	}

	/**
	 * Adds the deduction penalty.
	 *
	 * @param player
	 *            the player
	 * @return the int
	 */
	public int addDeductionPenalty(int player) {
		if (!isGameEnded() && !isReady()) {
			int deduction = gameData.addDeductionPenalty(player);
			// Both scores are read after the deduction is recorded, so listeners see any change it
			// made.
			notifyDeductionListeners(player, deduction, gameData.getScoreForPlayer(player),
					gameData.getScoreForPlayer(player == 1 ? 2 : 1));
		}

		return gameData.getDeductions(player);
	}

	/**
	 * Remove deduction penalty.
	 *
	 * @param player
	 *            the player
	 * @return the int
	 */
	public int removeDeductionPenalty(int player) {
		if (!isGameEnded() && !isReady()) {
			int deduction = gameData.removeDeductionPenalty(player);
			notifyDeductionListeners(player, deduction, gameData.getScoreForPlayer(player),
					gameData.getScoreForPlayer(player == 1 ? 2 : 1));
		}

		return gameData.getDeductions(player);
	}

	/**
	 * Gets the round time left.
	 *
	 * @return the round time left
	 */
	protected long getRoundTimeLeft() {
		return timer.getRoundTimeLeft();
	}

	/**
	 * Notify warning listeners.
	 *
	 * @param player
	 *            the player
	 * @param warnings
	 *            the warnings
	 * @param score
	 *            the score
	 */
	protected void notifyWarningListeners(int player, int warnings, int score) {
		for (ScoreListener sl : scoreListeners) {
			sl.updateWarning(player, warnings, score);
		}
	}

	/**
	 * Notify deduction listeners.
	 *
	 * @param player
	 *            the player
	 * @param deduction
	 *            the deduction
	 * @param score1
	 *            the score1
	 * @param score2
	 *            the score2
	 */
	protected void notifyDeductionListeners(int player, int deduction, int score1, int score2) {
		for (ScoreListener sl : scoreListeners) {
			// Each listener gets the deduction with the player's own score, then a separate score
			// update for the opponent.
			sl.updateDeduction(player, deduction, score1);
			sl.update(player == 1 ? 2 : 1, score2, timer.getLatestValidRoundTimeLeft());
		}
	}

	/**
	 * Notify score listeners.
	 *
	 * @param player
	 *            the player
	 * @param score
	 *            the score
	 * @param roundTimeLeft
	 *            the round time left
	 */
	protected void notifyScoreListeners(int player, int score, long roundTimeLeft) {

		for (ScoreListener sl : scoreListeners) {
			sl.update(player, score, roundTimeLeft);
		}
	}

	/**
	 * Notify score listeners.
	 *
	 * @param player
	 *            the player
	 * @param score
	 *            the score
	 */
	protected void notifyScoreListeners(int player, int score) {
		notifyScoreListeners(player, score, timer.getLatestValidRoundTimeLeft());
	}

	/**
	 * Notify counter listeners.
	 *
	 * @param player
	 *            the player
	 * @param referee
	 *            the referee
	 */
	protected void notifyCounterListeners(int player, Referee referee) {

		// The referee index selects the counter slot. The counters were built from two arrays of
		// 50 entries.
		refereeCounters.incrementRefereeScoreCounters(player, referee.getIndex());

		for (RefereeScoreCountersListener sl : refereeCounterListeners) {
			sl.updateCounters(player, referee, refereeCounters);
		}
	}

	/**
	 * Adds the listener.
	 *
	 * @param scoreListener
	 *            the score listener
	 */
	public void addListener(ScoreListener scoreListener) {
		scoreListeners.add(scoreListener);
	}

	/**
	 * Adds the game pause listener.
	 *
	 * @param l
	 *            the l
	 */
	public void addGamePauseListener(GamePauseListener l) {
		pauseListeners.add(l);
	}

	/**
	 * Adds the referee counters listener.
	 *
	 * @param refereeListener
	 *            the referee listener
	 */
	public void addRefereeCountersListener(RefereeScoreCountersListener refereeListener) {
		refereeCounterListeners.add(refereeListener);
	}

	/**
	 * Checks if is brake.
	 *
	 * @return true, if is brake
	 */
	public boolean isBrake() {
		// True during a timeout or between rounds.
		return timer.isTimeout() || timer.isRoundBrake();
	}

	/**
	 * Checks if is round brake.
	 *
	 * @return true, if is round brake
	 */
	public boolean isRoundBrake() {
		return timer.isRoundBrake();
	}

	/**
	 * Checks if the game has ended.
	 *
	 * @return true, if the game has ended
	 */
	public boolean isGameEnded() {
		// The game has ended when time is up in the last round outside a sudden-death pause, or
		// when it was flagged to end early.
		return (getRoundTimeLeft() <= 0 && !gameData.hasMoreRounds() && !isSuddenDeatdPause())
				|| gameData.isEndBeforeTimeExpire();
	}

	/**
	 * Checks if is sudden deat pause.
	 *
	 * @return true, if is sudden deat pause
	 */
	public boolean isSuddenDeatdPause() {
		// A sudden-death pause counts only when sudden death is enabled in the configuration.
		return serverConfig.isSuddenDeathEnabled() && ServerStatus.isSuddenDeatdPause();
	}

	/**
	 * Starts timeout.
	 */
	public void startTimeout() {

		// A timeout is accepted only during a started game or a sudden-death round.
		if (!isGameStarted() && !isSuddenDeatdRound()) {
			return;
		}

		ServerStatus.startTimeout();
		timer.startTimeout();
		// Each timeout gets a fresh pause timer, so the listeners have to be attached again.
		pauseTimer = GamePauseTimer.create(serverConfig);
		pauseTimer.setGamePauseListeners(pauseListeners);
		pauseTimer.startPause();

		// Listener failures are logged so that one failing listener does not keep the others from
		// being told.
		for (GamePauseListener l : pauseListeners) {
			try {
				l.startTimeout();
			} catch (Exception e) {
				logger.error("Start Pause error", e);
			}
		}

	}

	/**
	 * End pause.
	 */
	public void endPause() {

		// The status returns to the kind of play that was paused: a sudden-death round or a normal
		// game.
		if (gameData.isSuddenDeath()) {
			ServerStatus.startSuddenDeatdRound();
		} else {
			ServerStatus.startGame();
		}

		timer.stopTimeout();

		// The measured pause length is passed on to the listeners.
		long lenght = pauseTimer.stopPause();

		for (GamePauseListener l : pauseListeners) {
			try {
				l.endPause(lenght);
			} catch (Exception e) {
				logger.error("End Pause error", e);
			}
		}
	}

	/**
	 * Reload configuration.
	 */
	public void reloadConfiguration() {

		// The game is ended first, so the timer and status stop before the data is reset.
		endGame();
		gameData.init(serverConfig);
		// Converts to milliseconds: 60 seconds becomes 60000.
		long roundLenght = serverConfig.getRoundLenghtSeconds() * 1000;

		notifyScoreListeners(1, 0, roundLenght);
		notifyScoreListeners(2, 0, roundLenght);
		notifyDeductionListeners(1, 0, 0, 0);
		notifyDeductionListeners(2, 0, 0, 0);
		notifyWarningListeners(1, 0, 0);
		notifyWarningListeners(2, 0, 0);

		refereeCounters.reset();
		for (RefereeScoreCountersListener sc : refereeCounterListeners) {
			// Player 0 with a null referee and the null counters tells listeners to clear their
			// counters.
			sc.updateCounters(0, null, NullRefereeCounters.instance());
		}

	}

	/**
	 * End game.
	 */
	public void endGame() {

		// Advances the round counter to the last round, so hasMoreRounds() is false afterwards.
		while (gameData.hasMoreRounds()) {
			gameData.incrementRound();
		}

		timer.endGame();
		ServerStatus.endGame();
	}

	/**
	 * Start new game.
	 */
	public void startNewGame() {

		reloadConfiguration();

		pauseTimer.startPause();
		timer.clear();

		ServerStatus.reset();

		for (ScoreListener sl : scoreListeners) {
			sl.update(1, 0, serverConfig.getRoundLenghtSeconds() * 1000);
			sl.update(2, 0, serverConfig.getRoundLenghtSeconds() * 1000);
		}

		for (GamePauseListener pl : pauseListeners) {
			pl.resetGame();
		}

	}

	/**
	 * Start forced sudden death round.
	 */
	public void startForcedSuddenDeathRound() {

		reloadConfiguration();

		// The sudden-death pause status has to be set before startNextRound(), so that its checks
		// pass and the round is advanced.
		ServerStatus.startSuddenDeatdPause();
		while (gameData.hasMoreRounds()) {
			gameData.incrementRound();
		}
		startNextRound();
	}

	/**
	 * Start next round.
	 */
	public void startNextRound() {

		// Round 1 can always start. Later rounds need rounds remaining or a sudden-death pause.
		if (gameData.getCurrentRound() == 1 || gameData.hasMoreRounds() || ServerStatus.isSuddenDeatdPause()) {

			// The round counter moves on only from a break or a sudden-death pause. Otherwise the
			// current round restarts.
			if (ServerStatus.isBrake() || ServerStatus.isSuddenDeatdPause()) {
				gameData.incrementRound();
			}
			startCurrentRound();
		}
	}

	/**
	 * Start current round.
	 */
	private void startCurrentRound() {
		timer.restart();
		pauseTimer.clearTimer();

		for (GamePauseListener listener : pauseListeners) {
			try {
				// A pause length of 0 tells listeners that play resumes with no pause to account
				// for.
				listener.endPause(0);
			} catch (Exception e) {
				logger.error("End Pause error", e);
			}
		}

	}

	/**
	 * Sets the total rounds.
	 *
	 * @param totalRounds
	 *            the new total rounds
	 */
	public void setTotalRounds(int totalRounds) {
		serverConfig.setTotalRounds(totalRounds);
	}

	/**
	 * Gets the total rounds.
	 *
	 * @return the total rounds
	 */
	public int getTotalRounds() {
		return serverConfig.getTotalRounds();
	}

	/**
	 * Gets the player warnings.
	 *
	 * @param player
	 *            the player
	 * @return the warning
	 */
	public int getWarning(int player) {
		return gameData.getPlayerWarnings(player);
	}

	/**
	 * Gets the current round.
	 *
	 * @return the current round
	 */
	public int getCurrentRound() {
		return gameData.getCurrentRound();
	}

	/**
	 * Checks if is registration enabled.
	 *
	 * @return true, if is registration enabled
	 */
	public final boolean isRegistrationEnabled() {
		return ServerStatus.isRegistration();
	}

	/**
	 * Declares the winner of the match.
	 *
	 * @param playerId
	 *            the player id
	 */
	public final void declareWinner(int playerId) {

		// Only records the winner. No listener is notified here.
		gameData.setDeclaredWinner(playerId);
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {

	}
}
