/*
 * Sets a TextView's text through a handler by reusing one Runnable, with an optional endless blink
 * for alerts. Each call removes any pending post of that Runnable before posting it again. When
 * calls come quickly, only the last stored text and alert flag are shown.
 */
package org.welrivel.ui;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class UpdateTextViewHelper {

    private final Handler handler;

    private final UpdateTextViewRunnable updateRunnable;

    public UpdateTextViewHelper(TextView textView, Handler handler) {
        this.handler = handler;
        this.updateRunnable = new UpdateTextViewRunnable(textView);
    }

    public void updateText(String value) {
        // The text and flag are stored on the caller's thread and read by run whenever the post
        // executes.
        updateRunnable.alert = false;
        updateRunnable.setText(value);
        // Removing first leaves at most one pending post, so repeated calls do not queue repeated
        // redraws.
        handler.removeCallbacks(this.updateRunnable);
        handler.post(this.updateRunnable);
    }

    public void updateAlertText(String value) {
        updateRunnable.setText(value);
        updateRunnable.alert = true;
        handler.removeCallbacks(this.updateRunnable);
        handler.post(this.updateRunnable);
    }

    private class UpdateTextViewRunnable implements Runnable {

        private String text;
        private boolean alert = false;
        private final TextView textView;

        public UpdateTextViewRunnable(TextView textView) {
            this.textView = textView;
        }

        protected void setText(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Clearing first stops any running blink, so a plain update ends an earlier alert.
            textView.clearAnimation();
            textView.setText(text);

            if (alert) {
                // Fades from invisible to fully visible in 50 ms after a 20 ms offset, then
                // reverses, with no end. The text blinks until the next update clears it.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(50); // You can manage the blinking time with
                                      // this parameter
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                textView.startAnimation(anim);
            }

            textView.invalidate();
        }
    }
}
