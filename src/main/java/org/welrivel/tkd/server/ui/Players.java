/*
 * Holds the shared left and right player records and maps a player id to its colour or panel
 * index.
 */
package org.welrivel.tkd.server.ui;

import android.graphics.Color;

/**
 * INV: LEFT and RIGHT players are initialised to the same object always
 * 
 */
public class Players {
	
	public final static PlayerInfo left = new PlayerInfo(1, Color.BLUE);
	public final static PlayerInfo right = new PlayerInfo(2, Color.RED);
	
	public static int getColor(int playerNumber) {
		// Any id not matching the left player, unknown ones included, gets the right player's
		// colour; getPanelIdForPlayerId likewise returns 1.
		return left.getId() == playerNumber ?  left.getColor() : right.getColor();
	}

	public static int getLeftPlayerId() {
		return  left.getId();
	}

	public static int getRightPlayerId() {
		return  right.getId();
	}

	public static int getPanelIdForPlayerId(int player) {
		return left.getId() == player ? 0 : 1;
	}
}
