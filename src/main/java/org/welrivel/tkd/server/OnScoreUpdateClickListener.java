/*
 * Score button handler bound to one player and a fixed points value. While a game is running it
 * vibrates and passes the points to the server; otherwise it shows an info dialog.
 */
package org.welrivel.tkd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.ui.PlayerInfo;

public class OnScoreUpdateClickListener implements View.OnClickListener{
    
	private AlertDialog alertDialog;

	private final ScoreServerImpl server;
	private final PlayerInfo player;
	private final int points;
	private ServerAndroidVibrator vibrator;
	
	public OnScoreUpdateClickListener(ScoreServerImpl server, PlayerInfo player, int points, ServerAndroidVibrator vibrator) {
		this.server = server;
		this.player = player;
		this.points = points;
		this.vibrator = vibrator;
	}

	public void onClick(View v) {
		// Scores only when the server is neither ready nor ended; a ready server shows the
		// not-started message and an ended one shows the game-ended message.
		if (!server.isReady() && !server.isGameEnded() ) {
			vibrator.vibrate();
			server.changeScore(player.getId(), points);
		} else {
			// The dialog is built once and reused; only its message is set again on each click.
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(v.getContext()).create();
				alertDialog.setTitle(v.getResources().getString(R.string.score_update_info_title));
				alertDialog.setButton(v.getContext().getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);

			}
			
			alertDialog.setMessage(v.getResources().getString(  (server.isReady()) ? R.string.game_not_stated_info :  R.string.game_ended_info));
			alertDialog.show();
		}
	}

	
	
}
