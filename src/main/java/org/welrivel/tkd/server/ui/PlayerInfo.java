/*
 * Holds a player's id and display colour as a mutable pair. The copy constructor and init both
 * copy the other player's two fields, and isColor compares colours by int value.
 */
package org.welrivel.tkd.server.ui;

/**
 * A player on one side of the panel: the player id (1 or 2) and the colour shown for it.
 */
public class PlayerInfo {

	private int id;
	private int color;

	public PlayerInfo(int id, int color) {
		this.id = id;
		this.color = color;
	}

	public PlayerInfo(PlayerInfo other) {
		this(other.id, other.color);
	}

	/**
	 * Copies the id and colour of the other player into this one.
	 */
	public void init(PlayerInfo other) {
		this.id = other.id;
		this.color = other.color;
	}

	public int getId() {
		return id;
	}

	public int getColor() {
		return color;
	}

	public boolean isColor(int color) {
		return this.color == color;
	}
}
