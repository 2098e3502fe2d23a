/*
 * A TextView that sets its own width to 4/19 of the screen width and picks the largest text size,
 * in 1 px steps, whose measured text fits three quarters of that width. It recomputes in two
 * cases: when an orientation-sensor callback finds that the configuration orientation has changed,
 * and when onDraw sees a width different from the last one computed. The sensor listener is
 * enabled at construction if the device can detect orientation, and it is disabled on detach.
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

public class PauseMsgView extends TextView {

    private OrientationEventListener orientationEventListener;
    /**
     * Starts at 0, ORIENTATION_UNDEFINED, so the first callback with a defined orientation counts
     * as a change.
     */
    private int currentOrientation;
    /**
     * The width last set by updateSize; onDraw compares it with the laid-out width.
     */
    private int viewWidth = 0;

    public PauseMsgView(Context context) {
        super(context);
        init();

    }

    public PauseMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PauseMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            orientationEventListener = new OrientationEventListener(
                    this.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // The sensor calls back often, so resizing happens only when the configuration
                    // orientation really differs from the stored one.
                    if (isOrientationChanged()) {
                        updateSize();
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
    public void setWidth(int pixels) {
        super.setWidth(pixels);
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
        // On the first draw viewWidth is 0, so the size is always computed once before any text is
        // drawn.
        if (viewWidth != this.getWidth()) {
            updateSize();
        }

        super.onDraw(canvas);
    }

    private boolean isOrientationChanged() {
        if (currentOrientation != getResources().getConfiguration().orientation) {
            currentOrientation = getResources().getConfiguration().orientation;
            return true;
        }

        return false;

    }

    private void updateSize() {
        int width = getResources().getDisplayMetrics().widthPixels;

        // Example: a 1080 px screen with no padding gives 4320 / 19 = 227 px, and availableWidth
        // is 227 * 3 / 4 = 170 px.
        viewWidth = width * 4 / 19 - getPaddingLeft() - getPaddingRight();
        this.setWidth(viewWidth);

        // The 10 px fallback is applied after setWidth, so it affects only the text sizing.
        viewWidth = (viewWidth > 0 ? viewWidth : 10);
        final int availableWidth = viewWidth * 3 / 4;

        if (viewWidth > 0) {
            TextPaint textPaintClone = new TextPaint();
            textPaintClone.set(getPaint());

            final String testText = getText().toString();

            // shrink the text until it fits in the available width
            float textSize = viewWidth;
            // The search starts at the full view width and drops 1 px per step; empty text
            // measures 0, so it keeps that size.
            textPaintClone.setTextSize(textSize);

            while (textPaintClone.measureText(testText) > availableWidth) {
                textSize--;
                textPaintClone.setTextSize(textSize);
            }

            // A one-character text is halved after fitting, for example 150 px becomes 75 px.
            if (testText.length() < 2) {
                textSize = textSize / 2;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

}
