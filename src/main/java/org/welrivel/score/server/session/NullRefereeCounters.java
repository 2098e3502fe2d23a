/*
 * One shared placeholder with no counter arrays that reports itself as reset, so callers can test
 * isReset instead of checking for null.
 */
package org.welrivel.score.server.session;

/**
 * Dummy Referee Counters
 * 
 *
 */
public class NullRefereeCounters extends RefereeCounters {

  private static final NullRefereeCounters INSTANCE = new NullRefereeCounters();

  public static final NullRefereeCounters instance() {
    return INSTANCE;
  }

  private NullRefereeCounters() {
    super(null, null);
  }

  @Override
  public boolean isReset() {
    return true;
  }
}
