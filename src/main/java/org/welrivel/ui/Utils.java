/*
 * Static helpers that read the default display's size through the WindowManager. getSize returns
 * the display width when the rotation is 0 or 180 degrees and the height otherwise. getPenaltyText
 * divides that size by PENALTY_SCALE.
 */
package org.welrivel.ui;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Utils {

    /**
     * The divisor getPenaltyText applies to the size from getSize.
     */
    public static final int PENALTY_SCALE = 25;

    public static int getHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static float getPenaltyText(Context ctx) {
        // The division is done on ints before the result becomes a float; for example, 1080 / 25
        // gives 43.0, not 43.2.
        return getSize(ctx) / PENALTY_SCALE;
    }

    public static int getSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        int width;
        // Rotations of 90 and 270 degrees, and any value not listed, use the height. On a rotated
        // display this is the height value reported for the current rotation.
        switch (wm.getDefaultDisplay().getOrientation()) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            width = display.getWidth();
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
        default: {
            width = display.getHeight();
            break;
        }
        }
        return width;
    }

    public static int getWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static Display getDefaultDisplay(Context ctx) {

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }
}
