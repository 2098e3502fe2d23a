/*
 * Warnings variant of the deductions row: same label, strip and listener wiring, but with the
 * warnings label and warning listeners. setValue packs two warnings into one box, gray while half
 * full and yellow when complete.
 */
package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.penalty.OnClickAddWarningListener;
import org.welrivel.tkd.server.penalty.OnClickRemoveWarningListener;
import org.welrivel.tkd.server.ui.PlayerInfo;

public class PlayerWarningsPanel extends PlayerDeductionsPanel {

    public PlayerWarningsPanel(Context context) {
        super(context, R.string.warnings_korean);
    }

    public PlayerWarningsPanel(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.warnings_korean);
    }

    @Override
    public void setValue(int v) {
        try {
            if (v > prevValue) {
                // Example: 0 to 1 creates a gray box showing 1; 1 to 2 turns that box yellow and
                // shows 2; 2 to 3 blanks it and opens a new gray box showing 3.
                if (v % 2 != 0) {
                    // odd value starts a new box
                    if (valueText != null) {
                        valueText.setText(null);
                    }
                    valueText = createValue();
                    valueText.setBackgroundColor(Color.GRAY);
                } else {
                    // even value completes the current box
                    valueText.setBackgroundColor(Color.YELLOW);
                }
            } else if (v < prevValue && v > 0) {
                if (v % 2 == 0) {
                    // drop the last box and go back to the previous, completed one
                    valueText = (TextView) values.getChildAt(v - 2);
                    valueText.setBackgroundColor(Color.YELLOW);
                    values.removeViews(v, 2);
                } else {
                    // An odd value after a decrease (for example 4 to 3) keeps the same box and
                    // marks it half full again.
                    valueText.setBackgroundColor(Color.GRAY);
                }
            } else if (v < prevValue && v == 0) {
                // Dropping to zero removes the only remaining box and its spacer.
                values.removeViews(0, 2);
            }
            prevValue = v;
            if (valueText != null) {
                valueText.setText(String.valueOf(v));
            }
        } finally {
            this.invalidate();
        }
    }

    public void setValueChangesListeners(PlayerInfo player, View onAdd, View onRemove, ScoreServerImpl server, ServerAndroidVibrator vibrator) {
        onRemove.setOnClickListener(new OnClickRemoveWarningListener(player, server, vibrator));
        onAdd.setOnClickListener(new OnClickAddWarningListener(player, server, vibrator));
    }

    /**
     * Overridden so the rebuilt label reads warnings rather than deductions.
     */
    @Override
    public void reset() {
        prevValue = 0;
        this.removeAllViewsInLayout();
        init(getContext(), R.string.warnings_korean);
    }
}
