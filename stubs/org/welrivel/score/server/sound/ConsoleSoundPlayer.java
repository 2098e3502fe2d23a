package org.welrivel.score.server.sound;

/**
 * Stand-in for a machine with no speaker: the console programs' sound player, which prints each
 * sound event it is asked for instead of playing it.
 */
public class ConsoleSoundPlayer implements SoundPlayer {

	@Override
	public void doGameEventHorn() {
		System.out.println("Sound: game event horn");
	}

	@Override
	public void doStartTimeoutSound() {
		System.out.println("Sound: start timeout");
	}

	@Override
	public void doScoreEventAlert() {
		System.out.println("Sound: score event alert");
	}

	@Override
	public void playSound(String file) {
		System.out.println("Sound: " + file);
	}
}
