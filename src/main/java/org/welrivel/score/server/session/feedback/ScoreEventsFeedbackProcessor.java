/*
 * Takes events from a ScoreEventsFeedbackQueue on its own thread and passes each one to every
 * registered listener, in the order they were added. Listeners are kept in a plain list that the
 * two final methods change and that run walks once per event. The loop never ends by itself; an
 * interrupt while waiting is logged and waiting resumes.
 */
package org.welrivel.score.server.session.feedback;

import java.util.ArrayList;
import java.util.List;

import org.welrivel.score.server.session.ScoreEvent;
import org.welrivel.score.server.session.ScoreEventsProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreEventsFeedbackProcessor implements Runnable {
    
    private Logger log = LoggerFactory.getLogger(ScoreEventsProcessor.class);
    
    private final List<ScoreEventsFeedbackListener> feedbackListeners
            = new ArrayList<ScoreEventsFeedbackListener>();
    
    private final ScoreEventsFeedbackQueue scoreEvents;

    public ScoreEventsFeedbackProcessor(ScoreEventsFeedbackQueue scoreEvents) {
        this.scoreEvents = scoreEvents;
    }
    
    @Override
    public void run() {
        
        for(;;) {
            try {
                // Blocks until an event is available; listeners run on this thread, so a slow
                // listener delays the rest.
                ScoreEvent event = this.scoreEvents.take();
                
                for (ScoreEventsFeedbackListener l : this.feedbackListeners) {
                    l.update(event);
                }
                
            } catch (InterruptedException e) {
                log.error("Score event unexpected error.", e);
            }
        }
    }
    
    public final void addScoreEventsFeedbackListener(ScoreEventsFeedbackListener l) {
        this.feedbackListeners.add(l);
    }

    public final void removeScoreEventsFeedbackListener(ScoreEventsFeedbackListener l) {
        this.feedbackListeners.remove(l);
    }
}
