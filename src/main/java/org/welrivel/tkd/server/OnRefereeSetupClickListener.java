/*
 * Opens the referee preference screen for a result after switching the server to REGISTRATION
 * status, with RESULT_REFEREE_SETTINGS's ordinal as the request code.
 */
package org.welrivel.tkd.server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.android.preferences.referees.RefereesPreferenceActivity;
import org.welrivel.score.server.session.ScoreServerImpl;

public class OnRefereeSetupClickListener implements View.OnClickListener {
	
	private final ScoreServerImpl server;
	private final Activity activity;
	private final ServerAndroidVibrator vibrator;
	
	
	public OnRefereeSetupClickListener(Activity activity, ScoreServerImpl server, ServerAndroidVibrator vibrator)
	{
		this.server = server;
		this.activity = activity;
		this.vibrator = vibrator;
	}

	public void onClick(View view) {
		server.setServerStatus(ServerStatus.REGISTRATION);
		Intent i = new Intent(activity, RefereesPreferenceActivity.class);
		activity.startActivityForResult(i, ACTIVITIES_RESULTS.RESULT_REFEREE_SETTINGS.ordinal());
		// Unlike the other setup handlers, this one vibrates after the screen is launched rather
		// than before.
		vibrator.vibrate();
	}

}
