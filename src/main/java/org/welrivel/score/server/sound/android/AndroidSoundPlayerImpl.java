/*
 * Plays raw audio resources through a new MediaPlayer on each call, released when playback
 * completes. Boolean default shared preferences can switch off the timeout and end-game sounds;
 * the score alert always plays.
 */
package org.welrivel.score.server.sound.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import org.welrivel.score.server.sound.SoundPlayer;
import org.welrivel.tkd.server.R;

public class AndroidSoundPlayerImpl implements SoundPlayer {

	private final Context ctx;

	public AndroidSoundPlayerImpl(Context ctx) {
		this.ctx = ctx;
	}

	public void doStartTimeoutSound() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// A missing preference counts as true, so the sound plays until it is turned off.
		if (preferences.getBoolean("ENABLE_BREAK_SOUND_PREF_KEY", true)) {
			playAlarm(R.raw.timeout);
		}
	}

	public void doGameEventHorn() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		if (preferences.getBoolean("ENABLE_END_GAME_SOUND_PREF_KEY", true)) {
			playAlarm(R.raw.boathorn);
		}
	}

	public void doScoreEventAlert() {
		playAlarm(R.raw.ringout);
	}

	public void playSound(String file) {

	}

	/**
	 * Plays the given raw resource once and releases the player when done.
	 */
	private void playAlarm(int resId) {

		final MediaPlayer mp = MediaPlayer.create(ctx, resId);

		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

}
