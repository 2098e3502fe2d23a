/*
 * Callback contract for receiving each ScoreEvent, one call per event.
 */
package org.welrivel.score.server.session.feedback;

import org.welrivel.score.server.session.ScoreEvent;

public interface ScoreEventsFeedbackListener {
    public void update(ScoreEvent l);
}
