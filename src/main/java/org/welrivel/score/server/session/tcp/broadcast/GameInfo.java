/*
 * Mutable carrier for one broadcast event; type selects which of the public fields are encoded.
 */
package org.welrivel.score.server.session.tcp.broadcast;

public class GameInfo {
    
    public enum GameInfoType {
        /**
         * The ordinal of each constant is the numeric code at the start of every message, so
         * reordering or inserting constants changes the codes that receivers see.
         */
        GAME_READY, START_PAUSE, END_OF_GAME, END_PAUSE, START_PAUSE_BEFORE_SUDDEN_DEATD, SUDDEN_DEATD_PAUSE_TIME_UPDATE, SCORE,
        DEDUCTION, WARNING, TIME_LEFT, START_TIMEOUT,PAUSE_TIME_UPDATE,TIMEOUT_TIME_UPDATE,TIMEOUT_EXPIRED,START_SUDDEN_DEATD_TIMEOUT
    }
    
    public GameInfoType type;
    public long time;
    
    public int player;
    
    public int score;
    public int deduction;
    public int warning;
    
    public int score2;
    public int deduction2;
    public int warning2;
    
    public int currentRound;
    public int totalRounds;
}
