/*
 * Holds ScoreEvent objects in first-in, first-out order, capped at 50; when the queue is full, put
 * blocks and offer returns false.
 */
package org.welrivel.score.server.session.tcp.broadcast;

import java.util.concurrent.ArrayBlockingQueue;

import org.welrivel.score.server.session.ScoreEvent;

public class ScoreBroadcastQueue extends ArrayBlockingQueue <ScoreEvent>{

    private static final long serialVersionUID = 1L;

    public ScoreBroadcastQueue() {
        super(50);
    }

}
