/*
 * Table layout that stacks a warnings row above a deductions row for one player and serves as the
 * single entry point for both. It exposes each row so callers can push values. It hands the four
 * plus/minus buttons to the matching row, which attaches its own server click listeners, and it
 * clears both rows together.
 */
package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.ui.PlayerInfo;

public class PlayerPenaltiesViewPanel extends TableLayout {
    private final PlayerWarningsPanel playerWarningsPanel;
    private final PlayerDeductionsPanel playerDeductionsPanel;

    public PlayerPenaltiesViewPanel(Context context) {
        this(context, null);
    }

    public PlayerPenaltiesViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOrientation(TableLayout.HORIZONTAL);
        super.setWeightSum(0.1f);
        super.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added first, so warnings appear as the upper row and deductions below it.
        playerWarningsPanel = new PlayerWarningsPanel(context);
        super.addView(playerWarningsPanel);
        playerDeductionsPanel = new PlayerDeductionsPanel(context);
        super.addView(playerDeductionsPanel);
    }

    public PlayerWarningsPanel getPlayerWarningsPanel() {
        return playerWarningsPanel;
    }

    public PlayerDeductionsPanel getPlayerDeductionsPanel() {
        return playerDeductionsPanel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.invalidate();
    }

    /**
     * Deduction buttons go to the deductions row and warning buttons to the warnings row; each row
     * creates its own add and remove listeners.
     */
    public void setValueChangesListeners(PlayerInfo player, View onDeductionPlus, View onDeductionMinus, View onWarningPlus, View onWarningMinus, ScoreServerImpl server, ServerAndroidVibrator vibrator) {
        playerDeductionsPanel.setValueChangesListeners(player, onDeductionPlus, onDeductionMinus, server, vibrator);
        playerWarningsPanel.setValueChangesListeners(player, onWarningPlus, onWarningMinus, server, vibrator);
    }

    public void clearValues() {
        playerDeductionsPanel.clearValues();
        playerWarningsPanel.clearValues();
        invalidate();
    }
}
