/*
 * Callback notified when a round starts and when it ends.
 */
package org.welrivel.score.server.session;

public interface RoundEventsListener {
    public void startRound();
    public void endRound();
}
