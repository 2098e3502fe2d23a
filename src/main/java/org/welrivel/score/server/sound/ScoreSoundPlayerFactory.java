/*
 * Holds one SoundPlayer set by init; create returns that same instance, or null before init.
 */
package org.welrivel.score.server.sound;

public class ScoreSoundPlayerFactory {
	
	private static SoundPlayer player;
	
	public static final void init(SoundPlayer sp)
	{
		player = sp;
	}
	
	public static final SoundPlayer create()
	{
		return player;
	}
}
