/*
 * Callback told which player and referee a RefereeCounters update belongs to.
 */
package org.welrivel.score.server.session;

import org.welrivel.score.server.setup.referees.Referee;

public interface RefereeScoreCountersListener {

    /**
     * Update the player/referee event counters.
     */
    public void updateCounters(int player, Referee referee, RefereeCounters refereeCounters);

}
