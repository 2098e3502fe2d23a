/*
 * Callbacks Referees fires after adding or removing a referee.
 */
package org.welrivel.score.server.setup.referees;

public interface RefereeChangeListener {

	public abstract void createReferee(Referee r);

	public abstract void deleteReferee(Referee r);

}
