/*
 * Request codes for setup screens; callers pass each constant's ordinal to startActivityForResult.
 */
package org.welrivel.tkd.server;

public enum ACTIVITIES_RESULTS {
	RESULT_REFEREE_SETTINGS,
	RESULT_GAME_SETUP,
	SERVER_SETUP
}
