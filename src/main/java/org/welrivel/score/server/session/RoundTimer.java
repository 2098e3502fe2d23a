package org.welrivel.score.server.session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.persistence.ScoringServerPersistenceServiceJavaImpl;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.score.server.setup.referees.device.ClientType;
import org.welrivel.score.server.sound.ConsoleSoundPlayer;
import org.welrivel.score.server.sound.ScoreSoundPlayerFactory;

/**
 * Represent the thread task that must be scheduled in order to keep synchronized the time left for each round.
 * 
 */
public class RoundTimer implements Runnable {

  /**
   * A single thread, so runs never overlap; each run schedules the next one itself.
   */
  private final static int NUM_THREADS = 1;

  private final GameData gameData;

  private final ServerConfig serverConfig;

  private long totalBrakeTime;

  /**
   * Time that is estimated to end, the time left is calculated based on this time minors current system time.
   */
  private long estimateTimeEnd;

  /**
   * Start time of the round. Specially used for calculate duration new rounds.
   */
  private long startTime;

  private long startTimeout;

  /**
   * If there is a break after a round.
   */
  private boolean roundBrake;

  private List<ScoreListener> scoreListeners = new ArrayList<ScoreListener>();

  private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(NUM_THREADS);

  private ScheduledFuture<?> nextExecution;

  private List<RoundEventsListener> roundEventsListeners = new ArrayList<RoundEventsListener>();

  public RoundTimer(ServerConfig serverConfig, GameData gameData) {
    this.gameData = gameData;
    this.serverConfig = serverConfig;
  }

  /**
   * @param timeLeft The time left may be less than zero, in which is necessary calculate a new period or start the break.
   */
  protected void notifyScoreTimeListeners(long timeLeft) {
    // Negative values are never passed on, so listeners stop at 0.
    if (timeLeft >= 0) {
      // Update time to all time listeners
      for (ScoreListener sl : scoreListeners)
        sl.updateTime(timeLeft);
    }
  }

  /**
   * Initialize or restart game, at the beginning of the round and after the break.
   */
  public void restart() {

    // The status is set before clear, because clear picks the round length from
    // ServerStatus.isSuddenDeatdRound.
    if (ServerStatus.isSuddenDeatdPause())
      gameData.startSuddenDeathRound();
    else {
      ServerStatus.startGame();
    }
    clear();
    // clear set the break flag; it is cleared again only here.
    roundBrake = false;
    startTimeout = 0;
    // Starts the polling loop that run keeps alive while time remains.
    scheduleEndOfRoundExecution();
    for (RoundEventsListener sl : roundEventsListeners) {
      sl.startRound();
    }
  }

  public void endGame() {
    estimateTimeEnd = System.currentTimeMillis();
    // A timeout from the end freezes the time left at 0, so the next run ends the round.
    startTimeout = estimateTimeEnd;
    ServerStatus.endGame();
    scheduleEndOfRoundExecution();
  }

  public long stopTimeout() {
    // Add the Timeout lasted period to the endTime
    final long brakeLenght = System.currentTimeMillis() - startTimeout;
    totalBrakeTime += brakeLenght;
    estimateTimeEnd += brakeLenght;
    startTimeout = 0;
    return brakeLenght;
  }

  /**
   * Calculate end time and the length of round based on what type of round it is, if its a sudden death round or a
   * regular round it will consult the persisted configuration to get the length.
   */
  public void clear() {
    startTimeout = 0;
    roundBrake = true;
    if (Referees.instance().hasLiteClient())
      serverConfig.setClientType(ClientType.LITE);
    else
      serverConfig.setClientType(ClientType.FULL);
    startTime = System.currentTimeMillis();

    // Example: a 120 s setting gives 120000 ms. Sudden death rounds use their own length setting.
    final long roundLenght =
        (!ServerStatus.isSuddenDeatdRound() ? serverConfig.getRoundLenghtSeconds() : serverConfig
            .getSuddenDeadRoundLenghtSeconds()) * 1000;
    estimateTimeEnd = startTime + roundLenght;

  }

