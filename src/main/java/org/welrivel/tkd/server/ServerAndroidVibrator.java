/*
 * Wraps the platform vibrator with an on/off switch kept in shared preferences, which defaults to
 * on when the key is absent; the switch is read at construction and by reload, and is written only
 * by save.
 */
package org.welrivel.tkd.server;

import android.content.SharedPreferences;
import android.os.Vibrator;

public class ServerAndroidVibrator {

	public static final String ENABLE_ON_CLICK_VIBRATION_KEY = "ENABLE_ON_CLICK_VIBRATION_KEY";
	private final Vibrator vibrator;
	private final SharedPreferences preferences;
	
	private Boolean enabled;

	public ServerAndroidVibrator(final Vibrator vibrator,final SharedPreferences preferences) {
		super();
		this.vibrator = vibrator;
		this.preferences=preferences;
		this.enabled=preferences.getBoolean(ENABLE_ON_CLICK_VIBRATION_KEY,true);
	}

	public void reload(){
		this.enabled=preferences.getBoolean(ENABLE_ON_CLICK_VIBRATION_KEY,true);
	}
	
	public void save(){
		final SharedPreferences.Editor propsEditor = preferences.edit();
		propsEditor.putBoolean(ENABLE_ON_CLICK_VIBRATION_KEY,this.enabled);
		propsEditor.commit();
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Vibrates whatever the switch says, unlike the no-argument form, which buzzes for 80 ms only
	 * when enabled.
	 */
	public void vibrate(final long duration){
		vibrator.vibrate(duration);
	}
	
	public void vibrate(){
		if(this.enabled){
			vibrator.vibrate(80);
		}
	}

}
