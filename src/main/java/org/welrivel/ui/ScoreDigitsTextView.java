/*
 * A score view that sizes its text so that the longer of its own text and its paired view's text
 * fits one third of the screen width minus its padding. The pair is set through setOtherTextView;
 * without a pair, an empty string stands in for the other text. When a recomputation changes its
 * size, the view asks the pair to recompute through updateTextLenght. The pair then sizes for the
 * same longer text, so the exchange stops once a recomputation leaves a size unchanged.
 * Recomputation happens after a draw in which the width or text length changed, and on orientation
 * changes.
 */
package org.welrivel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.widget.TextView;

public class ScoreDigitsTextView extends TextView implements
        ScoreSizeChangeListener {

    /**
     * The text length at the last sizing; a new length, such as going from 9 to 10, triggers a
     * resize after the draw.
     */
    private int textLenght;
    /**
     * The laid-out width at the last sizing. It only has to be above 0 for sizing to happen; the
     * available width itself comes from the screen.
     */
    private int viewWidth = 0;

    private OrientationEventListener orientationEventListener;
    private int currentOrientation;
    private ScoreDigitsTextView otherTextView;

    public ScoreDigitsTextView(Context context) {
        super(context);
        init();

    }

    public ScoreDigitsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreDigitsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            orientationEventListener = new OrientationEventListener(
                    this.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // This path passes the current laid-out width, while updateTextLenght passes
                    // the cached viewWidth.
                    if (isOrientationChanged()) {
                        updateTextSize(getText(), getWidth());
                    }
                }
            };

            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }
        } catch (Exception e) {
            Log.e("ScoreDigitsTextView",
                    "tails to initialize OrientationEventListener");
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // The view leaves the window when its activity is destroyed: the sensor is let go.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is computed after drawing, so a change takes effect on a later draw.
        super.onDraw(canvas);

        if (viewWidth != this.getWidth()
                || getText().length() != textLenght) {

            textLenght = getText().length();
            viewWidth = this.getWidth();

            updateTextSize(getText(), viewWidth);
        }
    }

    /**
     * In landscape the size is half the screen height, passed to the single-argument setTextSize,
     * which uses scaled-pixel units. In other orientations it starts at a quarter of the screen
     * width and, while the text wraps, keeps shrinking. Example: for a width of 1080 the sizes
     * tried are 270, 270 again, then 135, then 67.
     */
    protected void resize() {
        int ot = getResources().getConfiguration().orientation;

        switch (ot) {
        case android.content.res.Configuration.ORIENTATION_LANDSCAPE: {
            int height = getResources().getDisplayMetrics().heightPixels;
            this.setTextSize(height / 2);

        }
            break;
        case android.content.res.Configuration.ORIENTATION_PORTRAIT:
        case android.content.res.Configuration.ORIENTATION_UNDEFINED:
        default: {
            int width = getResources().getDisplayMetrics().widthPixels;
            this.setTextSize(width / 4);
            while (this.getLineCount() > 1) {
                this.setTextSize(width / 4);
                width = width / 2;
            }
        }
            break;
        }
    }

    private boolean isOrientationChanged() {
        if (currentOrientation != getResources().getConfiguration().orientation) {
            currentOrientation = getResources().getConfiguration().orientation;
            return true;
        }

        return false;

    }

    private void updateTextSize(CharSequence text, int viewWidth) {
        CharSequence otherText;
        // Null text from either view is treated as empty.
        if (otherTextView == null) {
            otherText = "";
        } else {
            otherText = otherTextView.getText();
        }

        updateTextSize((text == null ? "" : text.toString()),
                (otherText == null ? "" : otherText.toString()),
                viewWidth);
    }

    private void updateTextSize(final String text, final String otherText,
            final int viewWidth) {

        int maxWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen with 20 px padding on each side leaves 360 - 40 = 320 px.
        int availableWidth = (maxWidthPixels / 3) - getPaddingLeft() - getPaddingRight();

        float oldSize = this.getTextSize();

        if (viewWidth > 0) {
            TextPaint textPaintClone = new TextPaint();
            textPaintClone.set(getPaint());

            // size for the longer of both scores so they stay alike
            String testText;
            if (otherText.length() > text.length()) {
                testText = otherText;
            } else {
                testText = text;
            }

            // The search starts at the full screen width in pixels and drops 1 px per measurement
            // until the text fits, so long text takes many steps.
            float textSize = maxWidthPixels;
            textPaintClone.setTextSize(textSize);

            while (textPaintClone.measureText(testText) > availableWidth) {
                --textSize;
                textPaintClone.setTextSize(textSize);
            }

            // When the longer text is a single digit, the fitted size is halved, for example 300
            // px becomes 150 px.
            if (testText.length() < 2) {
                textSize = textSize / 2;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // The pair is told only when the size actually changed; this check is what ends the
            // back-and-forth between the two views.
            if (oldSize != textSize && otherTextView != null) {
                otherTextView.updateTextLenght();
            }
        }

    }

    public void setOtherTextView(ScoreDigitsTextView otherTextView) {
        this.otherTextView = otherTextView;
    }

    @Override
    public void updateTextLenght() {
        // Does nothing until this view has been drawn once, because viewWidth stays 0 until then.
        updateTextSize(getText(), viewWidth);

    }
}