  @Override
  public void run() {
    // In the ready state run neither checks nor reschedules, so the loop stops.
    if (!ServerStatus.isReady()) {
      if (isRoundTimeEnded() || gameData.isEndBeforeTimeExpire()) {
        // Break everything
        roundBrake = true;
        switch (ServerStatus.getStatus()) {
          case STARTED:
            if (gameData.hasMoreRounds())
              ServerStatus.startBrake();
            else {
              // Sudden death follows only if it is enabled and there is no winner yet (getWinner()
              // <= 0).
              if (serverConfig.isSuddenDeathEnabled() && gameData.getWinner() <= 0)
                ServerStatus.startSuddenDeatdPause();
              else
                ServerStatus.endGame();
            }
            break;
          // TODO Review how to handle the case if score is not set, and round time is over for sudden death and judges
          // silent, auto set score to tie.
          case ENDED:
            break;
          default:
            ServerStatus.endGame();
            break;
        }
        for (final RoundEventsListener l : roundEventsListeners)
          l.endRound();
        // Marks a timeout so the remaining time freezes for the break (see getRoundTimeLeft).
        startTimeout = System.currentTimeMillis();
        switch (ServerStatus.getStatus()) {
          case BRAKE:
          case ENDED:
          case PAUSE_BEFORE_SUDDEN_DEATD:
            ScoreSoundPlayerFactory.create().doGameEventHorn();
            break;
          default:
            break;
        }
      } else
        scheduleEndOfRoundExecution();
    }
  }

  protected void shutdown() {
    scheduler.shutdown();
  }

  protected boolean isRoundTimeEnded() {
    long timeLeft = getRoundTimeLeft();
    notifyScoreTimeListeners(timeLeft);
    return timeLeft <= 0;
  }

  protected long getRoundTimeLeft() {
    long currentBrakeLenght = System.currentTimeMillis() - startTimeout;
    long currentEstimatedTimeLeft = estimateTimeEnd - System.currentTimeMillis();
    // During a timeout the now terms cancel, so the value is frozen. Example: end at 100000,
    // timeout at 90000 gives 10000 at any later time.
    return isTimeout() ? currentEstimatedTimeLeft + currentBrakeLenght : currentEstimatedTimeLeft;
  }

  /**
   * @return the current round time left.
   */
  protected long getLatestValidRoundTimeLeft() {
    return getRoundTimeLeft();
  }

  /**
   * @return true while a timeout is running.
   */
  protected boolean isTimeout() {
    // 0 means no timeout; clear, restart and stopTimeout reset it.
    return startTimeout > 0;
  }

  public boolean isRoundBrake() {
    // Also true once time has run out, even before run has noticed.
    return roundBrake || getRoundTimeLeft() <= 0;
  }

  public void startTimeout() {
    startTimeout = System.currentTimeMillis();
    // Use the constant timeout sound file.
    ScoreSoundPlayerFactory.create().doStartTimeoutSound();
  }

  public List<ScoreListener> getScoreListeners() {
    return scoreListeners;
  }

  public void setScoreListeners(List<ScoreListener> scoreListeners) {
    this.scoreListeners = scoreListeners;
  }

  public long getEndTime() {
    // stopTimeout has already moved the end by each break.
    return estimateTimeEnd;
  }

  /**
   * Manual check with 10 s rounds. The non-daemon scheduler thread keeps the JVM running after
   * main returns.
   */
  public static void main(String[] args) {
    ScoringServerPersistenceServiceJavaImpl.init();
    ScoreSoundPlayerFactory.init(new ConsoleSoundPlayer());
    final ServerConfig servConfig = new ServerConfig();
    // 10 seconds per round
    servConfig.setRoundLenghtSeconds(10);
    // 10 seconds for sudden death
    servConfig.setSuddenDeadRoundLenghtSeconds(10);
    final RoundTimer roundTimeTask = new RoundTimer(servConfig, new GameData());
    roundTimeTask.restart();
    roundTimeTask.scheduleEndOfRoundExecution();
    System.out.println("Round time test stated.");
  }

  /**
   * Each loop is schedule after 500 milliseconds. A new schedule replaces the pending one, so a
   * restart soon after endGame does not leave two loops running.
   * 
   */
  protected synchronized void scheduleEndOfRoundExecution() {
    // End of round is detected up to about 500 ms late, and time updates arrive at that rate.
    // After shutdown this throws RejectedExecutionException.
    if (nextExecution != null) {
      nextExecution.cancel(false);
    }
    nextExecution = scheduler.schedule(this, 500, TimeUnit.MILLISECONDS);
  }

  public List<RoundEventsListener> getRoundEventsListeners() {
    return roundEventsListeners;
  }

  public void addRoundEventsListener(RoundEventsListener roundEventsListener) {
    this.roundEventsListeners.add(roundEventsListener);
  }

}
