/*
 * Bounded queue of ScoreEvents holding at most 50; put waits when it is full and take waits when
 * it is empty.
 */
package org.welrivel.score.server.session.feedback;

import java.util.concurrent.ArrayBlockingQueue;

import org.welrivel.score.server.session.ScoreEvent;

public class ScoreEventsFeedbackQueue extends ArrayBlockingQueue<ScoreEvent> {

    private static final long serialVersionUID = 1L;

    public ScoreEventsFeedbackQueue() {
        super(50);
    }

}
