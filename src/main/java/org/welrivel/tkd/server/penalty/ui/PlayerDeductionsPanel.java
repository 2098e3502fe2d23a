/*
 * Table row that shows a player's deduction count as a label followed by a horizontal strip of
 * yellow boxes. Each box is paired with a blank spacer view. setValue receives the current total
 * and grows or shrinks the strip by comparing it with the last value it saw; only the current box
 * carries the number. reset and clearValues bring the row back to zero, and
 * setValueChangesListeners attaches the deduction add/remove click listeners to external buttons.
 */
package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.R;
import org.welrivel.tkd.server.ServerAndroidVibrator;
import org.welrivel.tkd.server.penalty.OnClickAddDeductionListener;
import org.welrivel.tkd.server.penalty.OnClickRemoveDeductionListener;
import org.welrivel.tkd.server.ui.PlayerInfo;
import org.welrivel.ui.Utils;

public class PlayerDeductionsPanel extends TableRow {
    protected LinearLayout values;
    protected int prevValue;
    protected TextView valueText;
    private TextView label;

    public PlayerDeductionsPanel(Context context) {
        this(context, R.string.deductions_korean);
    }

    public PlayerDeductionsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, R.string.deductions_korean);
    }

    public PlayerDeductionsPanel(Context context, int labelId) {
        super(context);
        init(context, labelId);
    }

    public PlayerDeductionsPanel(Context context, AttributeSet attrs, int labelId) {
        super(context, attrs);
        init(context, labelId);
    }

    protected void init(Context context, int labelId) {
        setWeightSum(0.05f);
        setPadding(2, 2, 0, 0);
        setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.05f));
        label = new TextView(context);
        label.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setText(labelId);
        label.setTextSize(getTextSize());
        label.setTextColor(Color.WHITE);
        label.setPadding(0, 0, 6, 0);
        addView(label);
        values = new LinearLayout(context);
        addView(values);
    }

    /**
     * Appends a box and a spacer to the strip and makes the box current. The box width equals the
     * row's height and the spacer width is half of that, so both are zero if called before the row
     * is laid out.
     */
    protected TextView createValue() {
        valueText = new TextView(getContext());
        valueText.setWidth(this.getHeight());
        valueText.setTextColor(Color.BLACK);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(getTextSize());
        valueText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // need to create empty space between deductions/warnings, it can't be done with layout properly
        // so it's separated by another empty text view with width = half of the current text view
        TextView spaceBetweenViews = new TextView(getContext());
        spaceBetweenViews.setWidth(getHeight() / 2);
        spaceBetweenViews.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        values.addView(valueText);
        values.addView(spaceBetweenViews);
        return valueText;
    }

    public void setValue(int v) {
        try {
            // Growing: the previous box loses its number so only the newest box shows the total.
            // For example, going from 1 to 2 blanks box one and labels a new yellow box with 2.
            if (v > prevValue) {
                if (valueText != null) {
                    valueText.setText(null);
                }
                valueText = createValue();
                valueText.setBackgroundColor(Color.YELLOW);
            } else if (v < prevValue) {
                // Shrinking: two children are removed starting at index v, so one box/spacer pair
                // fewer remains. For example, going from 2 to 1 removes children 1 and 2 of four,
                // leaving one box and one spacer.
                values.removeViews(v, 2);
                if (v > 0) {
                    // The box just before the last spacer becomes current. At zero the strip is
                    // empty and valueText is left unchanged.
                    valueText = (TextView) values.getChildAt(values.getChildCount() - 2);
                }
            }
            prevValue = v;
        } finally {
            if (valueText != null) {
                valueText.setText(String.valueOf(v));
            }
            values.invalidate();
        }
    }

    /**
     * Removes every child, label included, and rebuilds the label and an empty strip through init
     * with the deductions label.
     */
    public void reset() {
        prevValue = 0;
        removeAllViewsInLayout();
        init(getContext(), R.string.deductions_korean);
    }

    /**
     * Half of the shared penalty text size; used by the label and by every box.
     */
    public float getTextSize() {
        return Utils.getPenaltyText(getContext()) / 2.0f;
    }

    public void setValueChangesListeners(PlayerInfo player, View onAdd, View onRemove, ScoreServerImpl server, ServerAndroidVibrator vibrator) {
        onRemove.setOnClickListener(new OnClickRemoveDeductionListener(player, server, vibrator));
        onAdd.setOnClickListener(new OnClickAddDeductionListener(player, server, vibrator));
    }

    protected final void addListener(int id, OnTouchListener listener) {
        View view = findViewById(id);
        view.setOnTouchListener(listener);
    }

    /**
     * Unlike reset, keeps the label and only empties the strip.
     */
    public void clearValues() {
        prevValue = 0;
        values.removeAllViews();
        invalidate();
    }
}
