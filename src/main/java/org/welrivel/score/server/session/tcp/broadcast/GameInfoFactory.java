/*
 * Builds GameInfo messages for game events. Each create method makes a new GameInfo, fills only
 * the fields its event uses and sets the matching GameInfoType. enrichTimersInfo instead changes a
 * message it is given, adding both players' score, deduction and warning counts and the round
 * position, so a caller can build a message here and then pass it through enrichTimersInfo.
 */
package org.welrivel.score.server.session.tcp.broadcast;

public class GameInfoFactory {

    /**
     * A score update carries one player's new score together with the time left and the round
     * position, so a receiver can refresh all of them from a single message.
     */
    public static GameInfo createScoreInfo(int player, int score, long timeLeft, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.player = player;
        info.score = score;
        info.time = timeLeft;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        info.type = GameInfo.GameInfoType.SCORE;
        return info;
    }

    /**
     * No player is set here; the message reports only the clock and which round, out of how many,
     * is running.
     */
    public static GameInfo createRoundTimeInfo(long timeLeft, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.time = timeLeft;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        info.type = GameInfo.GameInfoType.TIME_LEFT;
        return info;
    }

    /**
     * Warning and deduction messages both carry the player's current score next to the count, but
     * neither sets time or round fields.
     */
    public static GameInfo createWarningInfo(int player, int warning, int score) {
        GameInfo info = new GameInfo();
        info.player = player;
        info.score = score;
        info.warning = warning;
        info.type = GameInfo.GameInfoType.WARNING;
        return info;
    }

    public static GameInfo createDeductionInfo(int player, int deduction, int score) {
        GameInfo info = new GameInfo();
        info.player = player;
        info.score = score;
        info.deduction = deduction;
        info.type = GameInfo.GameInfoType.DEDUCTION;
        return info;
    }
    
    /**
     * Time is set to zero here rather than taken from the caller, unlike
     * createUpdateTimeLenghtInfo, where the caller supplies the pause length.
     */
    public static GameInfo createStartPauseInfo(int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.time = 0L;
        info.type = GameInfo.GameInfoType.START_PAUSE;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    /**
     * The player field holds the winner here, not the player who scored.
     */
    public static GameInfo createEndGameInfo(int winnerPlayer, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.player = winnerPlayer;
        info.type = GameInfo.GameInfoType.END_OF_GAME;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    /**
     * This is the only factory that takes its type from the caller, so the same time, round and
     * total layout can go out under any GameInfoType; pauseTime is stored in time unchanged.
     */
    public static GameInfo createUpdateTimeLenghtInfo(GameInfo.GameInfoType type, long pauseTime, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.type = type;
        info.time = pauseTime;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    /**
     * Only type and time are set, with no round fields, unlike the other timer messages.
     */
    public static GameInfo createEndPauseInfo(final long time) {
        GameInfo info = new GameInfo();
        info.type = GameInfo.GameInfoType.END_PAUSE;
        info.time = time;
        return info;
    }

    /**
     * The timeout argument goes into time, the same field other messages use for time left.
     */
    public static GameInfo createTimeoutExpiredInfo(final long timeout, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.type = GameInfo.GameInfoType.TIMEOUT_EXPIRED;
        info.time = timeout;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    public static GameInfo createStartTimeoutInfo(int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.type = GameInfo.GameInfoType.START_TIMEOUT;
        info.time = 0L;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    /**
     * Neither sudden-death message sets time, whereas createStartTimeoutInfo sets it to zero.
     */
    public static GameInfo createStartSuddenDeatdTimeoutInfo(int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.type = GameInfo.GameInfoType.START_SUDDEN_DEATD_TIMEOUT;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    public static GameInfo createStartSuddenDeatdPauseInfo(int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.type = GameInfo.GameInfoType.START_PAUSE_BEFORE_SUDDEN_DEATD;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

    /**
     * A reset is reported with type GAME_READY and carries the caller's time and round counts.
     */
    public static GameInfo createGameResetInfo(long time, int currentRound, int totalRounds) {
        GameInfo info = new GameInfo();
        info.time = time;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        info.type = GameInfo.GameInfoType.GAME_READY;
        return info;
    }

    /**
     * Changes the passed object in place and returns that same instance, so the caller's reference
     * sees the new values. The fields ending in 2 hold the second player's counts; score,
     * deduction and warning hold the first player's and overwrite any single-player values a
     * factory set earlier. A null info throws NullPointerException.
     */
    public static GameInfo enrichTimersInfo(GameInfo info, int score1, int deduction1, int warning1, int score2, int deduction2, int warning2, int currentRound, int totalRounds) {
        info.score = score1;
        info.deduction = deduction1;
        info.warning = warning1;
        info.score2 = score2;
        info.deduction2 = deduction2;
        info.warning2 = warning2;
        info.currentRound = currentRound;
        info.totalRounds = totalRounds;
        return info;
    }

}
