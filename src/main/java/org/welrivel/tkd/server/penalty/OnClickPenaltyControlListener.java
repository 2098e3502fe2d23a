/*
 * Shared click gate for the four penalty buttons. onClick asks the score server for its state;
 * when the game is ready (not started) or has ended, it shows an info dialog and changes nothing.
 * Otherwise it vibrates and calls the subclass's exec, which sends the actual update for the
 * player given at construction.
 */
package org.welrivel.tkd.server.penalty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.ui.PlayerInfo;

public abstract class OnClickPenaltyControlListener implements View.OnClickListener {
    protected final PlayerInfo player;
    protected final ScoreServerImpl server;
    private final ServerAndroidVibrator vibrator;
    private AlertDialog alertDialog;

    public OnClickPenaltyControlListener(PlayerInfo player, ScoreServerImpl server,
            ServerAndroidVibrator vibrator) {
        this.server = server;
        this.player = player;
        this.vibrator = vibrator;
    }

    /**
     * Override this method to perform server update.
     *
     * @param v - view being clicked.
     */
    public abstract void exec(View v);

    /**
     * Processing warning or deduction control click
     *
     * @param v - view being clicked.
     */
    @Override
    public void onClick(final View v) {
        // do not change the score if game not started or ended
        if (server.isReady() || server.isGameEnded()) {
            // The dialog is built on the first blocked click and reused afterwards, so repeated
            // blocked clicks show the same dialog instead of creating new ones.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(v.getContext()).create();
                alertDialog.setTitle(v.getResources().getString(R.string.score_update_info_title));
                alertDialog.setButton(v.getContext().getResources().getString(
                                android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }
                );
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            }
            // The message is reset on every blocked click because the state may change between
            // clicks. The ready check runs first, so its text wins if both conditions hold.
            alertDialog.setMessage(Html.fromHtml(v.getResources().getString(
                    server.isReady() ? R.string.game_not_stated_info : R.string.game_ended_info)));
            alertDialog.show();
            return;
        }
        // Feedback comes before the server update; exec only runs once the state checks above have
        // passed.
        vibrator.vibrate();
        exec(v);
    }
}
