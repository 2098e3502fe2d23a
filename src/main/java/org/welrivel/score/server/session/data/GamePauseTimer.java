/*
 * Measures the break between rounds with a one-thread scheduler that re-runs this object once per
 * second. endRound starts a pause by recording the start time and a planned end from the
 * configured maximum length. Each tick then pushes the elapsed milliseconds to the listeners and
 * also signals timeout expiry if ServerStatus.isTimeout() holds and the elapsed time exceeds the
 * configured maximum timeout. startRound and stopPause only raise the shared endPause flag. The
 * next tick sees the flag and sends endPause to the listeners instead of rescheduling.
 */
package org.welrivel.score.server.session.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.session.RoundEventsListener;
import org.welrivel.score.server.sound.ScoreSoundPlayerFactory;

/**
 * 
 * This class tracks the pause between rounds and sends the elapsed pause time
 * to the registered {@link GamePauseListener}s.
 * 
 */
public class GamePauseTimer implements Runnable, RoundEventsListener {

	private static final int NUM_THREADS = 1;

	/**
	 * Created once by create; the config passed on any later call is ignored.
	 */
	private static GamePauseTimer timer;

	/**
	 * Only read by getEndTime and getPauseTimeLeft; reaching it does not stop the ticking.
	 */
	private long estimateTimeEnd;
	private long startTime;
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(NUM_THREADS);
	private List<GamePauseListener> gamePauseListeners = new ArrayList<GamePauseListener>();

	// if ended return true, false otherwise.
	private boolean endPause = false;
	private final ServerConfig serverConfig;


	private GamePauseTimer(final ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
		

	}

	
	/**
	 * @return the single timer instance, created on first call
	 */
	public static final GamePauseTimer create(final ServerConfig serverConfig) {
		if (timer == null) {
			timer = new GamePauseTimer(serverConfig);
		}
		return timer;
	}
	
	public void endPause() {
		endPause = true;

	}

	protected void notifyGamePauseListeners(long pauseTime) {
		for (GamePauseListener gpl : gamePauseListeners) {
			gpl.updatePauseLenght(pauseTime);
		}
	}

	protected void notifyEndPauseListeners(long pauseTime) {
		for (GamePauseListener gpl : gamePauseListeners) {
			gpl.endPause(pauseTime);
		}
	}

	protected void notifyTimeoutExpired(long pauseTime) {
		for (GamePauseListener gpl : gamePauseListeners) {
			gpl.timeoutExpired(pauseTime);
		}
	}

	@Override
	public void run() {
		// The end takes effect lazily, at the first tick after the flag is raised, up to a second
		// later, and no further tick is queued.
		if (!isEnded()) {
			scheduleNextExecution();
		} else {
			clearTimer();
		}
	}

	public void clearTimer() {
		endPause = true;
		long pauseTime = getPauseTime();
		notifyEndPauseListeners(pauseTime);
	}

	protected void shutdown() {
		scheduler.shutdown();
		// After scheduler.shutdown a later startPause cannot schedule, since a shut-down executor
		// rejects new tasks.
		ScoreSoundPlayerFactory.create().doGameEventHorn();
	}

	protected boolean isEnded() {
		return endPause;
	}

	protected long getPauseTimeLeft() {
		return estimateTimeEnd - System.currentTimeMillis();
	}

	protected long getPauseTime() {
		return System.currentTimeMillis() - startTime;
	}

	public void startPause() {

		this.endPause = false;
		this.startTime = System.currentTimeMillis();
		// Seconds to milliseconds: 60 gives 60000, so estimateTimeEnd is startTime + 60000.
		int pauseMaxLenght = serverConfig.getPauseMaxLenghtSeconds() * 1000;
		this.estimateTimeEnd = this.startTime + pauseMaxLenght;

		// The first tick runs immediately and reports an elapsed time near zero.
		scheduleNextExecution();
	}

	public long stopPause() {
		// The elapsed time is returned at once, but listeners get endPause only at the next tick.
		endPause = true;
		// real pause lenght
		return System.currentTimeMillis() - startTime;
	}


	public void setGamePauseListeners(List<GamePauseListener> gamePauseListeners) {
		this.gamePauseListeners = gamePauseListeners;
	}

	public long getEndTime() {
		return this.estimateTimeEnd;
	}

	public static void main(String[] args) {



		System.out.println("Round time test stated.");

		

	}

	/**
	 * Schedules the next tick in one second and notifies the listeners of the
	 * elapsed pause time.
	 */
	protected void scheduleNextExecution() {
		long pauseTime = getPauseTime();
		// The next tick is queued before the listeners run, so a listener that throws does not
		// stop the ticking.
		scheduler.schedule(this, 1, TimeUnit.SECONDS);
		notifyGamePauseListeners(pauseTime);
		// A limit of 30 fires once elapsed exceeds 30000 ms, and again on every later tick while
		// the pause lasts.
		if (ServerStatus.isTimeout() && pauseTime > serverConfig.getMaxTimeout() * 1000) {
			notifyTimeoutExpired(pauseTime);
		}
	}


	@Override
	public void startRound() {
		
		this.endPause();
		
	}


	@Override
	public void endRound() {
		// The listeners' first updatePauseLenght arrives before their startPause, because the
		// timer ticks before the loop runs.
		this.startPause();
		for (GamePauseListener pl : gamePauseListeners) {
			pl.startPause();
		}
	}


}
