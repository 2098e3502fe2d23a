/*
 * Turns score and pause callbacks from the scoring server into GameInfo events and queues them for
 * broadcast. Each callback builds an event through GameInfoFactory with the server's current and
 * total rounds. Where several event kinds apply, it picks one from server or game state.
 * Timer-style events also get both players' scores, deductions and warnings from GameData.
 * getEventQueue exposes the queue for a consumer to take from.
 */
package org.welrivel.score.server.session.tcp.broadcast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.session.ScoreListener;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.score.server.session.data.GamePauseListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameInfoBroadcastScoreListener implements ScoreListener, GamePauseListener {

    private Logger log = LoggerFactory.getLogger(GameInfoBroadcastScoreListener.class);

    /**
     * Holds up to 100 events; every callback uses put, so a stalled consumer makes the calling
     * server thread wait.
     */
    private final BlockingQueue<GameInfo> scoreEvents;

    private final ScoreServerImpl server;
    
    public GameInfoBroadcastScoreListener(ScoreServerImpl server) {
        this.scoreEvents = new ArrayBlockingQueue<GameInfo>( 100);
        this.server = server;
    }

    public final BlockingQueue<GameInfo> getEventQueue() {
        return this.scoreEvents;
    }

    /**
     * Score changes are queued without the GameData snapshot; only the values passed in plus the
     * round numbers are supplied.
     */
    @Override
    public void update(int player, int score, long timeLeft) {

        try {
            this.scoreEvents.put(GameInfoFactory.createScoreInfo(player, score, 
                    timeLeft, server.getCurrentRound(), server.getTotalRounds()));
        } catch (InterruptedException e) {
            // An interrupt while waiting drops this event after logging it; every callback below
            // handles it the same way.
            this.log.error("Score Update error.", e);
        }
    }

    @Override
    public void updateTime(long timeLeft) {
        try {
            this.scoreEvents.put(enrichTimers(GameInfoFactory.createRoundTimeInfo(timeLeft, 
                    server.getCurrentRound(), server.getTotalRounds())));
        } catch (InterruptedException e) {
            this.log.error("Time Update error.", e);
        }
    }

    @Override
    public void updateWarning(int player, int warning, int score) {
        try {
            this.scoreEvents.put(GameInfoFactory.createWarningInfo(player, warning, score));
        } catch (InterruptedException e) {
            this.log.error("Warnings Update error.", e);
        }
    }

    @Override
    public void updateDeduction(int player, int deduction, int score) {
        try {
            this.scoreEvents.put(GameInfoFactory.createDeductionInfo(player, deduction, score));
        } catch (InterruptedException e) {
            this.log.error("Deductions Update error.", e);
        }
    }

    @Override
    public void startPause() {
        try {
            // The checks run in this order, so a sudden-death pause wins even if the game also
            // counts as ended; for the end-of-game event the winner from GameData is passed in.
            if (ServerStatus.isSuddenDeatdPause()) {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createStartSuddenDeatdPauseInfo(
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            } else if (ServerStatus.isEnded()) {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createEndGameInfo(
                        server.getGameData().getWinner(),
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            } else {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createStartPauseInfo(
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            }
        } catch (InterruptedException e) {
            this.log.error("Start Pause error.", e);
        }
    }

    @Override
    public void startTimeout() {
        try {
            // Picks the sudden-death variant whenever GameData reports that sudden death has
            // started.
            if (server.getGameData().isSuddenDeathStarted()) {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createStartSuddenDeatdTimeoutInfo(
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            } else {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createStartTimeoutInfo(
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            }
        } catch (InterruptedException e) {
            this.log.error("Start Timeout error.", e);
        }
    }

    @Override
    public void endPause(long time) {
        try {
            // No snapshot is added, since END_PAUSE messages encode only the time.
            this.scoreEvents.put(GameInfoFactory.createEndPauseInfo(time));
        } catch (InterruptedException e) {
            this.log.error("End Pause event error.", e);
        }
    }

    @Override
    public void updatePauseLenght(long pauseTime) {
        try {
            // A round break comes before a sudden-death pause, and anything else is sent as a
            // timeout update; the event type is chosen here and passed to the factory.
            if(server.isRoundBrake()) {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createUpdateTimeLenghtInfo(
                        GameInfo.GameInfoType.PAUSE_TIME_UPDATE, pauseTime,
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            } else if (server.isSuddenDeatdPause()){
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createUpdateTimeLenghtInfo(
                        GameInfo.GameInfoType.START_SUDDEN_DEATD_TIMEOUT, pauseTime,
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            } else {
                this.scoreEvents.put(enrichTimers(GameInfoFactory.createUpdateTimeLenghtInfo(
                        GameInfo.GameInfoType.TIMEOUT_TIME_UPDATE, pauseTime,
                        this.server.getCurrentRound(), this.server.getTotalRounds())));
            }
        } catch (InterruptedException e) {
            this.log.error("End Pause event error.", e);
        }
    }

    @Override
    public void timeoutExpired(long timeout) {
        try {
            this.scoreEvents.put(enrichTimers(GameInfoFactory.createTimeoutExpiredInfo(
                    timeout, this.server.getCurrentRound(), this.server.getTotalRounds())));
        } catch (InterruptedException e) {
            this.log.error("End Pause event error.", e);
        }
    }

    @Override
    public void resetGame() {
        try {
            // No snapshot is added; the round length in seconds from the server configuration is
            // passed as the starting time value.
            this.scoreEvents.put(GameInfoFactory.createGameResetInfo(
                    server.getServerConfig().getRoundLenghtSeconds(), 
                    this.server.getCurrentRound(), this.server.getTotalRounds()));
        } catch (InterruptedException e) {
            this.log.error("End Pause event error.", e);
        }
    }
    
    /**
     * Reads GameData at enqueue time and hands both players' score, deductions and warnings plus
     * rounds to GameInfoFactory, then returns the same info object it received. Rounds here come
     * from GameData, while the factory calls above take them from the server.
     */
    private GameInfo enrichTimers(GameInfo info) {
        GameData data = this.server.getGameData();
        GameInfoFactory.enrichTimersInfo(info,
                    data.getScore1(), data.getDeductions(1), data.getWarning1(),
                    data.getScore2(), data.getDeductions(2), data.getWarning2(),
                    data.getCurrentRound(), data.getTotalRounds());
        return info;
    }
}
