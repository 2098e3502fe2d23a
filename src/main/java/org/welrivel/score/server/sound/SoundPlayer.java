/*
 * Sound hooks the scoring code calls for game events; AndroidSoundPlayerImpl implements them with
 * raw audio resources.
 */
package org.welrivel.score.server.sound;

public interface SoundPlayer {

	static String PLAYER_FACTORY = "org.welrivel.tkd.score.server.sound";

	void doGameEventHorn();

	void doStartTimeoutSound();
	
	public void doScoreEventAlert();
	
	void playSound(String file);
	
	
	class SoundPlayerFactory
	{
		
	}

}
