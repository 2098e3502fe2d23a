/*
 * Holds a division's games in a list that starts empty.
 */
package org.welrivel.score.server.games;

import java.util.ArrayList;
import java.util.List;

public class Division {
	
	private List<Game> games = new ArrayList<Game>();

}
