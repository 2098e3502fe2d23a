/*
 * A TextView that sets its width to 4/19 of the screen width and its text size to 3/8 of that
 * width. The size is recomputed when an orientation-sensor callback finds a new configuration
 * orientation, and when onDraw sees a width other than the last one set. The sensor listener is
 * enabled at construction when orientation can be detected, and it is disabled on detach.
 */
package org.welrivel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.widget.TextView;

public class RoundTimeView extends TextView {
    /**
     * The width last set by updateSize; 0 until the first draw, which forces an initial
     * computation.
     */
    private int viewWidth = 0;

    private OrientationEventListener orientationEventListener;
    /**
     * Starts at 0, ORIENTATION_UNDEFINED, so the first defined orientation reported counts as a
     * change.
     */
    private int currentOrientation;

    public RoundTimeView(Context context) {
        super(context);
        init();

    }

    public RoundTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            orientationEventListener = new OrientationEventListener(
                    this.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // Sensor callbacks are frequent; only a change in the configuration
                    // orientation triggers a resize.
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

        // Example: a 1080 px screen with no padding gives 4320 / 19 = 227 px.
        viewWidth = width * 4 / 19 - getPaddingLeft() - getPaddingRight();
        // The fallback applies before setWidth here, so the view never gets a width below 10 px.
        viewWidth = (viewWidth > 0 ? viewWidth : 10);
        this.setWidth(viewWidth);

        // Integer arithmetic: 227 * 3 / 8 gives 85 px, not 85.125.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidth * 3 / 8);

    }

}
