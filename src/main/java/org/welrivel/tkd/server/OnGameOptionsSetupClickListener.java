/*
 * Game settings button handler: it vibrates, puts the server into REGISTRATION status and opens
 * the game setup preference screen. It uses RESULT_GAME_SETUP's ordinal as the request code, so
 * the calling activity's result handler can tell which screen returned.
 */
package org.welrivel.tkd.server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.android.preferences.GameSetupPreferenceActivity;
import org.welrivel.score.server.session.ScoreServerImpl;

public class OnGameOptionsSetupClickListener implements View.OnClickListener {
	
	private final ScoreServerImpl server;
	private final Activity activity;
	private final ServerAndroidVibrator vibrator;
	
	public OnGameOptionsSetupClickListener(Activity activity, ScoreServerImpl server, ServerAndroidVibrator vibrator)
	{
		this.server = server;
		this.activity = activity;
		this.vibrator = vibrator;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		vibrator.vibrate();
		server.setServerStatus(ServerStatus.REGISTRATION);
		Intent i = new Intent(activity, GameSetupPreferenceActivity.class);
		// The request code is the ordinal, so reordering ACTIVITIES_RESULTS changes it.
		activity.startActivityForResult(i, ACTIVITIES_RESULTS.RESULT_GAME_SETUP.ordinal());
	}

}
