/*
 * Server settings handler: it vibrates, sets REGISTRATION status and starts
 * ServerPreferenceActivity for a result. The request code is SERVER_SETUP's ordinal, so the caller
 * can match the returned result.
 */
package org.welrivel.tkd.server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.android.preferences.ServerPreferenceActivity;
import org.welrivel.score.server.session.ScoreServerImpl;

public class OnServerSetupClickListener implements View.OnClickListener {
	
	private final ScoreServerImpl server;
	private final Activity activity;
	private final ServerAndroidVibrator vibrator;
	
	public OnServerSetupClickListener(Activity activity, ScoreServerImpl server, ServerAndroidVibrator vibrator)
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
		// The status changes even if the screen later returns without changes, and nothing here
		// restores it.
		server.setServerStatus(ServerStatus.REGISTRATION);
		Intent i = new Intent(activity, ServerPreferenceActivity.class);
		activity.startActivityForResult(i, ACTIVITIES_RESULTS.SERVER_SETUP.ordinal());
	}

}
