package org.welrivel.score.server.session;

/**
 * Counters per player and per score type
 *  
 */
public class RefereeCounters {
  
  /**
   * Counters per player and per score type (value 1 to {@link EventType#EVENT_TYPE_1} , 1 to {@link EventType#EVENT_TYPE_2} , etc.)
   */
  private final int[][] counterPlayers = new int[2][100];

  /**
   * Replaces the preallocated 100-slot rows, so each row's length comes from the caller. A null
   * row makes every accessor throw.
   */
  public RefereeCounters(int[] counterPlayer1, int[] counterPlayer2) {
    counterPlayers[0] = counterPlayer1;
    counterPlayers[1] = counterPlayer2;
  }

  public void setCounterPlayer2(int[] counterPlayer2) {
    counterPlayers[1] = counterPlayer2;
  }
  
  /**
   * player is 1-based (1 or 2), while eventType indexes the row directly.
   */
  public int getCounterPlayers(int player, int eventType) {
    return counterPlayers[player - 1][eventType];
  }
  
  public int incrementRefereeScoreCounters(int player, int eventType) {
    return ++counterPlayers[player - 1][eventType];
  }

  /**
   * Loops over player 1's length, so player 2's row must be at least as long.
   */
  public void reset() {
    for (int i = 0; i < counterPlayers[0].length; i++) {
      counterPlayers[0][i] = 0;
      counterPlayers[1][i] = 0;
    }
  }

  public boolean isReset() {
    return false;
  }

}
