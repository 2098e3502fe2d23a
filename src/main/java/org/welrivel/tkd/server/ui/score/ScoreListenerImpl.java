/*
 * Receives score, warning, deduction and time updates from the score server and shows them on the
 * scoreboard widgets. Warning and deduction counts go straight to the panel that
 * Players.getPanelIdForPlayerId picks, on the calling thread. Score text is always set in a
 * Runnable posted to the handler. Time is passed to the TimerRunnable together with the server's
 * current and total round counts.
 */
package org.welrivel.tkd.server.ui.score;

import android.os.Handler;
import android.widget.TextView;

import org.welrivel.score.server.session.ScoreListener;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.penalty.ui.PlayerDeductionsPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerWarningsPanel;
import org.welrivel.tkd.server.timers.ui.TimerRunnable;
import org.welrivel.tkd.server.ui.Players;

public class ScoreListenerImpl implements ScoreListener {

    private final ScoreServerImpl server;

    private final TextView scorePlayerLeft;
    private final TextView scorePlayerRight;
    /**
     * Both arrays are indexed by panel id, as mapped from the player id, not by player id
     * directly.
     */
    private final PlayerWarningsPanel[] warningViews;
    private final PlayerDeductionsPanel[] deductionViews;
    private final TimerRunnable updateGameTime;
    private final Handler handler;

    public ScoreListenerImpl(ScoreServerImpl server,
            TextView scorePlayerLeft, TextView scorePlayerRight,
            PlayerWarningsPanel[] warningViews,
            PlayerDeductionsPanel[] deductionViews,
            TimerRunnable updateGameTime, Handler handler) {
        this.server = server;
        this.scorePlayerLeft = scorePlayerLeft;
        this.scorePlayerRight = scorePlayerRight;
        this.warningViews = warningViews;
        this.deductionViews = deductionViews;
        this.updateGameTime = updateGameTime;
        this.handler = handler;
    }

    @Override
    public void updateWarning(int playerId, int warningValue, int scoreValue) {

        // A count of zero clears the panel instead of showing 0.
        if (warningValue == 0) {
            this.warningViews[Players.getPanelIdForPlayerId(playerId)]
                    .clearValues();
        } else {
            this.warningViews[Players.getPanelIdForPlayerId(playerId)]
                    .setValue(warningValue);
        }

        // the score shown is the opponent's
        updateScore((playerId == 1 ? 2 : 1), scoreValue, this.scorePlayerLeft,
                this.scorePlayerRight);

    }

    @Override
    public void updateTime(long time) {
        // Time is shown only when it is non-negative and the game has started, or at any value
        // during a sudden-death round. For example, -1 before the start is dropped, but -1 in
        // sudden death is shown.
        if ((time >= 0 && this.server.isGameStarted())
                || this.server.isSuddenDeatdRound()) {
            updateGameTime.update(time, this.server.getCurrentRound(),
                    this.server.getTotalRounds());

        }
    }

    @Override
    public void updateDeduction(int playerId, int deductionValue, int scoreValue) {

        if (deductionValue == 0) {
            deductionViews[Players.getPanelIdForPlayerId(playerId)]
                    .clearValues();
        } else {
            deductionViews[Players.getPanelIdForPlayerId(playerId)]
                    .setValue(deductionValue);
        }

        // A deduction changes the score of the same player, unlike a warning, whose score goes to
        // the opponent.
        updateScore(playerId, scoreValue, this.scorePlayerLeft,
                this.scorePlayerRight);

    }

    @Override
    public void update(int playerId, int scoreValue, long time) {
        updateScore(playerId, scoreValue, this.scorePlayerLeft,
                this.scorePlayerRight);

        // Unlike updateTime, this path passes the time on without checking the game state or the
        // sign of the time.
        updateGameTime.update(time, this.server.getCurrentRound(),
                this.server.getTotalRounds());

    }

    /**
     * scorePlayer1 is the view for panel 0 and scorePlayer2 is used for any other panel. The
     * values are final so the posted Runnable can read them later on the handler's thread.
     */
    private final void updateScore(final int playerId, final int scoreValue,
            final TextView scorePlayer1, final TextView scorePlayer2) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (Players.getPanelIdForPlayerId(playerId) == 0) {
                    scorePlayer1.setText(String.valueOf(scoreValue));
                    scorePlayer1.invalidate();
                } else {
                    scorePlayer2.setText(String.valueOf(scoreValue));
                    scorePlayer2.invalidate();
                }
            }
        });

    }

}
