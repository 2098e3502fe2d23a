package org.welrivel.score.server.games;

/**
 * A player taking part in games.
 */
public class Player {
}
