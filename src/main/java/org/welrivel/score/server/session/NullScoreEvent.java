/*
 * Placeholder event of type NULL_EVENT with id -1 and zero values, whose execute does nothing.
 */
package org.welrivel.score.server.session;

public class NullScoreEvent extends ScoreEvent {

  public NullScoreEvent() {
    super(-1, null, EventType.NULL_EVENT, 0, 0, 0, null, null);
  }

  @Override
  public final void execute() {
    // Do nothing
  }
  
}
