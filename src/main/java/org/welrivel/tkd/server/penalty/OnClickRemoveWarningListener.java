/*
 * Click handler that asks the score server to remove one warning from the player it was built
 * with. The base class first checks the game state and vibrates.
 */
package org.welrivel.tkd.server.penalty;

import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.ui.PlayerInfo;

public class OnClickRemoveWarningListener extends OnClickPenaltyControlListener {

    public OnClickRemoveWarningListener(PlayerInfo player, ScoreServerImpl server, ServerAndroidVibrator vibrator) {
        super(player, server, vibrator);
    }

    @Override
    public void exec(View v) {
        server.removeWarning(player.getId());
    }
}
